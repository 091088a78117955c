package unnamed;

import javax.microedition.midlet.MIDlet;

import app.AppState;

/**
 * The launcher's MIDlet: hands its lifecycle to the AppState controller.
 */
public class M extends MIDlet {
    private final AppState state = new AppState(this);

    protected void startApp() {
        state.startApp();
    }

    protected void pauseApp() {
        state.pauseApp();
    }

    protected void destroyApp(boolean unconditional) {
        state.destroyApp(unconditional);
    }
}
