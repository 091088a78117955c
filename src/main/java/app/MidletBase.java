package app;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Mirrors the MIDlet lifecycle over one shared AppState.midlet, with each instance holding its own
 * midlet index.
 */
public abstract class MidletBase {

    int midletIndex;

    protected MidletBase(int midletGroup, int midletId) {
        midletIndex = AppState.instance.findMidletIndex(midletGroup, midletId);
    }

    public final int checkPermission(String permission) {
        return AppState.midlet.checkPermission(permission);
    }
    
    public final boolean platformRequest(String url) throws ConnectionNotFoundException {
        return AppState.midlet.platformRequest(url);
    }
    
    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void startApp();

    public final String getAppProperty(String key, int midletGroup, int midletId) {
        // Looks the index up from the given group and id on each call, so the property key
        // prefix is that midlet's index, e.g. "7-Name", not midletIndex.
        int index = AppState.instance.findMidletIndex(midletGroup, midletId);
        return AppState.midlet.getAppProperty((new StringBuffer()).append(index).append("-").append(key).toString());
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
