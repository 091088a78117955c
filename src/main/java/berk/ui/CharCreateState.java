package berk.ui;

/**
 * One frame of the menu stack (GameConfig.session is the top one; parent is the frame below).
 * code is the state id the painter and key handler switch on, data its payload; the rest is the
 * frame's cursor, scroll and pointer state.
 */
public class CharCreateState {
    public CharCreateState parent;
    public short code;
    public Object data;
    /** Title bar texts: [0] caption, [1] and [2] the soft key labels. */
    public String[] titles = {"", "", ""};
    /** Key code being handled (negative = soft/direction keys). */
    public int key;
    public int selection;
    public int mode;
    public int row;
    public int column;
    /** 0 until the frame's data has been built. */
    public int progress;
    public int scrollRow;
    public int scrollRow2;
    public int pointerX;
    public int pointerY;
    /** 0 none, 1 pressed or dragging, 2 released. */
    public int pointerAction;
    public int lastPointerX;
    public int lastPointerY;
    /** Set once the frame's opaque panel has been drawn. */
    public boolean active;
}
