package berk.ui;

/**
 * Profile sub-record of a Character: shown stats and attributes, sect, description and the
 * ids of the eight worn items.
 */
public class Info {
    /** [0..4] shown stats, [5] free points, [6..10] attributes. */
    public int[] points = new int[11];
    /** Sect; below 2 means none, otherwise Npc.getSectNames()[school - 2]. */
    public int school;
    public String description = "";
    /** Item ids of the eight equipment slots (0 = empty). */
    public int[] equipIds = new int[8];
}
