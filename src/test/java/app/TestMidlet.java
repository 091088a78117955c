/*
 * A midlet used by tests that exposes its lifecycle through fields. The constructor publishes the
 * instance in last and queues a callback. startApp records row 1's list icon, then creates two
 * timers and shows its form. pauseApp counts calls and destroyApp keeps the unconditional flag.
 */
package app;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

/** The hosted midlet of row 1 in the test /META-INF/MIDLETS. */
public class TestMidlet extends MidletBase {
    static TestMidlet last;
    static boolean failStart;
    /** Row 1's list icon while startApp ran. */
    static Image iconAtStart;

    final Form form = new Form("Test");
    final MidletTimer[] timers = new MidletTimer[2];
    int pauses;
    boolean destroyed;

    public TestMidlet() {
        super(Emulator.GROUP, Emulator.ID);
        last = this;
        AppState.queueCallback(7, Emulator.GROUP, Emulator.ID);
    }

    protected void startApp() {
        iconAtStart = Emulator.list().getImage(Emulator.ROW);
        // Throwing here skips both the timers and the form.
        if (failStart) throw new RuntimeException("boom");
        for (int i = 0; i < timers.length; i++)
            timers[i] = new MidletTimer(Emulator.GROUP, Emulator.ID);
        DisplayController.getInstanceFor(this).setCurrent(form);
    }

    protected void pauseApp() {
        pauses++;
    }

    protected void destroyApp(boolean unconditional) {
        destroyed = unconditional;
    }
}
