package app;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Mirrors the MIDlet lifecycle over one shared AppState.midlet, with each instance holding its own
 * runtime session.
 */
public abstract class MidletBase {

    int sessionId;

    protected MidletBase(int i1, int i2) {
        sessionId = AppState.instance.findMidletIndex(i1, i2);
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

    public final String getSessionProperty(String s, int i1, int i2) {
        // Opens a fresh session per call, so the property key prefix is that new id, e.g.
        // "7-Name", not sessionId.
        int snapshot = AppState.instance.findMidletIndex(i1, i2);
        return ((MIDlet) AppState.midlet).getAppProperty((new StringBuffer()).append(snapshot).append("-").append(s).toString());
    }

    public final void resumeRequest() {
        AppState.instance.startIfIdle(sessionId);
    }

    public final void notifyDestroyed() {
        AppState.instance.stopAndShowList(sessionId);
    }

    public final void notifyPaused() {
        AppState.instance.pauseAndShowList(sessionId);
    }
}
