/*
 * Drives the launcher through the jobs a user starts from its midlet list, inside the one headless
 * emulator the whole JVM shares. Each test selects a row and runs a list command through
 * Emulator.act, then waits on the display's event queue with Emulator.current before checking
 * which screen is shown. Because the emulator, the test midlet and the run-state array outlive a
 * test, each test first brings the midlet where it needs it with running() or stopped(). Tests
 * that change shared things (a fake device, a forced failure) put them back in finally blocks. The
 * expected icons come from getIconFor, indexed by run state.
 */
package app;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** The launcher's own jobs: list, launch, back to the list and resume, stop, hide/exit, about, edit. */
public class LauncherTest {
    /**
     * Row 1 of the test MIDLETS table is the test midlet; row 0 is the game.
     */
    static final int ROW = Emulator.ROW;

    /** Records the key events a hosted canvas receives. */
    static class Keys extends BaseCanvas {
        /**
         * Each event appends a letter and the key code (d down, u repeated, h released), so one
         * string comparison checks both which events arrived and their order.
         */
        String log = "";
        protected void paint(Graphics g) {}
        public void onKeyDown(int c) { log += "d" + c + " "; }
        public void onKeyReleased(int c) { log += "h" + c + " "; }
        public void onKeyRepeated(int c) { log += "u" + c + " "; }
    }

    /**
     * start only boots the emulator on the first call; reset puts back the test row's settings
     * (trigger key 42, 200 ms delay, every screen type allowed, auto switch on), which several
     * tests change.
     */
    @Before
    public void setUp() {
        Emulator.start();
        Emulator.reset();
    }

    @Test
    public void listShowsEachMidletWithIconAndCommands() {
        List list = Emulator.list();
        // Rows follow the MIDLETS table order: the game first, then the test midlet.
        assertEquals(2, list.size());
        assertEquals("Game", list.getString(0));
        assertEquals("Test", list.getString(ROW));
        // A width of 12 shows the row's own icon from its folder was loaded.
        assertEquals(12, list.getImage(ROW).getWidth()); // its own /1/i.png, not the 16x16 default
        // Each label is followed by a space, so searching for a name plus a space matches that
        // label and not merely its first letters.
        String labels = "";
        Vector commands = Emulator.commands(list);
        for (int i = 0; i < commands.size(); i++) labels += ((Command) commands.elementAt(i)).getLabel() + " ";
        assertEquals(6, commands.size());
        String[] want = {"Launch", "Stop", "Hide", "About", "Exit", "Edit"};
        for (int i = 0; i < want.length; i++) assertTrue(labels, labels.indexOf(want[i] + " ") >= 0);
    }

    @Test
    public void launchShowsLaunchingThenRunning() throws Exception {
        // Stopping first forces a real launch, so the launched midlet must be a new instance.
        Emulator.stopped();
        TestMidlet before = TestMidlet.last;
        TestMidlet m = Emulator.running();
        assertNotSame(before, m);
        // While the midlet was starting, the row showed the state-1 icon; once it runs, the
        // state-2 icon is shown and activeIndex points at the row.
        assertSame(AppState.getIconFor(ROW, 1), TestMidlet.iconAtStart);
        assertSame(AppState.getIconFor(ROW, 2), Emulator.list().getImage(ROW));
        assertEquals(ROW, AppState.activeIndex);
        assertSame(m.form, Emulator.current());
    }

    @Test
    public void failingStartShowsErrorAndReturnsToList() throws Exception {
        Emulator.stopped();
        TestMidlet.failStart = true;
        try {
            Emulator.act("launchCommand", ROW);
            Displayable shown = Emulator.current();
            assertTrue(shown instanceof Alert);
            assertTrue(((Alert) shown).getString().indexOf("boom") >= 0);
            assertEquals(-1, AppState.activeIndex);
            assertSame(AppState.getIconFor(ROW, 0), Emulator.list().getImage(ROW));
            // A failed start leaves no queued callbacks for the row, and the row's run state goes
            // back to 0 so it can be launched again.
            assertEquals(0, ((Vector[]) Emulator.get(AppState.class, "pendingCallbacks"))[ROW].size());
            assertEquals("launchable again", 0, Emulator.runState());
        } finally {
            TestMidlet.failStart = false;
            // If the launcher left the row in state 3, the test forces it to 0 so the next
            // launches in this JVM still work.
            if (Emulator.runState() == 3) AppState.getMidletStates()[ROW] = 0; // keep later tests going
        }
        // With the failure flag cleared, the next launch succeeds and the new instance has its
        // first timer.
        assertNotNull(Emulator.running().timers[0]);
    }

    @Test
    public void minimizeCommandFollowsSettingsAndReturnsToList() throws Exception {
        TestMidlet m = Emulator.running();
        DisplayController dc = DisplayController.getInstanceFor(m);
        Form form = new Form("f");
        dc.setCurrent(form);
        // A Form set through the midlet's controller gets the minimize command, since all screen
        // types are allowed after reset.
        assertTrue(Emulator.commands(form).contains(DisplayController.minimizeCommand));
        // Clearing allowedTypes[2] stops TextBox screens from getting the command; one the midlet
        // added itself is taken off when the box is shown.
        AppState.settings[ROW].allowedTypes[2] = false;
        TextBox box = new TextBox("t", "", 10, 0);
        box.addCommand(DisplayController.minimizeCommand);
        dc.setCurrent(box);
        assertFalse(Emulator.commands(box).contains(DisplayController.minimizeCommand));
        // handleMenuCommand returns false for any other command and leaves the screen alone; for
        // minimizeCommand it returns true, shows the list and clears activeIndex to -1.
        assertFalse(AppState.handleMenuCommand(m, new Command("x", Command.OK, 1), box));
        assertSame(box, Emulator.current());
        assertTrue(AppState.handleMenuCommand(m, DisplayController.minimizeCommand, box));
        assertSame(Emulator.list(), Emulator.current());
        assertEquals(-1, AppState.activeIndex);
    }

    @Test
    public void nullScreenPausesAndReturnsToList() throws Exception {
        TestMidlet m = Emulator.running();
        int pauses = m.pauses;
        // A null screen counts as the midlet going to the background: it is paused once and its
        // row shows the state-3 icon.
        DisplayController.getInstanceFor(m).setCurrent((Displayable) null);
        assertSame(Emulator.list(), Emulator.current());
        assertEquals(pauses + 1, m.pauses);
        assertSame(AppState.getIconFor(ROW, 3), Emulator.list().getImage(ROW));
    }

    @Test
    public void triggerKeyHeldPastDelayReturnsToList() throws Exception {
        TestMidlet m = Emulator.running();
        Keys keys = new Keys();
        DisplayController.getInstanceFor(m).setCurrent(keys);
        // Other keys reach the canvas straight away, in the order they happen.
        keys.keyPressed(5);
        keys.keyRepeated(5);
        keys.keyReleased(5);
        // The trigger key (42 after reset) is not passed on at once; released before the 200 ms
        // delay, it is replayed as a normal press and release.
        keys.keyPressed(42); // held back
        keys.keyReleased(42); // a tap before the delay: replayed, no switch
        // 400 ms is twice the delay, so a switch timer left running after the tap would have fired
        // by now.
        Thread.sleep(400);
        assertEquals("d5 u5 h5 d42 h42 ", keys.log);
        assertSame(keys, Emulator.current());
        int pauses = m.pauses;
        // Held past the delay, the trigger key sends the launcher back to the list and pauses the
        // midlet; the unchanged log shows neither this press nor its repeat reached the canvas.
        keys.keyPressed(42);
        keys.keyRepeated(42); // repeats while held are dropped
        // Polls for up to 3 s for the switch, since the delay's timer can run late.
        for (long end = System.currentTimeMillis() + 3000; Emulator.current() != Emulator.list() && System.currentTimeMillis() < end;) {
            Thread.sleep(20); // the delay's timer, however late a busy machine runs it
        }
        assertSame(Emulator.list(), Emulator.current());
        assertEquals(pauses + 1, m.pauses);
        assertEquals("d5 u5 h5 d42 h42 ", keys.log);
    }

    @Test
    public void resumeShowsLastScreenAndReplaysHiddenOnes() throws Exception {
        TestMidlet m = Emulator.running();
        DisplayController dc = DisplayController.getInstanceFor(m);
        dc.setCurrent(m.form);
        // Launching a midlet that is still running but hidden resumes it with its last screen and
        // the state-2 icon.
        AppState.instance.showMidletList();
        Emulator.running();
        assertSame(m.form, Emulator.current());
        assertSame(AppState.getIconFor(ROW, 2), Emulator.list().getImage(ROW));
        AppState.instance.showMidletList();
        // With auto switch off, screens set while hidden are held back: the list stays shown while
        // the controller already reports the last one.
        AppState.settings[ROW].autoSwitch = false;
        Form a = new Form("a"), b = new Form("b");
        dc.setCurrent(a);
        dc.setCurrent(b);
        assertSame(Emulator.list(), Emulator.current());
        assertSame(b, dc.getCurrent());
        // The same instance comes back instead of a new launch, showing b; a was replayed on the
        // way, which added the minimize command to it.
        assertSame(m, Emulator.running());
        assertSame(b, Emulator.current());
        assertTrue(Emulator.commands(a).contains(DisplayController.minimizeCommand)); // a was replayed
    }

    @Test
    public void stopDestroysAndResetsAfterTwoSeconds() throws Exception {
        TestMidlet m = Emulator.running();
        // Stop destroys the midlet at once, puts the row in state 2 with the state-1 icon and
        // empties its controller.
        Emulator.act("stopCommand", ROW);
        assertTrue(m.destroyed);
        assertEquals(2, Emulator.runState());
        assertSame(AppState.getIconFor(ROW, 1), Emulator.list().getImage(ROW));
        assertNull(DisplayController.getInstanceFor(m).getCurrent());
        // The row is still in state 2 after 1.5 s and back to 0 within another 1.5 s, so the reset
        // comes about two seconds after the stop.
        Thread.sleep(1500);
        assertEquals(2, Emulator.runState());
        Emulator.waitWhile(2, 1500);
        assertEquals(0, Emulator.runState());
        // Every timer the midlet made must be cancelled: java.util.Timer throws
        // IllegalStateException when a cancelled timer is asked to schedule.
        for (int i = 0; i < m.timers.length; i++) {
            try {
                m.timers[i].schedule(new java.util.TimerTask() { public void run() {} }, 1000);
                fail("timer " + i + " still running");
            } catch (IllegalStateException expected) {
            }
        }
        // After the reset the row has no timer list, no queued callbacks and the idle icon, and
        // the next launch makes a new instance.
        assertNull(AppState.getTimers()[ROW]);
        assertEquals(0, ((Vector[]) Emulator.get(AppState.class, "pendingCallbacks"))[ROW].size());
        assertSame(AppState.getIconFor(ROW, 0), Emulator.list().getImage(ROW));
        assertNotSame(m, Emulator.running());
    }

    @Test
    public void hideKeepsMidletsExitDestroysThemAndEndsLauncher() throws Exception {
        TestMidlet m = Emulator.running();
        AppState.instance.showMidletList();
        // An empty property table: the fake device only turns notifyDestroyed into the EXIT
        // exception, so exiting does not end the emulator the other tests use.
        MicroEmulator real = Emulator.fakeDevice(new Hashtable());
        try {
            // Hide leaves the midlet running and not destroyed.
            Emulator.act("hideCommand", ROW);
            assertEquals(1, Emulator.runState());
            assertFalse(m.destroyed);
            try {
                // Exit must destroy every running midlet before calling notifyDestroyed, which the
                // fake device reports by throwing EXIT.
                Emulator.act("exitCommand", ROW);
                fail("no notifyDestroyed");
            } catch (RuntimeException e) {
                assertSame(Emulator.EXIT, e);
            }
            assertTrue("running midlet destroyed before exit", m.destroyed);
        } finally {
            // Puts the real device back whatever the test did, so later tests still reach the
            // emulator.
            MIDletBridge.setMicroEmulator(real);
        }
    }

    @Test
    public void aboutShowsSplashAndReturnsOnOtherKeyOrTap() throws Exception {
        Emulator.act("aboutCommand", 0);
        AboutCanvas about = (AboutCanvas) Emulator.get(AppState.class, "aboutScreen");
        assertSame(about, Emulator.current());
        // Paints the splash into an offscreen image of the canvas's size and checks that the top
        // and bottom 12 pixel rows each hold some non-white pixel.
        Image img = Image.createImage(about.getWidth(), about.getHeight());
        about.paint(img.getGraphics());
        int[] rgb = new int[img.getWidth() * 12];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), 12); // address line
        assertTrue(drawn(rgb));
        img.getRGB(rgb, 0, img.getWidth(), 0, img.getHeight() - 12, img.getWidth(), 12); // copyright line
        assertTrue(drawn(rgb));
        // Star and pound keys are ignored; any other key, or a pointer release, goes back to the
        // list.
        about.keyReleased(Canvas.KEY_STAR);
        about.keyReleased(Canvas.KEY_POUND);
        assertSame(about, Emulator.current());
        about.keyReleased(Canvas.KEY_NUM1);
        assertSame(Emulator.list(), Emulator.current());
        Emulator.act("aboutCommand", 0);
        assertSame(about, Emulator.current());
        about.pointerReleased(1, 1);
        assertSame(Emulator.list(), Emulator.current());
    }

    /**
     * Masks off alpha, so any pixel whose colour is not pure white counts as drawn.
     */
    static boolean drawn(int[] rgb) {
        for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xffffff) != 0xffffff) return true;
        return false;
    }

    @Test
    public void editShowsSavesCancelsAndTakesPressedKey() throws Exception {
        AppState state = Emulator.start();
        Settings s = AppState.settings[ROW];
        // Sets values other than the reset defaults, so the form's fields can only show them if
        // they are read from the row's settings.
        s.triggerKeyCode = 35;
        s.delayMillis = 700;
        s.restoreMode = 1;
        s.allowedTypes[1] = false;
        s.autoSwitch = false;
        Form form = (Form) Emulator.get(state, "settingsForm");
        TextField key = (TextField) Emulator.get(state, "keyCodeField");
        TextField delay = (TextField) Emulator.get(state, "delayField");
        ChoiceGroup mode = (ChoiceGroup) Emulator.get(state, "modeGroup");
        ChoiceGroup flags = (ChoiceGroup) Emulator.get(state, "flagsGroup");
        ChoiceGroup auto = (ChoiceGroup) Emulator.get(state, "enabledGroup");
        Emulator.act("editCommand", ROW);
        assertSame(form, Emulator.current());
        assertEquals("35", key.getString());
        assertEquals("700", delay.getString());
        assertEquals(1, mode.getSelectedIndex());
        // The flags group mirrors allowedTypes item by item, and the enabled group mirrors
        // autoSwitch.
        assertTrue(flags.isSelected(0) && !flags.isSelected(1) && flags.isSelected(2));
        assertFalse(auto.isSelected(0));

        // The trigger command opens the press-key canvas; releasing a key there returns to the
        // form with that key's code in the key field.
        state.commandAction((Command) Emulator.get(state, "triggerCommand"), key);
        PressKeyCanvas press = (PressKeyCanvas) Emulator.get(state, "pressKeyCanvas");
        assertSame(press, Emulator.current());
        press.keyReleased(53);
        assertSame(form, Emulator.current());
        assertEquals("53", key.getString());

        // Cancel goes back to the list and keeps the stored trigger key of 35 despite the 53 typed
        // in.
        state.commandAction((Command) Emulator.get(state, "cancelCommand"), form);
        assertSame(Emulator.list(), Emulator.current());
        assertEquals(35, s.triggerKeyCode);

        Emulator.act("editCommand", ROW);
        key.setString("49");
        delay.setString(""); // an empty field: saving leaves the form and the settings as they were
        state.commandAction((Command) Emulator.get(state, "saveCommand"), form);
        assertSame(form, Emulator.current());
        assertEquals(35, s.triggerKeyCode);
        state.commandAction((Command) Emulator.get(state, "cancelCommand"), form);

        Emulator.act("editCommand", ROW);
        key.setString("49");
        delay.setString("250");
        // Changes the mode to 2, turns flag 1 on and turns auto switch on, so each saved field
        // differs from what was loaded.
        mode.setSelectedIndex(2, true);
        flags.setSelectedIndex(1, true);
        auto.setSelectedIndex(0, true);
        state.commandAction((Command) Emulator.get(state, "saveCommand"), form);
        assertSame(Emulator.list(), Emulator.current());
        // Reading row 1 from a fresh RecordStorage on the options store shows the save both
        // updated the settings in memory and wrote them to the record store.
        Settings stored = new Settings();
        assertTrue(new RecordStorage(100, "multime_options").read(ROW, stored));
        Settings[] both = {s, stored};
        for (int i = 0; i < 2; i++) {
            assertEquals(49, both[i].triggerKeyCode);
            assertEquals(250, both[i].delayMillis);
            assertEquals(2, both[i].restoreMode);
            assertTrue(both[i].allowedTypes[1] && both[i].autoSwitch);
        }
    }
}
