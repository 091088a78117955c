/*
 * A Nokia FullCanvas base that passes itself and each key press, repeat and release to AppState's
 * dispatchers. The KeyHandler callbacks are empty here, so subclasses override only those they
 * need.
 */
package app;

import com.nokia.mid.ui.FullCanvas;

public abstract class BaseFullCanvas extends FullCanvas implements KeyHandler {

    protected void keyPressed(int keyCode) {
        AppState.dispatchKeyDown(this, keyCode);
    }

    protected void keyRepeated(int keyCode) {
        AppState.dispatchKeyRepeated(this, keyCode);
    }

    protected void keyReleased(int keyCode) {
        AppState.dispatchKeyReleased(this, keyCode);
    }

    public void onKeyDown(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void onKeyRepeated(int keyCode) {
    }
}
