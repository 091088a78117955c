package berk.ui;

import javax.microedition.lcdui.Font;

import app.AppState;
import app.DisplayController;
import app.MidletBase;
import app.MidletTimer;

/**
 * The game's midlet, row 0 of /META-INF/MIDLETS (group -4, id 0): reports the clean-ups of the
 * game classes that have no ensureInit of their own, shows the game canvas through the launcher's
 * display, opens the login menu and runs the game loop on a launcher timer.
 */
public class GameMidlet extends MidletBase {
    /** CleanupDispatcher indices (package 20732) of the game classes that do not report themselves. */
    private static final int[] CLEANUPS = {0, 1, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 16, 17, 18, 20, 22, 25, 26, 27};
    /** Loop period in ms. */
    static final int TICK = 100;

    GameCanvas canvas;
    MidletTimer timer;

    public GameMidlet() {
        super(-4, 0);
        for (int i = 0; i < CLEANUPS.length; i++) {
            AppState.queueCallback(CLEANUPS[i], -4, 0);
        }
    }

    protected void startApp() {
        Game.display = DisplayController.getInstanceFor(this);
        // The host:port that stands for the game's servers (see CommTask); null = as the rows say.
        CommTask.setLocalHost(getAppProperty("Server-Host", -4, 0));
        canvas = new GameCanvas(this);
        Tribe.setCanvas(canvas);
        // The exit dialog (209) clears this flag; the loop then leaves the game.
        Tribe.getState().running = true;
        GameUi.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The saved settings (Game.updateState), the chat panel's lines before the layout sizes it;
        // the shortcut bars are read with the player's school (Game.loadBars).
        for (int section = 2; section <= 4; section++) {
            Game.loadState(section);
        }
        GameUi.updateLayout();
        GameConfig.loadImages();
        PopupMenu.dispatch(186, null);
        Game.display.setCurrent(canvas);
        timer = new MidletTimer(-4, 0);
        timer.schedule(canvas.loop, TICK, TICK);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (timer != null) {
            timer.cancel();
        }
    }

    /** Leaves the game for the launcher's list (exit dialog). */
    void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
