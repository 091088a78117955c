package app;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Starts the launcher once per JVM in headless MicroEmulator and gives tests access to it.
 * Test /META-INF/MIDLETS: count 2; row 0 = -4, 0, "Game", "/m/df.png", "berk.ui.GameMidlet", "" (as in main);
 * row 1 = 18, 42, "Test", "/1/i.png" (12x10), "app.TestMidlet", "app.".
 */
public final class Emulator {
    static final int ROW = 1, GROUP = 18, ID = 42;
    static final RuntimeException EXIT = new RuntimeException("notifyDestroyed");
    static AppState state;

    /** Headless.main runs unnamed.M.startApp on the calling thread, so the list exists on return. */
    public static synchronized AppState start() {
        if (state == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.M"});
            state = AppState.instance;
        }
        return state;
    }

    /** Default settings for the test midlet, with a short trigger delay. */
    static void reset() {
        Settings s = AppState.settings[ROW];
        s.triggerKeyCode = 42;
        s.delayMillis = 200;
        s.restoreMode = 2;
        s.autoSwitch = true;
        s.allowedTypes[0] = s.allowedTypes[1] = s.allowedTypes[2] = true;
    }

    static List list() {
        return AppState.getMidletList(start());
    }

    /** Display.setCurrent(Displayable) is queued on MicroEmulator's event thread: wait until it is done. */
    static Displayable current() {
        final boolean[] done = new boolean[1];
        start().display.callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            try {
                if (!done[0]) done.wait(3000);
            } catch (InterruptedException e) {
            }
        }
        return state.display.getCurrent();
    }

    /** Runs a list command (a field of AppState) on the given row. */
    static void act(String command, int row) {
        list().setSelectedIndex(row, true);
        state.commandAction((Command) get(state, command), list());
    }

    static int runState() {
        return AppState.getMidletStates()[ROW];
    }

    /** Waits while the test midlet is in the given state. */
    static void waitWhile(int state, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; runState() == state && System.currentTimeMillis() < end;)
            Thread.sleep(20);
    }

    /** The test midlet, launched (or brought back) and shown. */
    static TestMidlet running() throws InterruptedException {
        waitWhile(2, 3000); // a stop in progress
        if (runState() != 1 || AppState.activeIndex != ROW) act("launchCommand", ROW);
        return TestMidlet.last;
    }

    /** Stops the test midlet and waits for its reset. */
    static void stopped() throws InterruptedException {
        if (runState() == 1) act("stopCommand", ROW);
        waitWhile(2, 3000);
    }

    /** The game row's display with its switch to the game off, so the screens the game sets queue (the last is current); off drops them. */
    public static DisplayController gameDisplay(boolean on) {
        AppState.settings[0].autoSwitch = !on;
        DisplayController.resetInstance(0);
        return on ? DisplayController.getInstance(0) : null;
    }

    /** Reads a private field; owner is the instance, or the Class for a static field. */
    static Object get(Object owner, String name) {
        try {
            Class c = owner instanceof Class ? (Class) owner : owner.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The commands added to a screen (MicroEmulator keeps them in Displayable.getCommands()). */
    static Vector commands(Displayable d) {
        try {
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            return (Vector) m.invoke(d);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Puts a device behind MIDlet that answers getAppProperty from props and throws EXIT from
     * notifyDestroyed; returns the real one, to be put back with MIDletBridge.setMicroEmulator.
     */
    static MicroEmulator fakeDevice(final Hashtable props) {
        final MicroEmulator real = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("notifyDestroyed")) throw EXIT;
                        if (m.getName().equals("getAppProperty") && props.containsKey(args[0])) return props.get(args[0]);
                        try {
                            return m.invoke(real, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                }));
        return real;
    }
}
