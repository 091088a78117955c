package app;

import com.nokia.mid.ui.FullCanvas;

/**
 * Routes every key event through AppState first, so subclasses override the onKey hooks, not the
 * Canvas key methods, and get no-op defaults.
 */
public abstract class BaseCanvas2 extends FullCanvas implements KeyHandler {

    protected void keyPressed(int keyCode) {
        AppState.dispatchKeyPressed(this, keyCode);
    }

    protected void keyRepeated(int keyCode) {
        AppState.dispatchKeyRepeated(this, keyCode);
    }

    protected void keyReleased(int keyCode) {
        AppState.dispatchKeyReleased(this, keyCode);
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyRepeated(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }
}
