package berk.ui;

import berk.a.ActorManager;
import java.util.Hashtable;

/**
 * A monster on the current map: the Actor that shows it, the id it is known by
 * (GameMap.monsterAt), and whether it is finished (dead and faded out). Also holds
 * the monster names by template id.
 */
public class Cell {
    /** Monster names by template id (Integer to String), filled from the server's data. */
    public static Hashtable names = new Hashtable();

    /** Actor id of this monster; the key of GameMap.monsterAt. */
    public int actorId;
    /** True once the monster has died and finished flashing; updates then skip it. */
    public boolean done;
    /** The Actor that draws and moves this monster. */
    public Actor actor;

    /** Name of the monster template, or "" when the template is unknown. */
    public static String monsterName(int template) {
        String name = (String) names.get(new Integer(template));
        return name == null ? "" : name;
    }

    /**
     * Puts a monster that has walked back home into its resting state: no target, full hp,
     * no pending steps, standing on its home cell.
     */
    public void release(GameMap map) {
        actor.target = null;
        actor.hp = actor.maxHp;
        actor.pendingMoves.removeAllElements();
        ActorManager.placeAtIndex(actor, actor.goalCell, actor.direction, map);
    }

    public static void cleanup() {
        names = new Hashtable();
    }
}
