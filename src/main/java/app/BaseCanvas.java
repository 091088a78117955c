package app;

import javax.microedition.lcdui.Canvas;

/**
 * Sends every key event through Host so it can decide on dispatch; subclasses override the onKey
 * methods, which do nothing by default.
 */
public abstract class BaseCanvas extends Canvas implements KeyHandler {
    protected void keyPressed(int keyCode) {
        Host.dispatchPress(this, keyCode);
    }

    protected void keyRepeated(int keyCode) {
        Host.dispatchRepeat(this, keyCode);
    }

    protected void keyReleased(int keyCode) {
        Host.dispatchRelease(this, keyCode);
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyRepeated(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }
}
