package berk.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Holds the game's single Canvas (screen size, resource loading and map drawing go through it),
 * the game's running flag (state().running) and the tribe id/value the server list hands out.
 */
public final class Tribe {

    /** Draws the map view under (full) or behind (overlay) a menu frame; the game canvas implements it. */
    public interface Renderer {
        void render(Graphics g, CharCreateState frame, Object root, boolean full);
    }

    /** True while the game runs; the exit dialog (209) clears it and the loop then leaves the game. */
    public boolean running;

    private static Canvas canvas = null;
    private static Tribe state = new Tribe();
    private static boolean enabled = false;
    private static short tribeId = 0;
    private static int tribeValue = 0;

    private Tribe() {
    }

    public static Canvas canvas() {
        return canvas;
    }

    /** Called by GameMidlet.startApp with the new game canvas. */
    public static void setCanvas(Canvas c) {
        canvas = c;
    }

    public static Renderer getRenderer() {
        return (Renderer) canvas;
    }

    public static Tribe getState() {
        return state;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setTribeId(short id) {
        tribeId = id;
    }

    public static void setTribeValue(int value) {
        tribeValue = value;
    }

    public static void cleanup() {
        canvas = null;
        state = new Tribe();
        enabled = false;
        tribeId = 0;
        tribeValue = 0;
    }
}
