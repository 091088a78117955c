package berk.ui;

import java.util.Vector;

/**
 * One entity on the map (other player, monster, NPC or the player itself), as moved and drawn
 * by berk.a.ActorManager. Plain data; two actors are equal when their ids are, so a probe carrying only
 * an id finds the actor in an actor list.
 */
public class Actor {
    /** 0 other player, 1 monster, 2 NPC, 3 the player. */
    public byte kind;
    public int id;
    /** Look index: second argument of ActorManager.loadSprite. */
    public byte spriteId;
    /** Weapon layer and body variant picked in the sprite cells. */
    public byte imageA;
    public byte imageB;
    /** 0 or 1: selects the frame block (14 frames) of small or large bodies. */
    public byte sizeClass;
    public byte frameIndex;
    public int actionIndex;
    public int frameTick;
    /** Mounted. */
    public boolean mounted;
    /** Walking direction 1 up, 2 down, 3 left, 4 right. */
    public byte direction;
    /** Drawing side, 3 or 4. */
    public byte facing;
    public int posX;
    public int posY;
    public byte row;
    public byte col;
    public int cellIndex;
    public byte goalRow;
    public byte goalCol;
    public int goalCell;
    public int anchorRow;
    public int anchorCol;
    public Actor target;
    public boolean selected;
    /** Status bits (4 flash, 512..16384 equipment effects). */
    public int flags;
    public int hp;
    public int maxHp;
    /** Last skill id used (100 and above chain). */
    public int lastAction;
    public boolean highlighted;
    public boolean greeted;
    public String caption;
    /** Pixels per step along a path; 6 is the player's walking speed (ActorManager sets 6/8 for the player, 4/2 for monsters). */
    public int speed = 6;
    public byte aiState;
    public byte wanderMode;
    public int waitTicks;
    public int lane;
    public boolean jittering;
    public int stepCount;
    public int stepIndex;
    public boolean sticky;
    public boolean ready;
    public boolean locked;
    public boolean hostile;
    public int itemId;
    public byte[] bubble;
    public byte bubbleOffset;
    public byte[][] equipSlots = new byte[6][];
    /** Cell indices (Integer) still to walk. */
    public Vector pendingMoves = new Vector();
    public Vector pendingActions = new Vector();
    public Vector effects = new Vector();
    public Vector popups = new Vector();
    public Vector flashes = new Vector();
    public Vector overlays = new Vector();
    public Vector numbers = new Vector();
    public Vector damageQueue = new Vector();
    // Player-side state that only PopupMenu uses (no berk.a.ActorManager counterpart).
    public boolean inBattle;
    public boolean isAlly;
    public boolean isGrouped;
    public int groupId;
    public boolean hasMoveOrder;
    public boolean hasSelf;
    public boolean autoRepeat;
    public boolean following;
    public int counter;
    public int queueLength;
    public Vector pendingSkills = new Vector();
    public int mountId;
    /** Look and glow passed to ActorManager.setAppearance when mounting. */
    public byte mountLook;
    public byte mountGlow;

    public boolean equals(Object o) {
        return o instanceof Actor && ((Actor)o).id == id;
    }

    public int hashCode() {
        return id;
    }
}
