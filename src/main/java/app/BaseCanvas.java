package app;

import javax.microedition.lcdui.Canvas;

/**
 * Sends every key event through AppState so it can decide on dispatch; subclasses override the onKey
 * methods, which do nothing by default.
 */
public abstract class BaseCanvas extends Canvas implements KeyHandler {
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
