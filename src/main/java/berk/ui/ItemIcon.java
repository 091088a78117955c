package berk.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws 15x15 item icons. An icon id (0..255) picks one of GameConfig's four item icon sheets
 * by its top two bits (use, task, defence, weapon icons) and a cell of that sheet by its low six
 * bits, counted row by row across the sheet's width.
 */
public class ItemIcon {
    private static final int SIZE = 15;

    /**
     * Draws the icon with its top-left corner at x, y. When area is a ChatPanel the icon is
     * clipped to that panel's band. Unknown or unloaded icons draw nothing.
     */
    public static void drawIcon(Graphics g, int iconId, int x, int y, Object area) {
        if (iconId < 0) {
            return;
        }
        Image sheet;
        switch ((iconId >> 6) & 3) {
            case 0:
                sheet = GameConfig.getImgUseIcon();
                break;
            case 1:
                sheet = GameConfig.getImgTaskIcon();
                break;
            case 2:
                sheet = GameConfig.getImgDefenceIcon();
                break;
            default:
                sheet = GameConfig.getImgWeapIcon();
                break;
        }
        if (sheet == null) {
            return;
        }
        int columns = sheet.getWidth() / SIZE;
        int index = iconId & 63;
        if (columns <= 0 || index >= columns * (sheet.getHeight() / SIZE)) {
            return;
        }
        int srcX = index % columns * SIZE;
        int srcY = index / columns * SIZE;
        if (area instanceof ChatPanel) {
            GameUi.drawRegionClipped(g, sheet, x, y, srcX, srcY, SIZE, SIZE, 0, (ChatPanel)area);
        } else {
            GameUi.drawRegion(g, sheet, x, y, srcX, srcY, SIZE, SIZE);
        }
    }

    /** No static state is kept: the sheets live in GameConfig. */
    public static void cleanup() {
    }
}
