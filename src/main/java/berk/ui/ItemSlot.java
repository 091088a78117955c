package berk.ui;

/**
 * One cell of an item list: an item and how many of it (read unsigned, 0..255).
 */
public class ItemSlot {
    public Item item;
    public byte count;
    /** Amount typed on the trade pages (0..99). */
    public int amount;
}
