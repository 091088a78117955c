package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class PressKeyCanvas extends Canvas {

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        // The TOP|LEFT anchor places the text 5 pixels in from the top-left corner.
        g.drawString("Press a key..", 5, 5, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Only release is forwarded; press and repeat are ignored.
     */
    protected void keyReleased(int keyCode) {
        AppState.instance.editKeyCode(keyCode);
    }

    public void show() {
        AppState.instance.display.setCurrent(this);
    }
}
