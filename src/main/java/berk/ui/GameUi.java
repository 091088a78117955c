/*
 * Static helpers and shared state for a MIDP game screen. It draws clipped, rotated or mirrored
 * image regions, tiny pixel digits, bars, menu items and scroll bars with pointer handling. It
 * also derives layout metrics and chat panels from the font and canvas size, centres a camera or
 * scroll window on a point, and picks a target near the player. Packed image resources are rebuilt
 * into PNG bytes and cached. Each public entry point calls ensureInit first, so initStatics runs
 * once across threads; setFont must come before updateLayout, and updateLayout must come before
 * the chat logs are used.
 */
package berk.ui;

import com.nokia.mid.ui.DirectUtils;

import app.AppState;
import berk.a.ActorManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUi {
    /**
     * Read by updateLayout for its metrics and by drawScrollingText for text widths; initStatics
     * leaves it null, so a font must be set before either runs.
     */
    public static Font font;
    public static Random random;
    /**
     * refreshTargets compares the player's current target with this value and skips reselection
     * while they are the same actor.
     */
    public static Actor lastTargetActor;
    public static ItemSlot ownFusedSoul;
    public static ItemSlot otherFusedSoul;
    /**
     * Rows a list shows; updateLayout recomputes it from the screen height and caps it at 9.
     */
    public static int listRows;
    /**
     * Defaults to 21 in initStatics; updateLayout does not change it.
     */
    public static int gridCellWidth;
    public static int bagSlots;
    public static int equipListSlots;
    public static int gridColumns;
    public static int gridRows;
    public static int halfGridRows;
    public static int slotColumns;
    public static String statusText;
    public static ItemSlot pickedSlot;
    public static int fontHeight;
    public static int charWidth;
    public static int lineHeight;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Top-left of the visible part of the map, set by updateCamera; values it computes pass
     * through a short cast.
     */
    public static int cameraX;
    public static int cameraY;
    public static int viewOffsetX;
    public static int viewOffsetY;
    /**
     * Scroll origin set by updateScroll; an axis whose content fits the view keeps its previous
     * value.
     */
    public static int scrollX;
    public static int scrollY;
    public static ChatPanel mainLog;
    public static ChatPanel dialogLog;
    /**
     * One panel per channel index, 7 slots from initStatics, each filled by updateLayout;
     * addChannelMessage indexes it directly by channel number.
     */
    public static ChatPanel[] channelLogs;
    public static ChatPanel chatLog;
    public static ChatPanel promptLog;
    /**
     * addChannelMessage only ever sets entries to true, once per message, for the channel the
     * message went to.
     */
    public static boolean[] channelUpdated;
    /**
     * Set when a message goes to a channel that is also copied into chatLog.
     */
    public static boolean chatUpdated;
    public static boolean refreshRequested;
    /**
     * Actors already offered by cycling target selection; collectNearbyTargets keeps at most 31
     * and drops the oldest first.
     */
    public static Vector recentTargets;
    /**
     * Once true, openResource returns null at once without trying again, until setLoadFailed or
     * cleanup resets it.
     */
    public static boolean loadFailed;
    /**
     * Initialisation state used by ensureInit: 0 not started, 1 running, 2 done, 3 failed.
     */
    public static int initState;
    /**
     * Thread running initStatics, so that thread's own nested ensureInit calls return at once
     * instead of waiting for themselves.
     */
    public static Thread initThread;

    /**
     * Every member is static; creating an instance only triggers the one-time static setup.
     */
    public GameUi() {
        ensureInit();
    }

    /**
     * Transform 0 draws unturned, 1 and 3 rotate by 270 and 90 degrees, 2 and 6 by 180, and 4 and
     * 5 mirror. Any other value draws nothing but still resets the clip when the window is
     * non-empty.
     */
    public static void drawRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int width,
            int height, int transform) {
        ensureInit();
        if (image == null) {
            return;
        }

        // Width and height are trimmed so the source window stops at the image edge: with an image
        // 100 wide, srcX 90 and width 20, width becomes 10.
        if (srcX + width > image.getWidth()) {
            width = image.getWidth() - srcX;
        }

        if (srcY + height > image.getHeight()) {
            height = image.getHeight() - srcY;
        }

        // Negative source origins are raised to 0 after the width and height checks, so those
        // checks used the original values.
        if (srcX < 0) {
            srcX = 0;
        }

        if (srcY < 0) {
            srcY = 0;
        }

        // A window that ended up empty draws nothing and leaves the caller's clip as it was.
        if (width > 0 && height > 0) {
            switch(transform) {
                case 0:
                    // The clip limits output to the target rectangle, and the whole image is drawn
                    // shifted so the source window lands at x, y.
                    g.setClip(x, y, width, height);
                    g.drawImage(image, x - srcX, y - srcY, 0);
                    break;
                case 1:
                    // A 90 or 270 degree turn swaps the window's sides, so the clip uses height as
                    // its width and width as its height.
                    g.setClip(x, y, height, width);
                    DirectUtils.getDirectGraphics(g).drawImage(image, x - (image.getHeight() - srcY - height), y - srcX, 0, 270);
                    break;
                case 2:
                    g.setClip(x, y, width, height);
                    DirectUtils.getDirectGraphics(g).drawImage(image, x - (image.getWidth() - srcX - width), y - (image.getHeight() - srcY - height), 0, 180);
                    break;
                case 3:
                    g.setClip(x, y, height, width);
                    DirectUtils.getDirectGraphics(g).drawImage(image, x - srcY, y - (image.getWidth() - srcX - width), 0, 90);
                    break;
                case 4:
                    g.setClip(x, y, width, height);
                    // For mirroring, the offset uses the window's mirrored position: with an image
                    // 100 wide, srcX 10 and width 20, the columns land 70 pixels in, so the image
                    // is drawn at x - 70.
                    DirectUtils.getDirectGraphics(g).drawImage(image, x - image.getWidth() + width + srcX, y - srcY, 0, 8192);
                    break;
                case 5:
                    g.setClip(x, y, width, height);
                    // Uses the same mirrored offset as case 4, but along y with the image height.
                    DirectUtils.getDirectGraphics(g).drawImage(image, x - srcX, y - image.getHeight() + height + srcY, 0, 16384);
                    break;
                case 6:
                    g.setClip(x, y, width, height);
                    // Uses the same rotation and offsets as case 2.
                    DirectUtils.getDirectGraphics(g).drawImage(image, x - (image.getWidth() - srcX - width), y - (image.getHeight() - srcY - height), 0, 180);
                    break;
            }

            // Restores a full-screen clip from screenWidth and screenHeight, so any clip the
            // caller set before is gone after this call.
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Must run before the logs are used: it recreates every ChatPanel, so text added to earlier
     * instances is lost. A canvas size of 0 keeps the previous screen size (default 176x208).
     */
    public static void updateLayout() {
        ensureInit();
        // Metrics come from the current font: the width of one CJK glyph, and a line height 8
        // pixels taller than the font.
        fontHeight = font.getHeight();
        charWidth = font.stringWidth("我");
        lineHeight = fontHeight + 8;
        // Only positive canvas sizes overwrite the stored screen size.
        int width = Tribe.canvas().getWidth();
        int height = Tribe.canvas().getHeight();
        if (width > 0) {
            screenWidth = width;
        }

        if (height > 0) {
            screenHeight = height;
        }

        // With the 176x208 screen and a 12-pixel font, lineHeight is 20 and gridColumns is (176 -
        // 22) / 20 = 7. gridRows is 92 / 20 = 4, and halfGridRows is ((122 / 2) - 16) / 20 = 2.
        gridColumns = (screenWidth - 16 - 6) / 20;
        gridRows = (screenHeight - 18 - lineHeight * 2 + 2 - 37 + 1 - 14 - 10) / 20;
        halfGridRows = ((screenHeight - 18 - lineHeight * 2 + 2 - lineHeight - 10) / 2 - 16) / 20;
        // Rows are spaced lineHeight - 1 apart in the height left after 32 pixels of frame: 176 /
        // 19 = 9 in the 208-pixel example.
        listRows = (screenHeight - 14 - 18) / (lineHeight - 1);
        if (listRows > 9) {
            listRows = 9;
        }

        // Slots are 21 pixels wide after 33 pixels of margin: 143 / 21 = 6 on a 176-wide screen,
        // capped at 9.
        slotColumns = (screenWidth - 18 - 15) / 21;
        if (slotColumns > 9) {
            slotColumns = 9;
        }

        // The main log fills the area below the title line, inset 10 pixels on the left and 13 on
        // the right.
        mainLog = new ChatPanel(10, 9 + lineHeight + 7, screenWidth - 23, screenHeight - 18 - lineHeight * 2 + 2 - 14);
        // The dialog log is a fixed 124x112 box centred in the screen, less a 14-pixel bottom
        // strip.
        dialogLog = new ChatPanel((screenWidth - 124) / 2, (screenHeight - 14 - 112) / 2, 124, 112);
        // The prompt log is three ChatPanel lines tall and centred in the same way as the dialog
        // log.
        promptLog = new ChatPanel((screenWidth - 124) / 2, (screenHeight - 14 - ChatPanel.getLineHeight() * 3) / 2, 124, ChatPanel.getLineHeight() * 3);

        // Every channel log gets the same rectangle as mainLog, and only one is drawn at a time in
        // that area.
        for(int i = 0; i < channelLogs.length; ++i) {
            channelLogs[i] = new ChatPanel(10, 9 + lineHeight + 7, screenWidth - 23, screenHeight - 18 - lineHeight * 2 + 2 - 14);
        }

        // The chat log sits at the screen bottom, 22 pixels above the edge, and is as many lines
        // tall as GameConfig.getChatLines() gives.
        chatLog = new ChatPanel(0, screenHeight - GameConfig.getChatLines() * ChatPanel.getLineHeight() - 22, screenWidth, GameConfig.getChatLines() * ChatPanel.getLineHeight());
        // The chat log overlays the game view: it has 4 pixels of padding, no background, and
        // follows new lines.
        chatLog.padding = 4;
        chatLog.drawBackground = false;
        chatLog.autoScroll = true;
    }

    /**
     * Channels outside the general-to-info range from GameConfig are dropped silently. The range
     * must lie inside the 7 slots of channelLogs and channelUpdated.
     */
    public static void addChannelMessage(String text, int color, int channel) {
        ensureInit();
        if (channel >= GameConfig.getGeneralChannel() && channel <= GameConfig.getInfoChannel()) {
            channelUpdated[channel] = true;
            // The colour goes into a tag before the text in lowercase hex without zero padding:
            // colour 255 becomes "ff".
            String line = "<颜色" + Integer.toHexString(color) + ">" + text;
            channelLogs[channel].addLine(line);
            // Only the general, private and party channels are copied into the on-screen chat log.
            if (channel == GameConfig.getGeneralChannel() || channel == GameConfig.getPrivateChannel() || channel == GameConfig.getPartyChannel()) {
                chatUpdated = true;
                // Scroll position is reset before the line is added, so the newest chat shows even
                // if the player had scrolled back.
                chatLog.scrollPos = 0;
                chatLog.addLine(line);
            }

        }
    }

    /**
     * Draws like drawRegion but trims the region vertically to the panel area, then leaves the
     * clip set to that area for the panel's remaining drawing.
     */
    public static void drawRegionClipped(Graphics g, Image image, int x, int y, int srcX, int srcY, int width,
            int height, int transform, ChatPanel area) {
        ensureInit();
        // Only rows overlapping the area are drawn: with area y 50 and height 100, a region at y
        // 40 and height 30 loses 10 rows at the top. It is drawn from y 50, srcY + 10, with height
        // 20.
        if (y < area.y + area.height && y + height > area.y) {
            if (y < area.y) {
                int cut = area.y - y;
                y = area.y;
                srcY += cut;
                height -= cut;
            }

            // Rows below the area's bottom are cut in the same way; columns are not trimmed
            // against the area.
            if (y + height > area.y + area.height) {
                height -= y + height - (area.y + area.height);
            }

            drawRegion(g, image, x, y, srcX, srcY, width, height, transform);
            // drawRegion left a full-screen clip, so the area clip is set again; when nothing
            // overlaps, the clip is not touched at all.
            g.setClip(area.x, area.y, area.width, area.height);
        }
    }

    /**
     * Shortcut for an unturned draw with transform 0.
     */
    public static void drawRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int width,
            int height) {
        ensureInit();
        drawRegion(g, image, x, y, srcX, srcY, width, height, 0);
    }

    /**
     * Places a sprite frame relative to an anchor point. The mirrored cases reflect x about the
     * anchor using the frame width.
     */
    public static void drawSprite(Graphics g, Image image, int x, int y, int srcX, int srcY,
            int width, int height, int anchorX, int anchorY, int transform, int mode) {
        ensureInit();
        if (image == null) {
            return;
        }

        // Mode 3 mirrors the position but keeps the given transform: x 5, width 10 and anchorX 100
        // put the frame at 85.
        if (mode == 3) {
            x = -(x + width) + anchorX;
            y = y + anchorY;
        } else if (transform != 0) {
            x += anchorX;
            y += anchorY;
        } else {
            // Mirrored when no transform is given
            x = -(x + width) + anchorX;
            y = y + anchorY;
            transform = 4;
        }

        drawRegion(g, image, x, y, srcX, srcY, width, height, transform);
    }

    /**
     * Draws 4-pixel L-shaped ticks inside each corner of the rectangle, whose right and bottom
     * edges are at x + width - 1 and y + height - 1.
     */
    public static void drawCorners(Graphics g, int x, int y, int width, int height, int color) {
        ensureInit();
        g.setColor(color);
        g.drawLine(x, y, x + 3, y);
        g.drawLine(x, y, x, y + 3);
        g.drawLine(x + width - 4, y, x + width - 1, y);
        g.drawLine(x + width - 1, y, x + width - 1, y + 3);
        g.drawLine(x, y + height - 1, x + 3, y + height - 1);
        g.drawLine(x, y + height - 4, x, y + height - 1);
        g.drawLine(x + width - 4, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x + width - 1, y + height - 4, x + width - 1, y + height - 1);
    }

    /**
     * Draws a number from a strip image holding digit cells 0 to 9 side by side, each digitWidth
     * wide, followed by an extra symbol cell.
     */
    public static void drawImageNumber(Graphics g, Image digits, int value, int x, int y,
            int digitWidth, int digitHeight, int mode) {
        ensureInit();
        // The sign is dropped, so negative values draw as their magnitude.
        int absValue = value;
        if (value < 0) {
            absValue = -value;
        }

        int length = Integer.toString(absValue).length();
        StringBuffer buffer = new StringBuffer(length);
        buffer.append(absValue);
        String text = buffer.toString();
        int offset = 0;
        // With value 42, digitWidth 6 and mode 0, the symbol cell is drawn at x. Then 4 comes from
        // source x 24 at x + 6, and 2 from source x 12 at x + 12.
        if (mode == 0) {
            // Leading symbol taken from the eleventh cell of the digit strip
            offset = digitWidth;
            drawRegion(g, digits, x, y, 10 * digitWidth, 0, digitWidth, digitHeight, 0);
        }

        for(int i = 0; i < length; ++i) {
            drawRegion(g, digits, x + offset + i * digitWidth, y, Integer.parseInt(text.substring(i, i + 1)) * digitWidth, 0, digitWidth, digitHeight, 0);
        }

    }

    /**
     * Draws a number with drawDigit at a 4-pixel pitch, one pixel above y, and returns how many
     * characters it drew, counting the minus sign.
     */
    public static int drawSmallNumber(Graphics g, int value, int x, int y, int color) {
        ensureInit();
        int top = y - 1;
        int signWidth = 0;
        // A negative value gets a black box with a minus line in the colour, and the digits shift
        // right by 5 pixels.
        if (value < 0) {
            value = -value;
            g.setColor(0);
            g.fillRect(x - 1, top + 1, 5, 3);
            g.setColor(color);
            g.drawLine(x, top + 2, x + 3, top + 2);
            signWidth = 5;
        }

        int length = Integer.toString(value).length();
        StringBuffer buffer = new StringBuffer(length);
        buffer.append(value);
        String text = buffer.toString();

        // Each digit is drawn in black one pixel down and right, then in the colour, which gives a
        // drop shadow.
        for(int i = 0; i < length; ++i) {
            String digit = text.substring(i, i + 1);
            drawDigit(g, Integer.parseInt(digit), signWidth + x + i * 4 + 1, top + 1, 0);
            drawDigit(g, Integer.parseInt(digit), signWidth + x + i * 4, top, color);
        }

        // For -37 this returns 3, the two digits plus the sign; drawFraction uses the count to
        // place the slash.
        if (signWidth > 0) {
            ++length;
        }

        return length;
    }

    /**
     * Draws the magnitude of value so that its digits end to the left of x; the sign is dropped.
     */
    public static void drawNumberRightAligned(Graphics g, int value, int x, int y, int color) {
        ensureInit();
        if (value < 0) {
            value = -value;
        }

        int top = y - 1;
        int length = Integer.toString(value).length();
        StringBuffer buffer = new StringBuffer(length);
        buffer.append(value);
        String text = buffer.toString();
        g.setColor(color);

        // The digit at index i sits at x + (i - length - 1) * 4: for two digits that is x - 12 and
        // x - 8, so the last glyph's right edge is x - 6.
        for(int i = 0; i < length; ++i) {
            String digit = text.substring(i, i + 1);
            drawDigit(g, Integer.parseInt(digit), x + (i - length - 1) * 4 + 1, top + 1, 0);
            drawDigit(g, Integer.parseInt(digit), x + (i - length - 1) * 4, top, color);
        }

    }

    /**
     * Draws "current/max" in small digits: for current 12 the slash runs from (x + 12, y - 1) to
     * (x + 8, y + 3), and max starts at x + 15.
     */
    public static void drawFraction(Graphics g, int x, int y, int current, int max, int color) {
        ensureInit();
        int digits = drawSmallNumber(g, current, x, y, color);
        // The slash is drawn first in black one pixel right and down, then in the colour, to match
        // the digit shadows.
        g.setColor(0);
        g.drawLine(x + 1 + 4 + digits * 4, y, x + 1 + digits * 4, y + 4);
        g.setColor(color);
        g.drawLine(x + 4 + digits * 4, y - 1, x + digits * 4, y + 3);
        drawSmallNumber(g, max, x + 7 + digits * 4, y, color);
    }

    /**
     * Draws a black copy one pixel down and right, then the text in the colour on top.
     */
    public static void drawShadowText(Graphics g, String text, int x, int y, int anchor, int color) {
        ensureInit();
        g.setColor(0);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Scrolls text right to left inside a clipped box as time grows, and the cycle repeats every
     * textWidth / 7 time units.
     */
    public static void drawScrollingText(Graphics g, String text, int x, int y, int width, int height, int color, long time) {
        ensureInit();
        int textWidth = font.stringWidth(text);
        // An empty string measures 0, and returning early keeps the modulo below from dividing by
        // zero.
        if (textWidth <= 0) {
            return;
        } else {
            // With textWidth 100, box width 60 and time 10, the shift is 70 % 100 + 20 = 90, so
            // the text is drawn at x - 30.
            int shift = (int)(time * 7L % textWidth);
            g.setColor(color);
            shift += width / 3;
            g.setClip(x, y, width, height);
            g.drawString(text, x + width - shift, y + 1, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Edges are inclusive, so rectangles that only touch count as overlapping: a 10-wide box at x
     * 0 meets one at x 10.
     */
    public static boolean intersects(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        ensureInit();
        return x1 + width1 >= x2 && x1 <= x2 + width2 && y1 + height1 >= y2 && y1 <= y2 + height2;
    }

    /**
     * Centres the camera on a map point and clamps it so the view never passes the map's pixel
     * extent, (width + height) * tile size / 2.
     */
    public static void updateCamera(int x, int y, GameMap map) {
        ensureInit();
        // When the screen is wider than the whole map, the camera stays at 0.
        if (screenWidth >= (map.width + map.height) * GameMap.getTileWidth() / 2) {
            cameraX = 0;
        } else if (x < screenWidth / 2) {
            cameraX = 0;
        } else if (x >= (map.width + map.height) * GameMap.getTileWidth() / 2 - screenWidth / 2) {
            // On a 176-wide screen and a 1000-wide map, x 100 gives 0, x 950 gives 824 and x 500
            // gives 412.
            cameraX = (short)((map.width + map.height) * GameMap.getTileWidth() / 2 - screenWidth);
        } else {
            cameraX = (short)(x - screenWidth / 2);
        }

        // Vertical centring is shifted by 50 pixels. With a 208-high screen and a 600-high map, y
        // 30 gives 0 because 80 is under 104, y 560 gives 442 and y 300 gives 246.
        if (screenHeight >= (map.width + map.height) * GameMap.getTileHeight() / 2) {
            cameraY = 0;
        } else if (y + 50 < screenHeight / 2) {
            cameraY = 0;
        } else if (y >= (map.width + map.height) * GameMap.getTileHeight() / 2 - screenHeight / 2) {
            cameraY = (short)(50 + (map.width + map.height) * GameMap.getTileHeight() / 2 - screenHeight);
        } else {
            cameraY = (short)(50 + y - screenHeight / 2);
        }

    }

    /**
     * Centres a view window on a point inside larger content and clamps it to the content edges,
     * for example content 300 and view 100: x 40 gives 0, x 260 gives 200, x 120 gives 70.
     */
    public static void updateScroll(int x, int y, int contentWidth, int contentHeight, int viewWidth, int viewHeight) {
        ensureInit();
        // When the content fits the view, the scroll value for that axis is left unchanged, not
        // reset to 0.
        if (contentWidth > viewWidth) {
            if (x < viewWidth / 2) {
                scrollX = 0;
            } else if (x >= contentWidth - viewWidth / 2) {
                scrollX = contentWidth - viewWidth;
            } else {
                scrollX = x - viewWidth / 2;
            }
        }

        if (contentHeight > viewHeight) {
            if (y < viewHeight / 2) {
                scrollY = 0;
            } else if (y >= contentHeight - viewHeight / 2) {
                scrollY = contentHeight - viewHeight;
            } else {
                scrollY = y - viewHeight / 2;
            }
        }

    }

    // Draws a 3x5 pixel digit
    private static void drawDigit(Graphics g, int digit, int x, int y, int color) {
        g.setColor(color);
        // Glyphs are 3 pixels wide and 5 tall; a value outside 0 to 9 draws nothing, but the
        // colour has already been set.
        switch(digit) {
            case 0:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
                g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
                g.drawLine(0 + x, 1 + y, 0 + x, 4 + y);
                return;
            case 1:
                g.drawLine(1 + x, 0 + y, 1 + x, 4 + y);
                return;
            case 2:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 2 + y);
                g.drawLine(0 + x, 2 + y, 1 + x, 2 + y);
                g.drawLine(0 + x, 3 + y, 0 + x, 4 + y);
                g.drawLine(1 + x, 4 + y, 2 + x, 4 + y);
                return;
            case 3:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
                g.drawLine(0 + x, 2 + y, 1 + x, 2 + y);
                g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
                return;
            case 4:
                g.drawLine(0 + x, 0 + y, 0 + x, 2 + y);
                g.drawLine(1 + x, 2 + y, 1 + x, 2 + y);
                g.drawLine(2 + x, 0 + y, 2 + x, 4 + y);
                return;
            case 5:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(0 + x, 1 + y, 0 + x, 2 + y);
                g.drawLine(1 + x, 2 + y, 2 + x, 2 + y);
                g.drawLine(2 + x, 3 + y, 2 + x, 4 + y);
                g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
                return;
            case 6:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(0 + x, 1 + y, 0 + x, 4 + y);
                g.drawLine(1 + x, 2 + y, 2 + x, 2 + y);
                g.drawLine(2 + x, 3 + y, 2 + x, 3 + y);
                g.drawLine(1 + x, 4 + y, 2 + x, 4 + y);
                return;
            case 7:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
                return;
            case 8:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(0 + x, 1 + y, 0 + x, 4 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
                g.drawLine(1 + x, 2 + y, 1 + x, 2 + y);
                g.drawLine(1 + x, 4 + y, 1 + x, 4 + y);
                return;
            case 9:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(0 + x, 1 + y, 0 + x, 2 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
                g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
                g.drawLine(1 + x, 2 + y, 1 + x, 2 + y);
                return;
            default:
        }
    }

    /**
     * Draws a bar whose inner track is max pixels wide, so value is in pixels too; type picks the
     * fill colour.
     */
    public static void drawBar(Graphics g, int x, int y, int value, int max, int type) {
        ensureInit();
        g.setColor(0);
        // A black 4-pixel-high frame is max + 2 wide, and the 2-pixel track sits one pixel inside
        // it.
        g.fillRect(x, y, max + 2, 4);
        g.setColor(8618883);
        g.fillRect(x + 1, y + 1, max, 2);
        // A type other than 0, 1 or 2 keeps the track colour, so the fill is drawn in the same
        // colour as the track.
        if (type == 0) {
            g.setColor(16646154);
        } else if (type == 1) {
            g.setColor(27903);
        } else if (type == 2) {
            g.setColor(16776960);
        }

        // The fill length is clamped to 0..max: value 150 with max 100 fills 100 pixels, and -5
        // fills none.
        int filled = value;
        if (value > max) {
            filled = max;
        } else if (value < 0) {
            filled = 0;
        }

        g.fillRect(x + 1, y + 1, filled, 2);
    }

    /**
     * Draws one menu entry clipped to its box, either as scrolling text or as shadowed text whose
     * colour shows its state.
     */
    public static void drawMenuItem(Graphics g, String text, int x, int y, int width, int height, boolean scrolling, boolean enabled, boolean highlighted) {
        ensureInit();
        g.setClip(x, y, width, height);
        // Scrolling text is driven by Game.frameCounter, so it moves once per frame with no time
        // of its own.
        if (scrolling) {
            drawScrollingText(g, text, x, y, width, height, 16776960, Game.frameCounter);
        } else {
            g.setColor(0);
            g.drawString(text, x + 1, y + 1, 0);
            // highlighted only matters for enabled entries; a disabled entry always gets the
            // dimmed colour.
            if (enabled) {
                if (highlighted) {
                    g.setColor(16776960);
                } else {
                    g.setColor(16777215);
                }
            } else {
                g.setColor(11842740);
            }

            g.drawString(text, x, y, 0);
        }

        // Leaves a full-screen clip behind, as drawRegion does.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws a 3-pixel-wide vertical bar when total exceeds height and turns pointer input on it
     * into pending actions -1 and -2 through Game.setPendingAction.
     */
    public static void drawVerticalScrollBar(Graphics g, CharCreateState pointer, int x, int y, int width, int height, int total, int position) {
        ensureInit();
        if (total > height) {
            // The thumb is height - height * (total - height) / total, at least 5: height 100 and
            // total 400 give 100 - 75 = 25.
            int thumbSize = height - height * (total - height) / total;
            if (thumbSize <= 4) {
                thumbSize = 5;
            }

            int thumbPos = 0;
            // The thumb stays at the top for the first half view and at the bottom for the last,
            // and otherwise tracks the position: position 200 gives (200 - 50) * 100 / 400 = 37.
            if (position < height / 2) {
                thumbPos = 0;
            } else if (position >= total - height / 2) {
                thumbPos = height - thumbSize;
            } else {
                thumbPos = (position - height / 2) * height / total;
            }

            // The track colour is entry 2 of the active colour scheme's row in GameConfig's table.
            g.setColor(GameConfig.getColorTable()[GameConfig.getColorScheme()][2]);
            g.fillRect(x, y, width, height);
            // Black single pixels round off the track's four corners.
            g.setColor(0);
            g.fillRect(x, y, 1, 1);
            g.fillRect(x + 2, y, 1, 1);
            g.fillRect(x, y + height - 1, 1, 1);
            g.fillRect(x + 2, y + height - 1, 1, 1);
            // The thumb is a centre line with two side lines, end pixels, and darker pixels next
            // to each end.
            g.setColor(13628549);
            g.drawLine(x + 1, y + thumbPos + 1, x + 1, y + thumbPos + thumbSize - 1);
            g.setColor(8824130);
            g.drawLine(x, y + thumbPos + 2, x, y + thumbPos + thumbSize - 2);
            g.drawLine(x + 2, y + thumbPos + 2, x + 2, y + thumbPos + thumbSize - 2);
            g.fillRect(x + 1, y + thumbPos, 1, 1);
            g.fillRect(x + 1, y + thumbPos + thumbSize - 1, 1, 1);
            g.setColor(5201723);
            g.fillRect(x, y + thumbPos + 1, 1, 1);
            g.fillRect(x + 2, y + thumbPos + 1, 1, 1);
            g.fillRect(x, y + thumbPos + thumbSize - 2, 1, 1);
            g.fillRect(x + 2, y + thumbPos + thumbSize - 2, 1, 1);
            // With action 2, a hit above the thumb sets -1 and a hit below it sets -2. The lower
            // and thumb zones are 3 pixels wider than the bar, but the upper zone is not.
            if (intersects(pointer.pointerX, pointer.pointerY, 1, 1, x, y, width, thumbPos)) {
                if (pointer.pointerAction != 2) {
                    return;
                }

                Game.setPendingAction(-1);
            } else if (intersects(pointer.pointerX, pointer.pointerY, 1, 1, x, y + thumbPos + thumbSize, width + 3, height - thumbSize - thumbPos)) {
                if (pointer.pointerAction != 2) {
                    return;
                }

                Game.setPendingAction(-2);
            } else {
                if (!intersects(pointer.pointerX, pointer.pointerY, 1, 1, x, y + thumbPos, width + 3, thumbSize)) {
                    return;
                }

                // With action 1 on the thumb, the pointer's vertical movement since lastPointerY
                // picks -2 for down or -1 for up; this path returns without clearing
                // pointerAction.
                if (pointer.pointerAction == 1) {
                    if (pointer.pointerY - pointer.lastPointerY > 0) {
                        Game.setPendingAction(-2);
                        return;
                    }

                    if (pointer.pointerY - pointer.lastPointerY < 0) {
                        Game.setPendingAction(-1);
                        return;
                    }

                    return;
                }

                if (pointer.pointerAction != 2) {
                    return;
                }
            }

            // Only the action-2 paths get here, and clearing pointerAction makes the event take
            // effect once.
            pointer.pointerAction = 0;
        }
    }

    /**
     * Same as the vertical bar with the axes swapped; left of the thumb gives -3 and right gives
     * -4.
     */
    public static void drawHorizontalScrollBar(Graphics g, CharCreateState pointer, int x, int y, int width, int height, int total, int position) {
        ensureInit();
        if (total > width) {
            int thumbSize = width - width * (total - width) / total;
            if (thumbSize <= 4) {
                thumbSize = 5;
            }

            int thumbPos = 0;
            if (position < width / 2) {
                thumbPos = 0;
            } else if (position >= total - width / 2) {
                thumbPos = width - thumbSize;
            } else {
                thumbPos = (position - width / 2) * width / total;
            }

            g.setColor(GameConfig.getColorTable()[GameConfig.getColorScheme()][2]);
            g.fillRect(x, y, width, height);
            g.setColor(0);
            g.fillRect(x, y, 1, 1);
            g.fillRect(x, y + 2, 1, 1);
            g.fillRect(x + width - 1, y, 1, 1);
            g.fillRect(x + width - 1, y + 2, 1, 1);
            g.setColor(13628549);
            g.drawLine(x + thumbPos + 1, y + 1, x + thumbPos + thumbSize - 1, y + 1);
            g.setColor(8824130);
            g.drawLine(x + thumbPos + 2, y, x + thumbPos + thumbSize - 2, y);
            g.drawLine(x + thumbPos + 2, y + 2, x + thumbPos + thumbSize - 2, y + 2);
            g.fillRect(x + thumbPos, y + 1, 1, 1);
            g.fillRect(x + thumbPos + thumbSize - 1, y + 1, 1, 1);
            g.setColor(5201723);
            g.fillRect(x + thumbPos + 1, y, 1, 1);
            g.fillRect(x + thumbPos + 1, y + 2, 1, 1);
            g.fillRect(x + thumbPos + thumbSize - 2, y, 1, 1);
            g.fillRect(x + thumbPos + thumbSize - 2, y + 2, 1, 1);
            // The left zone is only as tall as the bar, while the right and thumb zones reach 3
            // pixels further down.
            if (intersects(pointer.pointerX, pointer.pointerY, 1, 1, x, y, thumbPos, height)) {
                if (pointer.pointerAction != 2) {
                    return;
                }

                Game.setPendingAction(-3);
            } else if (intersects(pointer.pointerX, pointer.pointerY, 1, 1, x + thumbPos + thumbSize, y, width - thumbSize - thumbPos, height + 3)) {
                if (pointer.pointerAction != 2) {
                    return;
                }

                Game.setPendingAction(-4);
            } else {
                if (!intersects(pointer.pointerX, pointer.pointerY, 1, 1, x + thumbPos, y, thumbSize, height + 3)) {
                    return;
                }

                if (pointer.pointerAction == 1) {
                    if (pointer.pointerX - pointer.lastPointerX > 0) {
                        Game.setPendingAction(-4);
                        return;
                    }

                    if (pointer.pointerX - pointer.lastPointerX < 0) {
                        Game.setPendingAction(-3);
                        return;
                    }

                    return;
                }

                if (pointer.pointerAction != 2) {
                    return;
                }
            }

            pointer.pointerAction = 0;
        }
    }

    /**
     * Returns the possibly changed list index. Only the pointer matching GameConfig.getSession() is
     * handled; taps beside the thumb step the index by one page position, and dragging places the
     * index directly.
     */
    public static int drawListScrollBar(Graphics g, CharCreateState pointer, int index, int x, int y, int width, int height, int count, int visible) {
        ensureInit();
        if (count > visible) {
            // Integer division comes first: height 90, count 30 and visible 9 give 3 * 21 = 63, so
            // the thumb is 27 pixels.
            int thumbSize = height - height / count * (count - visible);
            if (thumbSize <= 4) {
                thumbSize = 5;
            }

            int below = 0;
            int above = 0;
            // The first row shown is clamped like visibleRange: index 10 gives 6, then 18 pixels
            // after scaling by height / count.
            if (index <= visible / 2) {
                above = 0;
            } else if (index > visible / 2 && index < count - visible / 2) {
                above = index - visible / 2;
            } else {
                above = count - visible;
            }

            above *= height / count;
            int thumbPos = above;
            g.setColor(GameConfig.getColorTable()[GameConfig.getColorScheme()][2]);
            g.fillRect(x, y, width, height);
            g.setColor(0);
            g.fillRect(x, y, 1, 1);
            g.fillRect(x + 2, y, 1, 1);
            g.fillRect(x, y + height - 1, 1, 1);
            g.fillRect(x + 2, y + height - 1, 1, 1);
            g.setColor(13628549);
            g.drawLine(x + 1, y + thumbPos + 1, x + 1, y + thumbPos + thumbSize - 1);
            g.setColor(8824130);
            g.drawLine(x, y + thumbPos + 2, x, y + thumbPos + thumbSize - 2);
            g.drawLine(x + 2, y + thumbPos + 2, x + 2, y + thumbPos + thumbSize - 2);
            g.fillRect(x + 1, y + thumbPos, 1, 1);
            g.fillRect(x + 1, y + thumbPos + thumbSize - 1, 1, 1);
            g.setColor(5201723);
            g.fillRect(x, y + thumbPos + 1, 1, 1);
            g.fillRect(x + 2, y + thumbPos + 1, 1, 1);
            g.fillRect(x, y + thumbPos + thumbSize - 2, 1, 1);
            g.fillRect(x + 2, y + thumbPos + thumbSize - 2, 1, 1);
            // Only the pointer whose code matches the session's is handled; after this, the
            // session's pointer fields are used, not the argument's.
            if (pointer.code != GameConfig.getSession().code) {
                return index;
            }

            // above and below become the pixel heights of the zones before and after the thumb.
            below = height - thumbSize;
            above = thumbPos;
            below -= above;
            // Hit zones reach 10 pixels left of the bar and 9 to its right, which gives a wider
            // touch target than the 3-pixel bar.
            if (!intersects(GameConfig.getSession().pointerX, GameConfig.getSession().pointerY, 1, 1, x - 10, y + thumbPos, width + 9 + 10, thumbSize)) {
                if (intersects(GameConfig.getSession().pointerX, GameConfig.getSession().pointerY, 1, 1, x - 10, y, width + 9 + 10, above)) {
                    if (GameConfig.getSession().pointerAction == 2) {
                        index = scrollIndex(index, count, visible, -1);
                    }

                    // Any touch in a zone beside the thumb clears pointerAction, but only action 2
                    // moves the index.
                    GameConfig.getSession().pointerAction = 0;
                } else {
                    if (!intersects(GameConfig.getSession().pointerX, GameConfig.getSession().pointerY, 1, 1, x - 10, y + above + thumbSize, width + 9 + 10, below)) {
                        return index;
                    }

                    if (GameConfig.getSession().pointerAction == 2) {
                        index = scrollIndex(index, count, visible, 1);
                    }

                    GameConfig.getSession().pointerAction = 0;
                }

                return index;
            }

            if (GameConfig.getSession().pointerAction == 1) {
                // Dragging the thumb maps the pointer position back to a list index
                int target;
                // With pointerY at y + 50, thumb 27, count 30, height 90 and visible 9: (50 - 1 -
                // 13) * 30 / 90 + 4 = 16, clamped to 0..count - 1.
                if ((target = (GameConfig.getSession().pointerY - y - 1 - thumbSize / 2) * count / height + visible / 2) < 0) {
                    index = 0;
                } else if (target > count - 1) {
                    index = count - 1;
                } else {
                    index = target;
                }
            }

            GameConfig.getSession().pointerAction = 0;
        }

        return index;
    }

    /**
     * Wraps one step past either end: with size 5, -1 gives 4 and 5 gives 0. Any index at or below
     * -1 gives size - 1, and any index at or above size gives 0.
     */
    public static int wrapIndex(int index, int size) {
        ensureInit();
        if (index <= -1) {
            return size - 1;
        } else {
            return index >= size ? 0 : index;
        }
    }

    /**
     * Clamps to 0..size - 1; with size 0, any non-negative index returns -1.
     */
    public static int clampIndex(int index, int size) {
        ensureInit();
        if (index <= -1) {
            return 0;
        } else {
            return index >= size ? size - 1 : index;
        }
    }

    /**
     * Java's % keeps the sign of the dividend, so the result is in -(bound - 1)..bound - 1 for a
     * positive bound; bound 0 throws ArithmeticException.
     */
    public static int randomInt(int bound) {
        ensureInit();
        return random.nextInt() % bound;
    }

    /**
     * Gives 0..bound - 1 for a positive bound.
     */
    public static int randomAbs(int bound) {
        ensureInit();
        return abs(random.nextInt() % bound);
    }

    /**
     * Integer.MIN_VALUE has no positive counterpart and comes back unchanged.
     */
    public static int abs(int value) {
        ensureInit();
        if (value < 0) {
            value = -value;
        }

        return value;
    }

    /**
     * Moves a list index by delta so that the visible window scrolls straight away. With visible
     * 9, count 30 and half 4, index 2 with +1 becomes 7, index 28 with -1 becomes 23, and index 10
     * with +1 becomes 11.
     */
    public static int scrollIndex(int index, int count, int visible, int delta) {
        ensureInit();
        int half = visible / 2;
        if (count > visible) {
            if (index < half) {
                if (delta > 0) {
                    index += delta + half;
                }
            } else if (index >= count - half) {
                if (delta < 0) {
                    index += delta - half;
                }
            } else {
                index += delta;
            }
        }

        // When count is at most visible, delta is never applied, and the index is only clamped to
        // 0..count - 1.
        if (index < 0) {
            index = 0;
        } else if (index >= count - 1) {
            index = count - 1;
        }

        return index;
    }

    /**
     * Returns start inclusive and end exclusive of the rows to show: count 30, visible 9 and index
     * 10 give [6, 15], and index 27 gives [21, 30].
     */
    public static int[] visibleRange(int index, int count, int visible) {
        ensureInit();
        int half = visible / 2;
        int start = 0;
        int end = count;
        if (count > visible) {
            if (index < half) {
                start = 0;
                end = visible;
            } else if (index >= count - half) {
                start = count - visible;
                end = count;
            } else {
                start = index - half;
                end = start + visible;
            }
        }

        return new int[]{start, end};
    }

    /**
     * Each axis further than range from the centre snaps to range - 1 on the same side, and the
     * other axis keeps its value: centre (100, 100), range 10 and point (130, 105) give (109,
     * 105).
     */
    public static int[] limitDistance(int x, int y, int centerX, int centerY, int range) {
        ensureInit();
        int dx = x - centerX;
        int dy = y - centerY;
        if (abs(dx) > range || abs(dy) > range) {
            int limitedX = abs(dx) > range ? centerX + (range - 1) * (dx < 0 ? -1 : 1) : x;
            int limitedY = abs(dy) > range ? centerY + (range - 1) * (dy < 0 ? -1 : 1) : y;
            return new int[]{limitedX, limitedY};
        } else {
            return new int[]{x, y};
        }
    }

    /**
     * Accepts ASCII digits only, and an empty string returns true.
     */
    public static boolean isDigits(String text) {
        ensureInit();

        for(int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }

        return true;
    }

    /**
     * clear true resets the bit and false sets it: value 5 with bit 2 cleared gives 1.
     */
    public static byte updateBit(boolean clear, int bit, byte value) {
        ensureInit();
        return clear ? (byte)(value & ~(1 << bit)) : (byte)(value | 1 << bit);
    }

    /**
     * Returns the image for an id from the cache, loads prefix + id + ".h" on a miss, and stores
     * the result, null included.
     */
    public static synchronized Image loadCachedImage(int id, ActorList cache, String prefix) {
        ensureInit();
        Object cached = null;
        // An id that cache.isMissing reports is answered with null and never reloaded here.
        if ((cached = cache.get(new Integer(id))) != null) {
            return (Image)cached;
        } else if (cache.isMissing(new Integer(id))) {
            return null;
        } else {
            Image image = null;

            try {
                image = loadImageResource(prefix + id + ".h");
            } catch (Exception e) {
                e.printStackTrace();
                Game.showDialog(-1, 0, "读取图片资源失败。" + prefix + id + ".h", -1);
            }

            // A failed load is cached as well; the dialog has already been shown once.
            cache.put(new Integer(id), image);
            return image;
        }
    }

    /**
     * Chooses a new player target from the candidates unless the list is empty or the player still
     * has the target chosen last time.
     */
    public static void refreshTargets(Vector targets) {
        ensureInit();

        try {
            Actor currentTarget = Character.getPlayer().target;
            // When the player has no target, the early return never applies, so a selection is
            // tried on every call.
            if (targets.isEmpty() || currentTarget != null && lastTargetActor == currentTarget) {
                return;
            }

            lastTargetActor = currentTarget;
            Vector nearby = new Vector();
            Vector ahead = new Vector();
            // Candidates within the 160-pixel box round the player come first, and then those
            // lying in the facing direction.
            collectNearbyTargets(nearby, targets, false);
            filterByFacing(ahead, nearby);
            Actor selectedTarget;
            // Falls back to the nearby candidates when nothing lies ahead.
            if ((selectedTarget = pickNearest(ahead.isEmpty() ? nearby : ahead, false)) != null) {
                // Only one actor stays marked: the old target's selected flag is cleared before
                // the new one is set.
                if (Character.getPlayer().target != null) {
                    Character.getPlayer().target.selected = false;
                }

                selectedTarget.selected = true;
                Character.getPlayer().target = selectedTarget;
                ActorManager.getNearby().indexOf(selectedTarget);
            }

        } catch (Exception e) {
            // Any exception in the selection is printed and swallowed, which leaves the previous
            // target in place.
            e.printStackTrace();
        }
    }

    /**
     * Adds to result the actors near the player that can be targeted, leaving out the current
     * target. In cycle mode it also skips recently offered actors and returns the nearest of those
     * added.
     */
    public static Actor collectNearbyTargets(Vector result, Vector candidates, boolean cycle) {
        ensureInit();
        Cell cell = null;

        for(int i = 0; i < candidates.size(); ++i) {
            Actor actor = (Actor)candidates.elementAt(i);
            // Kind 1 actors need a monster cell on the map that is not done and flag bit 4 clear;
            // other kinds only exclude the player.
            if (actor.kind == 1) {
                if ((cell = GameMap.monsterAt(actor.id)) == null || cell.done || (actor.flags & 4) == 4) {
                    continue;
                }
            } else if (actor == Character.getPlayer()) {
                continue;
            }

            // An actor counts as near when its 30-pixel box touches the 160-pixel box centred on
            // the player.
            if (intersects(actor.posX - 15, actor.posY - 15, 30, 30, Character.getPlayer().posX - 80, Character.getPlayer().posY - 80, 160, 160) && Character.getPlayer().target != actor) {
                if (cycle && recentTargets.contains(actor)) {
                    continue;
                }

                result.addElement(actor);
            }
        }

        // In cycle mode, each new pick joins the history, so repeated calls step through different
        // nearby actors.
        if (cycle) {
            Actor nearest = pickNearest(result, true);
            if (result.size() != 1 && nearest != null) {
                if (!recentTargets.contains(nearest)) {
                    recentTargets.addElement(nearest);
                    // Once the history exceeds 31 entries, the oldest is dropped.
                    if (recentTargets.size() > 31) {
                        recentTargets.removeElementAt(0);
                    }
                }
            } else {
                // With one or no candidate left, the history is cleared, so the next cycle starts
                // again from all nearby actors.
                recentTargets.removeAllElements();
            }

            return nearest;
        }

        // Outside cycle mode the result list is the only output.
        return null;
    }

    /**
     * Keeps the candidates lying in the player's facing direction, with the same kind 1 rules as
     * collectNearbyTargets; kind 3 is never kept.
     */
    private static void filterByFacing(Vector result, Vector candidates) {
        Cell cell = null;

        candidateLoop:
        for(int i = 0; i < candidates.size(); ++i) {
            Actor actor = (Actor)candidates.elementAt(i);
            if (actor.kind != 1 || (cell = GameMap.monsterAt(actor.id)) != null && !cell.done && (actor.flags & 4) != 4) {
                if (actor.kind == 3) {
                    continue;
                }

                // Direction 1 keeps smaller y, 2 larger y, 3 smaller x and 4 larger x than the
                // player; any other direction keeps nothing.
                switch(Character.getPlayer().direction) {
                    case 1:
                        if (actor.posY >= Character.getPlayer().posY) {
                            continue candidateLoop;
                        }
                        break;
                    case 2:
                        if (actor.posY <= Character.getPlayer().posY) {
                            continue candidateLoop;
                        }
                        break;
                    case 3:
                        if (actor.posX >= Character.getPlayer().posX) {
                            continue candidateLoop;
                        }
                        break;
                    case 4:
                        if (actor.posX <= Character.getPlayer().posX) {
                            continue candidateLoop;
                        }
                        break;
                    default:
                        continue candidateLoop;
                }

                result.addElement(actor);
            }
        }

    }

    /**
     * Returns the candidate closest to the player by squared distance, skipping kind 3;
     * preferKindTwo lets any kind 2 actor beat every other kind.
     */
    private static Actor pickNearest(Vector candidates, boolean preferKindTwo) {
        Actor nearest = null;
        // Starting at (1000, 1000) means a candidate is only taken when its squared distance is
        // under 2,000,000.
        int[] distance = new int[]{1000, 1000};

        for(int i = 0; i < candidates.size(); ++i) {
            Actor actor = (Actor)candidates.elementAt(i);
            if (actor.kind != 3) {
                // The first kind 2 actor found is taken whatever its distance; after that only
                // kind 2 actors are compared.
                if (preferKindTwo) {
                    if (nearest != null && nearest.kind == 2) {
                        if (actor.kind != 2) {
                            continue;
                        }
                    } else if (actor.kind == 2 && (nearest == null || nearest.kind != 2)) {
                        nearest = actor;
                        distance[0] = abs(actor.posX - Character.getPlayer().posX);
                        distance[1] = abs(actor.posY - Character.getPlayer().posY);
                        continue;
                    }
                }

                // Strict comparison keeps the earlier candidate when distances are equal.
                if (distance[0] * distance[0] + distance[1] * distance[1] > abs(actor.posX - Character.getPlayer().posX) * abs(actor.posX - Character.getPlayer().posX) + abs(actor.posY - Character.getPlayer().posY) * abs(actor.posY - Character.getPlayer().posY)) {
                    nearest = actor;
                    distance[0] = abs(actor.posX - Character.getPlayer().posX);
                    distance[1] = abs(actor.posY - Character.getPlayer().posY);
                }
            }
        }

        return nearest;
    }

    /**
     * Opens a resource through AppState; the first failure shows a restart dialog and blocks every
     * later call until loadFailed is cleared.
     */
    public static synchronized InputStream openResource(String path) {
        ensureInit();
        InputStream stream = null;
        if (loadFailed) {
            return null;
        } else {
            // The canvas class is passed along with the path; the lookup itself happens in
            // AppState.
            if ((stream = AppState.openResource(Tribe.canvas().getClass(), path, -4, 0)) == null) {
                loadFailed = true;
                AppState.out.println(path);
                Game.showDialog(-100, 1, "原始文件加载失败，请重新启动游戏.", -1);
                stream = null;
            }

            return stream;
        }
    }

    // Rebuilds a PNG stream (signature, IHDR, PLTE, optional tRNS, IDAT chunks, IEND) from the packed resource format
    public static synchronized Image loadImageResource(String path) {
        ensureInit();
        InputStream source = null;
        DataInputStream input = null;
        ByteArrayOutputStream buffer = null;
        DataOutputStream output = null;

        try {
            // A missing resource returns null here; openResource has already set loadFailed and
            // shown the dialog.
            if ((source = openResource(path)) == null) {
                return null;
            }

            input = new DataInputStream(source);
            buffer = new ByteArrayOutputStream();
            output = new DataOutputStream(buffer);
            // The stream starts with the fixed signature, then the length and type of the header
            // chunk.
            output.writeInt(-1991225785);
            output.writeInt(218765834);
            output.writeInt(13);
            output.writeInt(1229472850);
            // The 13-byte header chunk takes two ints and a byte from the resource plus a fixed
            // int for its last four bytes; the int copied after them is its CRC.
            output.writeInt(input.readInt());
            output.writeInt(input.readInt());
            output.writeByte(input.readByte());
            output.writeInt(50331648);
            output.writeInt(input.readInt());
            // The palette length is both written as the chunk length and used as the exact number
            // of bytes copied.
            int paletteLength = input.readInt();
            output.writeInt(paletteLength);
            output.writeInt(1347179589);

            for(int i = 0; i < paletteLength; ++i) {
                output.writeByte(input.readByte());
            }

            // The palette's CRC is copied unchanged from the resource.
            output.writeInt(input.readInt());
            boolean hasTransparency = false;
            int alphaLength = 0;
            int alphaCrc = 0;
            // The alpha chunk is written only when the resource's flag is true, and its length and
            // CRC come from the resource.
            if (hasTransparency = input.readBoolean()) {
                alphaLength = input.readInt();
                alphaCrc = input.readInt();
            }

            if (hasTransparency) {
                output.writeInt(alphaLength);
                output.writeInt(1951551059);

                // Every palette entry is opaque except the last one
                for(int i = 0; i < alphaLength; ++i) {
                    if (i < alphaLength - 1) {
                        output.writeByte(255);
                    } else {
                        output.writeByte(0);
                    }
                }

                // The stored CRC is written unchanged, so it has to match the generated alpha
                // bytes.
                output.writeInt(alphaCrc);
            }

            // The chunk count is a signed byte, so a value above 127 reads as negative and no data
            // chunks are copied.
            int chunkCount = input.readByte();

            // Each data chunk is copied as length, fixed type, the declared number of bytes, then
            // its CRC from the resource.
            for(int chunk = 0; chunk < chunkCount; ++chunk) {
                int chunkLength = input.readInt();
                output.writeInt(chunkLength);
                output.writeInt(1229209940);

                for(int i = 0; i < chunkLength; ++i) {
                    output.writeByte(input.readByte());
                }

                output.writeInt(input.readInt());
            }

            // Setting input to null after closing keeps the finally block from closing it again.
            input.close();
            input = null;
            // The fixed end chunk closes the stream, with zero length, its type and its constant
            // CRC.
            output.writeInt(0);
            output.writeInt(1229278788);
            output.writeInt(-1371381630);
            byte[] bytes = buffer.toByteArray();
            // The image is decoded from the rebuilt bytes held in memory.
            return Image.createImage(bytes, 0, bytes.length);
        } catch (Exception e) {
            // Any read or decode failure falls through to the null return after cleanup, reported
            // as a missing file is; the flag stays set until setLoadFailed or cleanup clears it.
            loadFailed = true;
            AppState.out.println(path);
            Game.showDialog(-100, 1, "原始文件加载失败，请重新启动游戏.", -1);
        } finally {
            // Streams are closed in reverse order of creation; a failure while closing also sets
            // loadFailed.
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }

                if (buffer != null) {
                    buffer.close();
                }
            } catch (Exception e) {
                loadFailed = true;
            }

        }

        return null;
    }

    /**
     * Each accessor below runs ensureInit first, so the first access from any thread triggers
     * initStatics if needed.
     */
    public static final Font getFont() {
        ensureInit();
        return font;
    }

    /**
     * updateLayout reads this font the next time it runs; a font set later does not change metrics
     * already computed.
     */
    public static final void setFont(Font font) {
        ensureInit();
        GameUi.font = font;
    }

    public static final Random getRandom() {
        ensureInit();
        return random;
    }

    /**
     * randomInt and randomAbs draw from this generator.
     */
    public static final void setRandom(Random random) {
        ensureInit();
        GameUi.random = random;
    }

    public static final Actor getLastTargetActor() {
        ensureInit();
        return lastTargetActor;
    }

    /**
     * Setting null makes the next refreshTargets choose again even if the player keeps the same
     * target.
     */
    public static final void setLastTargetActor(Actor lastTargetActor) {
        ensureInit();
        GameUi.lastTargetActor = lastTargetActor;
    }

    public static final ItemSlot getOwnFusedSoul() {
        ensureInit();
        return ownFusedSoul;
    }

    public static final void setOwnFusedSoul(ItemSlot ownFusedSoul) {
        ensureInit();
        GameUi.ownFusedSoul = ownFusedSoul;
    }

    public static final ItemSlot getOtherFusedSoul() {
        ensureInit();
        return otherFusedSoul;
    }

    public static final void setOtherFusedSoul(ItemSlot otherFusedSoul) {
        ensureInit();
        GameUi.otherFusedSoul = otherFusedSoul;
    }

    public static final int getListRows() {
        ensureInit();
        return listRows;
    }

    /**
     * The next updateLayout overwrites this value.
     */
    public static final void setListRows(int listRows) {
        ensureInit();
        GameUi.listRows = listRows;
    }

    public static final int getGridCellWidth() {
        ensureInit();
        return gridCellWidth;
    }

    public static final void setGridCellWidth(int gridCellWidth) {
        ensureInit();
        GameUi.gridCellWidth = gridCellWidth;
    }

    public static final int getBagSlots() {
        ensureInit();
        return bagSlots;
    }

    public static final void setBagSlots(int bagSlots) {
        ensureInit();
        GameUi.bagSlots = bagSlots;
    }

    public static final int getEquipListSlots() {
        ensureInit();
        return equipListSlots;
    }

    public static final void setEquipListSlots(int equipListSlots) {
        ensureInit();
        GameUi.equipListSlots = equipListSlots;
    }

    public static final int getGridColumns() {
        ensureInit();
        return gridColumns;
    }

    /**
     * The next updateLayout overwrites this value, as with the other grid metrics.
     */
    public static final void setGridColumns(int gridColumns) {
        ensureInit();
        GameUi.gridColumns = gridColumns;
    }

    public static final int getGridRows() {
        ensureInit();
        return gridRows;
    }

    public static final void setGridRows(int gridRows) {
        ensureInit();
        GameUi.gridRows = gridRows;
    }

    public static final int getHalfGridRows() {
        ensureInit();
        return halfGridRows;
    }

    public static final void setHalfGridRows(int halfGridRows) {
        ensureInit();
        GameUi.halfGridRows = halfGridRows;
    }

    public static final int getSlotColumns() {
        ensureInit();
        return slotColumns;
    }

    public static final void setSlotColumns(int slotColumns) {
        ensureInit();
        GameUi.slotColumns = slotColumns;
    }

    public static final String getStatusText() {
        ensureInit();
        return statusText;
    }

    public static final void setStatusText(String statusText) {
        ensureInit();
        GameUi.statusText = statusText;
    }

    public static final ItemSlot getPickedSlot() {
        ensureInit();
        return pickedSlot;
    }

    public static final void setPickedSlot(ItemSlot pickedSlot) {
        ensureInit();
        GameUi.pickedSlot = pickedSlot;
    }

    public static final int getFontHeight() {
        ensureInit();
        return fontHeight;
    }

    public static final void setFontHeight(int fontHeight) {
        ensureInit();
        GameUi.fontHeight = fontHeight;
    }

    public static final int getCharWidth() {
        ensureInit();
        return charWidth;
    }

    public static final void setCharWidth(int charWidth) {
        ensureInit();
        GameUi.charWidth = charWidth;
    }

    public static final int getLineHeight() {
        ensureInit();
        return lineHeight;
    }

    public static final void setLineHeight(int lineHeight) {
        ensureInit();
        GameUi.lineHeight = lineHeight;
    }

    public static final int getScreenWidth() {
        ensureInit();
        return screenWidth;
    }

    /**
     * The drawing helpers use this value for their full-screen clip reset; updateLayout overwrites
     * it whenever the canvas reports a positive width.
     */
    public static final void setScreenWidth(int screenWidth) {
        ensureInit();
        GameUi.screenWidth = screenWidth;
    }

    public static final int getScreenHeight() {
        ensureInit();
        return screenHeight;
    }

    public static final void setScreenHeight(int screenHeight) {
        ensureInit();
        GameUi.screenHeight = screenHeight;
    }

    public static final int getCameraX() {
        ensureInit();
        return cameraX;
    }

    /**
     * Stored as given; only updateCamera's own values pass through the short cast.
     */
    public static final void setCameraX(int cameraX) {
        ensureInit();
        GameUi.cameraX = cameraX;
    }

    public static final int getCameraY() {
        ensureInit();
        return cameraY;
    }

    public static final void setCameraY(int cameraY) {
        ensureInit();
        GameUi.cameraY = cameraY;
    }

    public static final int getViewOffsetX() {
        ensureInit();
        return viewOffsetX;
    }

    public static final void setViewOffsetX(int viewOffsetX) {
        ensureInit();
        GameUi.viewOffsetX = viewOffsetX;
    }

    public static final int getViewOffsetY() {
        ensureInit();
        return viewOffsetY;
    }

    public static final void setViewOffsetY(int viewOffsetY) {
        ensureInit();
        GameUi.viewOffsetY = viewOffsetY;
    }

    public static final int getScrollX() {
        ensureInit();
        return scrollX;
    }

    public static final void setScrollX(int scrollX) {
        ensureInit();
        GameUi.scrollX = scrollX;
    }

    public static final int getScrollY() {
        ensureInit();
        return scrollY;
    }

    public static final void setScrollY(int scrollY) {
        ensureInit();
        GameUi.scrollY = scrollY;
    }

    public static final ChatPanel getMainLog() {
        ensureInit();
        return mainLog;
    }

    public static final void setMainLog(ChatPanel mainLog) {
        ensureInit();
        GameUi.mainLog = mainLog;
    }

    public static final ChatPanel getDialogLog() {
        ensureInit();
        return dialogLog;
    }

    public static final void setDialogLog(ChatPanel dialogLog) {
        ensureInit();
        GameUi.dialogLog = dialogLog;
    }

    public static final ChatPanel[] getChannelLogs() {
        ensureInit();
        return channelLogs;
    }

    /**
     * addChannelMessage and updateLayout index this array by channel without bounds checks.
     */
    public static final void setChannelLogs(ChatPanel[] channelLogs) {
        ensureInit();
        GameUi.channelLogs = channelLogs;
    }

    public static final ChatPanel getChatLog() {
        ensureInit();
        return chatLog;
    }

    public static final void setChatLog(ChatPanel chatLog) {
        ensureInit();
        GameUi.chatLog = chatLog;
    }

    public static final ChatPanel getPromptLog() {
        ensureInit();
        return promptLog;
    }

    public static final void setPromptLog(ChatPanel promptLog) {
        ensureInit();
        GameUi.promptLog = promptLog;
    }

    public static final boolean[] getChannelUpdated() {
        ensureInit();
        return channelUpdated;
    }

    /**
     * The array must cover every channel index that addChannelMessage accepts.
     */
    public static final void setChannelUpdated(boolean[] channelUpdated) {
        ensureInit();
        GameUi.channelUpdated = channelUpdated;
    }

    public static final boolean isChatUpdated() {
        ensureInit();
        return chatUpdated;
    }

    public static final void setChatUpdated(boolean chatUpdated) {
        ensureInit();
        GameUi.chatUpdated = chatUpdated;
    }

    public static final boolean isRefreshRequested() {
        ensureInit();
        return refreshRequested;
    }

    public static final void setRefreshRequested(boolean refreshRequested) {
        ensureInit();
        GameUi.refreshRequested = refreshRequested;
    }

    public static final Vector getRecentTargets() {
        ensureInit();
        return recentTargets;
    }

    /**
     * collectNearbyTargets uses this vector without a null check.
     */
    public static final void setRecentTargets(Vector recentTargets) {
        ensureInit();
        GameUi.recentTargets = recentTargets;
    }

    public static final boolean isLoadFailed() {
        ensureInit();
        return loadFailed;
    }

    /**
     * Clearing it lets openResource try loading resources again after a failure.
     */
    public static final void setLoadFailed(boolean loadFailed) {
        ensureInit();
        GameUi.loadFailed = loadFailed;
    }

    /**
     * Sets the defaults that apply before updateLayout. The font is not set here, and channel log
     * slots stay null until updateLayout fills them.
     */
    public static void initStatics() {
        random = new Random();
        listRows = 9;
        gridCellWidth = 21;
        bagSlots = 32;
        equipListSlots = 10;
        slotColumns = 9;
        statusText = "";
        screenWidth = 176;
        screenHeight = 208;
        // Both channel arrays have 7 slots, which addChannelMessage's channel range has to
        // respect.
        channelLogs = new ChatPanel[7];
        channelUpdated = new boolean[7];
        recentTargets = new Vector(32);
        loadFailed = false;
    }

    // Runs the static initializer once, making other threads wait until it has finished
    public static void ensureInit() {
        // The fast path returns once initialisation has finished, without taking the lock.
        try {
            if (initState == 2) {
                return;
            }

            // The initialising thread re-enters freely, since waiting for itself would deadlock.
            if (initThread == Thread.currentThread()) {
                return;
            }

            // The Class object returned by AppState.loadMidletClass is the monitor every thread
            // shares for this setup.
            Class lock = AppState.loadMidletClass("berk.ui.GameUi", -4, 0);
            synchronized(lock) {
                // Other threads wait while a run is in progress and then read the outcome.
                while(initState == 1) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }

                if (initState == 2) {
                    return;
                }

                // A failed setup is not retried; the exception is passed on unchecked by rethrow
                // in the outer catch.
                if (initState == 3) {
                    throw new Exception();
                }

                // State 1 and the owner thread are set under the lock, so only the first thread that
                // sees state 0 runs initStatics.
                initState = 1;
                initThread = Thread.currentThread();
            }

            // initStatics runs outside the lock, so threads that call in meanwhile block in the
            // wait loop above.
            try {
                initStatics();
            } catch (Exception e) {
                initState = 3;
                e.printStackTrace();
            }

            // On failure, waiters are woken to see state 3, and this thread throws.
            if (initState == 3) {
                synchronized(lock) {
                    initThread = null;
                    lock.notifyAll();
                }

                throw new RuntimeException();
            }

            // The done state is published under the lock, and all waiting threads are woken.
            synchronized(lock) {
                initState = 2;
                lock.notifyAll();
            }

            // The callback is queued after waiters are released and before the owner mark is
            // cleared.
            AppState.queueCallback(11, -4, 0);
            initThread = null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    /**
     * Resets every static to its zero value and initState to 0, so the next ensureInit runs
     * initStatics again and updateLayout must rebuild the logs.
     */
    public static void cleanup() {
        font = null;
        random = null;
        lastTargetActor = null;
        ownFusedSoul = null;
        otherFusedSoul = null;
        listRows = 0;
        gridCellWidth = 0;
        bagSlots = 0;
        equipListSlots = 0;
        gridColumns = 0;
        gridRows = 0;
        halfGridRows = 0;
        slotColumns = 0;
        statusText = null;
        pickedSlot = null;
        fontHeight = 0;
        charWidth = 0;
        lineHeight = 0;
        screenWidth = 0;
        screenHeight = 0;
        cameraX = 0;
        cameraY = 0;
        viewOffsetX = 0;
        viewOffsetY = 0;
        scrollX = 0;
        scrollY = 0;
        mainLog = null;
        dialogLog = null;
        channelLogs = null;
        chatLog = null;
        promptLog = null;
        channelUpdated = null;
        chatUpdated = false;
        refreshRequested = false;
        recentTargets = null;
        loadFailed = false;
        // Resetting the state last means a fresh initialisation will restore the defaults.
        initState = 0;
        initThread = null;
    }

    /**
     * The unchecked cast lets a checked Throwable escape as if it were a RuntimeException; the
     * return type only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
