package berk.ui;

import java.util.Vector;

/**
 * A skill: one entry of the skill tree (placed at col/row under its parent) plus the static
 * list of the player's skills and the skill selected on the skill page. Skills are equal
 * when their ids are, so a probe carrying only an id finds the skill in the list.
 */
public class ItemBag {
    private static Vector skills = new Vector();
    private static int selectedId = 0;

    public int id;
    public String name = "";
    /** Id of the skill above this one in the tree. */
    public int parentId;
    /** Learned level; 0 or less when not learned. */
    public int level;
    /** Cell of the skill tree grid. */
    public byte col;
    public byte row;
    public int reqLevel;
    public int requiredMana;
    public String description = "";

    public static Vector getSkills() {
        return skills;
    }

    public static int getSelectedId() {
        return selectedId;
    }

    public static void setSelectedId(int id) {
        selectedId = id;
    }

    /**
     * The "learn" action of the skill menu (action 202): request 125 with the skill's id, answered
     * with the skill list (ServerReplies).
     */
    public void learn() {
        Game.sendRequest(new Integer(id), 125);
    }

    public boolean equals(Object o) {
        return o instanceof ItemBag && ((ItemBag)o).id == id;
    }

    public int hashCode() {
        return id;
    }

    public static void cleanup() {
        skills = new Vector();
        selectedId = 0;
    }
}
