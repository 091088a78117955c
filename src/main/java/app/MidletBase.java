package app;

import javax.microedition.midlet.MIDlet;

/**
 * Mirrors the MIDlet lifecycle over one shared AppState.midlet, with each instance holding its own
 * runtime session.
 */
public abstract class MidletBase {

    int sessionId;

    protected MidletBase(int i1, int i2) {
        sessionId = AppState.runtime.createSession(i1, i2);
    }

    public final int checkPermission(String s) {
        return ((MIDlet) AppState.midlet).checkPermission(s);
    }
    
    public final boolean platformRequest(String s) {
        return ((MIDlet) AppState.midlet).platformRequest(s);
    }
    
    protected abstract void destroyApp(boolean flag);

    protected abstract void pauseApp();

    protected abstract void startApp();

    public final String getSessionProperty(String s, int i1, int i2) {
        // Opens a fresh session per call, so the property key prefix is that new id, e.g.
        // "7-Name", not sessionId.
        int snapshot = AppState.runtime.createSession(i1, i2);
        return ((MIDlet) AppState.midlet).getAppProperty((new StringBuffer()).append(snapshot).append("-").append(s).toString());
    }

    public final void resumeRequest() {
        AppState.runtime.resumeSession(sessionId);
    }

    public final void notifyDestroyed() {
        AppState.runtime.destroySession(sessionId);
    }

    public final void notifyPaused() {
        AppState.runtime.pauseSession(sessionId);
    }
}
