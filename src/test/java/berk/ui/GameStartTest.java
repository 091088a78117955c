package berk.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.AppState;
import app.DisplayController;
import app.Emulator;

/** The game's jobs, from the launcher's list: start, menus and help, settings, leaving and coming back. */
public class GameStartTest {
    GameMidlet game;
    GameCanvas canvas;

    static Object field(Object owner, String name) throws Exception {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static int runState() throws Exception {
        return ((int[]) field(AppState.class, "midletStates"))[0];
    }

    static void waitFor(String what, long millis, Cond c) throws Exception {
        for (long end = System.currentTimeMillis() + millis; !c.ok(); Thread.sleep(20))
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
    }

    interface Cond { boolean ok() throws Exception; }

    /** Runs a list command on the game's row, as the launcher's menu does. */
    static void command(String name) throws Exception {
        AppState st = Emulator.start();
        List list = (List) field(st, "midletList");
        list.setSelectedIndex(0, true);
        st.commandAction((Command) field(st, name), list);
    }

    @Before
    public void launch() throws Exception {
        Emulator.start();
        NetTest.forgetSettings();
        waitFor("idle game row", 4000, new Cond() { public boolean ok() throws Exception { return runState() == 0; } });
        command("launchCommand");
        assertEquals(1, runState());
        game = (GameMidlet) ((Object[]) field(AppState.class, "midletInstances"))[0];
        canvas = game.canvas;
    }

    @After
    public void stop() throws Exception {
        if (runState() == 1) command("stopCommand");
        waitFor("idle game row", 4000, new Cond() { public boolean ok() throws Exception { return runState() == 0; } });
    }

    /** A key as the launcher's dispatch delivers it, then the loop's next frame. */
    void key(int code) throws Exception {
        canvas.onKeyDown(code);
        settle();
    }

    /** A tap: the next paint hit-tests it into the pending action, the loop's next frame acts on it. */
    void tap(int x, int y) throws Exception {
        canvas.pointerPressed(x, y);
        paint();
        canvas.pointerReleased(x, y);
        paint();
        settle();
    }

    void settle() throws Exception {
        waitFor("loop frame", 2000, new Cond() { public boolean ok() { return Game.pendingAction == 0; } });
        paint(); // a frame takes keys once painted
    }

    /** Paints a frame; returns its middle row of pixels. */
    String paint() {
        Image img = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(img.getGraphics());
        int[] px = new int[img.getWidth()];
        img.getRGB(px, 0, px.length, 0, img.getHeight() / 2, px.length, 1);
        StringBuffer row = new StringBuffer();
        for (int i = 0; i < px.length; i++) row.append(Integer.toHexString(px[i] & 0xffffff)).append(' ');
        return row.toString();
    }

    @Test
    public void launchShowsLoginMenuWithItsImagesAndRunsTheLoop() throws Exception {
        assertSame(canvas, Tribe.canvas());
        assertSame(canvas, Game.display.getCurrent());
        assertEquals(186, GameConfig.session.code);
        assertFalse(GameUi.isLoadFailed());
        for (int i = 0; i < 6; i++) assertNotNull("title image " + i, GameConfig.titleImages[i]);
        assertNotNull(GameConfig.imgKey);
        final long t = Game.frameCounter;
        waitFor("ticks", 2000, new Cond() { public boolean ok() { return Game.frameCounter > t + 2; } });
        paint();
        assertEquals(1, GameConfig.session.progress);
    }

    @Test
    public void menusOpenMoveSelectAndGoBackByKeysAndTapsAndShowHelp() throws Exception {
        key(-2);
        key(-2);
        assertEquals(2, GameConfig.session.selection);
        key(-5);
        assertEquals(183, GameConfig.session.code);
        key(-7);
        assertEquals(186, GameConfig.session.code);
        // a tap on the login menu's label strip selects the highlighted entry
        Image[] t = GameConfig.titleImages;
        int w = canvas.getWidth(), h = canvas.getHeight();
        int labelY = (h + t[0].getHeight() - t[4].getHeight() - t[2].getHeight() - t[3].getHeight()) / 2 + (t[3].getHeight() - 14) / 2;
        tap(w / 2, labelY + 7);
        assertEquals(183, GameConfig.session.code);
        // a tap on the footer's right third goes back
        tap(w - 5, h - 9 - GameUi.getLineHeight() / 2);
        assertEquals(186, GameConfig.session.code);
        // the game menu's registration entry shows the help text of /zcxy.bin; fire closes it
        synchronized (canvas) {
            PopupMenu.dispatch(31, null);
        }
        paint();
        for (int i = 0; i < 12; i++) key(-2);
        key(-5);
        assertTrue(Game.dialogVisible);
        assertTrue(Game.dialogText, Game.dialogText.startsWith("Help\nUp/down"));
        paint();
        key(-5);
        assertFalse(Game.dialogVisible);
        // the registration form's input row opens the text-entry form, which the launcher can minimize
        key(-2);
        key(-5);
        final Displayable form = Game.display.getCurrent();
        assertTrue(String.valueOf(form), form instanceof InputForm);
        ((InputForm) form).commandAction(DisplayController.minimizeCommand, form);
        assertEquals(new Integer(-1), field(AppState.class, "activeIndex"));
        command("launchCommand");
        assertSame(form, Game.display.getCurrent());
    }

    @Test
    public void settingsChangeWhatTheGameShowsAndStores() throws Exception {
        key(-2);
        key(-2);
        key(-5);
        key(-2); // focus the second network row
        key(-5);
        key(-6);
        assertEquals(186, GameConfig.session.code);
        assertEquals(10, Game.getNetworkType());
        synchronized (canvas) {
            PopupMenu.dispatch(31, null);
        }
        paint();
        key('7');
        assertEquals(7, GameConfig.session.code);
        String before = paint();
        for (int i = 0; i < 11; i++) key(-2);
        int lines = GameConfig.chatLines, color = GameConfig.colorScheme, names = GameConfig.countA, speed = GameConfig.textScrollSpeed;
        key(-5);
        key(-2);
        key(-5);
        key(-2);
        key(-5);
        key(-2);
        key(-5);
        assertEquals((lines + 1) % 5, GameConfig.chatLines);
        assertEquals((color + 1) % 5, GameConfig.colorScheme);
        assertEquals((names + 1) % 4, GameConfig.countA);
        assertEquals((speed + 1) % 5, GameConfig.textScrollSpeed);
        String[] labels = (String[]) ((Object[]) ((Object[]) GameConfig.session.data)[0])[0];
        assertTrue(labels[12], labels[12].endsWith(":" + GameConfig.colorScheme));
        // the page's panel is filled in the new scheme's colour
        String fill = Integer.toHexString(GameConfig.colorTable[color][2]) + " ";
        assertTrue(before.indexOf(fill) >= 0);
        assertTrue(paint().indexOf(Integer.toHexString(GameConfig.colorTable[GameConfig.colorScheme][2]) + " ") >= 0);
        assertTrue(paint().indexOf(fill) < 0);
        key(-7);
        assertEquals(31, GameConfig.session.code);
        assertEquals(GameConfig.chatLines * ChatPanel.getLineHeight(), GameUi.getChatLog().height);
    }

    @Test
    public void exitDialogLeavesMinimizeResumesStopStartsFresh() throws Exception {
        // the held trigger key ('*') puts the game behind the list; launching again resumes it
        AppState.dispatchKeyDown(canvas, 42);
        waitFor("list", 3000, new Cond() { public boolean ok() throws Exception { return field(AppState.class, "activeIndex").equals(new Integer(-1)); } });
        command("launchCommand");
        assertSame(game, ((Object[]) field(AppState.class, "midletInstances"))[0]);
        assertSame(canvas, Game.display.getCurrent());
        assertEquals(186, GameConfig.session.code);
        // Stop, then Launch: a fresh game
        Game.setNetworkType(12);
        GameMidlet first = game;
        stop();
        launch();
        assertNotSame(first, game);
        assertEquals(0, Game.getNetworkType());
        // the exit dialog's "Thoát" returns to the launcher and the game is cleaned up
        for (int i = 0; i < 4; i++) key(-2);
        key(-5);
        assertEquals(209, GameConfig.session.code);
        key(-7);
        waitFor("game stopped", 4000, new Cond() { public boolean ok() throws Exception { return runState() == 0; } });
        assertEquals(new Integer(-1), field(AppState.class, "activeIndex"));
        assertNull(Tribe.canvas());
        assertNull(GameConfig.session);
    }
}
