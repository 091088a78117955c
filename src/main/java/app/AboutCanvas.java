package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class AboutCanvas extends Canvas {

	int reservedA;
	int reservedB;
	private boolean forceRelease;
	/**
	 * Every label uses this one font, and each line steps down, or up at the bottom, by its
	 * height.
	 */
	private static Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int mode;

	// mode values
	public static final int MODE_SPLASH = 0;
	public static final int MODE_OTHER = 1;
	
	public AboutCanvas() {
		setFullScreenMode(true);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	protected void paint(Graphics g) {
		// clear background
		g.setColor(255, 255, 255);
		int screenWidth = getWidth();
		int screenHeight = getHeight();
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		// calculate center and top offset
		int screenCenter = screenWidth >> 1;
		int yOffset = 2;
		
		// default text color
		g.setColor(0, 40, 0);
		
		/* splash screen draws address, memory, copyright and version */
		if (mode == MODE_SPLASH) {
			// draw label
			g.setFont(labelFont);
			// The two pieces are drawn so they meet in the middle: the left one is anchored LEFT
			// at center minus half the total width, and the right one is anchored RIGHT at center
			// plus half. With widths 30 and 90 and center 88, the left piece starts at 28 and the
			// right piece ends at 148.
			int urlWidth = labelFont.stringWidth("http://") + labelFont.stringWidth("launcher.example");
			int leftHttpX = screenCenter - (urlWidth >> 1);
			g.setColor(0x888888);
			g.drawString("http://", leftHttpX, yOffset, Graphics.TOP | Graphics.LEFT);
			int rightHttpX = screenCenter + (urlWidth >> 1);
			g.setColor(0x222255);
			g.drawString("launcher.example", rightHttpX, yOffset, Graphics.TOP | Graphics.RIGHT);
			yOffset += labelFont.getHeight();
			
			// draw memory label
			long totalMemory = Runtime.getRuntime().totalMemory() >> 10;
			// Shifting by 10 turns bytes into kilobytes, so 524288 free bytes show as 512.
			long freeMemory = Runtime.getRuntime().freeMemory() >> 10;
			g.drawString(freeMemory + "/" + totalMemory, screenCenter, yOffset, Graphics.TOP | Graphics.HCENTER);
		
			// draw copyright and version info at the bottom
			yOffset = screenHeight - labelFont.getHeight();
			g.setColor(0, 0, 0);
			g.drawString("\u00a92006-08, Example Author", screenCenter, yOffset, Graphics.TOP | Graphics.HCENTER);
			yOffset -= labelFont.getHeight();
			g.drawString("MULTiME " + AppState.version, screenCenter, yOffset, Graphics.TOP | Graphics.HCENTER);
		}
	}

	protected void showNotify() {
		setFullScreenMode(true);
	}
	
	protected void hideNotify() {
		AppState.releaseBacklight(true);
	}

	protected void keyReleased(int keyCode) {
		// toggle backlight release
		if (keyCode == Canvas.KEY_STAR) {
			AppState.releaseBacklight(forceRelease);
			// The field starts false, so the first star press passes false and the next one passes
			// true.
			forceRelease = !forceRelease;
		} else if (keyCode == Canvas.KEY_POUND) {
			// Repainting after collection refreshes the free-memory figure on the splash screen.
			System.gc();
			repaint();
		} else {
			AppState.instance.showMidletList();	
		}
	}

	protected void pointerReleased(int x, int y) {
		AppState.instance.showMidletList();
	}
}
