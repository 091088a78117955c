package app;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Mirrors the MIDlet lifecycle over one shared AppState.midlet, with each instance holding its own
 * midlet index.
 */
public abstract class MidletBase {

    int midletIndex;

    protected MidletBase(int i1, int i2) {
        midletIndex = AppState.instance.findMidletIndex(i1, i2);
    }

    public final int checkPermission(String s) {
        return ((MIDlet) AppState.midlet).checkPermission(s);
    }
    
    public final boolean platformRequest(String s) throws ConnectionNotFoundException {
        return ((MIDlet) AppState.midlet).platformRequest(s);
    }
    
    protected abstract void destroyApp(boolean flag) throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void startApp();

    public final String getAppProperty(String s, int i1, int i2) {
        // Looks the index up from the given group and id on each call, so the property key
        // prefix is that midlet's index, e.g. "7-Name", not midletIndex.
        int snapshot = AppState.instance.findMidletIndex(i1, i2);
        return ((MIDlet) AppState.midlet).getAppProperty((new StringBuffer()).append(snapshot).append("-").append(s).toString());
    }

    public final void resumeRequest() {
        AppState.instance.startIfIdle(midletIndex);
    }

    public final void notifyDestroyed() {
        AppState.instance.stopAndShowList(midletIndex);
    }

    public final void notifyPaused() {
        AppState.instance.pauseAndShowList(midletIndex);
    }
}
