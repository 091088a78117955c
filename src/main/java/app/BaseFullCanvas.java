package app;

import com.nokia.mid.ui.FullCanvas;

/**
 * Routes every key event through AppState first, so subclasses override the onKey hooks, not the
 * Canvas key methods, and get no-op defaults.
 */
public abstract class BaseFullCanvas extends FullCanvas implements KeyHandler {

    protected void keyPressed(int keyCode) {
        AppState.dispatchKeyDown(this, keyCode);
    }

    protected void keyRepeated(int keyCode) {
        AppState.dispatchKeyUp(this, keyCode);
    }

    protected void keyReleased(int keyCode) {
        AppState.dispatchKeyCancel(this, keyCode);
    }

    public void onKeyDown(int keyCode) {
    }

    public void onKeyHeld(int keyCode) {
    }

    public void onKeyUp(int keyCode) {
    }
}
