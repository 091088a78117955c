/*
 * Drives GameUi's static helpers directly, with no running game loop: layout arithmetic, channel
 * and chat logs, drawing and clipping, scroll bars, camera and scroll, packed-image loading and
 * caching, target picking and small index and bit helpers. Each test starts from TestRig.up() and
 * checks results through GameUi's getters, shared statics such as Game.pendingAction and
 * Game.dialogId, and pixels read back with TestRig.rgb. Several expectations restate GameUi's own
 * margin arithmetic, so a layout change there must be mirrored here.
 */
package berk.ui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** GameUi: layout, logs and channels, drawing helpers, scroll bars, camera, packed images, index helpers. */
public class GameUiTest {
    @Before
    public void setUp() {
        TestRig.up();
        // Game.pendingAction is a shared static that the scroll-bar helpers write; a value left by
        // an earlier test would make those asserts pass or fail for the wrong reason.
        Game.pendingAction = 0;
    }

    @Test
    public void layoutFollowsCanvasAndFont() {
        int w = GameUi.getScreenWidth(), h = GameUi.getScreenHeight(), lh = GameUi.getLineHeight();
        assertEquals(TestRig.canvas.getHeight(), h);
        assertEquals(GameUi.getFont().getHeight() + 8, lh);
        // The grid takes 20-pixel cells after 22 pixels of margin, e.g. a 240-pixel screen gives
        // (240 - 22) / 20 = 10 columns.
        assertEquals((w - 22) / 20, GameUi.getGridColumns());
        // The list is capped at 9 rows; for example a height of 320 and a line height of 20 give
        // 288 / 19 = 15, so 9.
        assertEquals(Math.min(9, (h - 32) / (lh - 1)), GameUi.getListRows());
        ChatPanel main = GameUi.getMainLog();
        assertEquals(9 + lh + 7, main.y);
        assertEquals(h - 18 - lh * 2 + 2 - 14, main.height);
        ChatPanel chat = GameUi.getChatLog(); // GameConfig.chatLines (1) lines above the bottom bar
        assertEquals(ChatPanel.getLineHeight(), chat.height);
        assertEquals(h - chat.height - 22, chat.y);
        // Each channel has its own panel object, so text added to one channel never shows in
        // another.
        assertNotSame(GameUi.getChannelLogs()[0], GameUi.getChannelLogs()[6]);
    }

    @Test
    public void channelMessagesGoToTheirLogAndSomeToChat() {
        GameUi.addChannelMessage("hi", 0xff0000, 2);
        GameUi.addChannelMessage("guild", 0x00ff, 4);
        GameUi.addChannelMessage("lost", 0xffffff, 7);
        assertEquals("<颜色ff0000>hi", GameUi.getChannelLogs()[2].content.elementAt(0));
        // The colour tag is the hex value with no zero padding: 0x00ff becomes "ff", not "0000ff".
        assertEquals("<颜色ff>guild", GameUi.getChannelLogs()[4].content.elementAt(0));
        assertTrue(GameUi.getChannelUpdated()[4] && !GameUi.getChannelUpdated()[5]);
        assertEquals(1, GameUi.getChatLog().content.size()); // channel 4 stays out of the chat log
        assertTrue(GameUi.isChatUpdated());
        GameUi.addChannelMessage("all", 0, 0);
        assertEquals(2, GameUi.getChatLog().content.size());
        // Rebuilding the layout replaces the panels, so every log starts empty again.
        GameUi.updateLayout(); // a new layout starts with empty logs
        assertEquals(0, GameUi.getChannelLogs()[2].content.size());
    }

    @Test
    public void drawingHelpers() {
        Image img = TestRig.blank(60, 30);
        Graphics g = img.getGraphics();
        // The return value is the number of cells drawn: two digits for 42.
        assertEquals(2, GameUi.drawSmallNumber(g, 42, 0, 10, 0xffffff));
        assertEquals(3, GameUi.drawSmallNumber(g, -42, 0, 10, 0xffffff)); // the sign counts as a cell
        // The probes at x 40 and x 41 pin the clamped edge with exact RGB values, so a colour
        // change in drawBar also breaks them.
        GameUi.drawBar(g, 0, 0, 50, 40, 0); // fill clamped to the 40-pixel track
        assertEquals(16646154, TestRig.rgb(img, 40, 1));
        assertEquals(0, TestRig.rgb(img, 41, 1));
        // A negative value with style 1; the probe at (1, 21) pins the colour drawn there.
        GameUi.drawBar(g, 0, 20, -5, 40, 1);
        assertEquals(8618883, TestRig.rgb(img, 1, 21));
        Image src = Image.createImage(10, 10);
        src.getGraphics().fillRect(0, 0, 10, 10);
        Image out = TestRig.blank(60, 30); // a 10 x 10 block clipped to the band y 10..14
        // The source is filled in the default black and drawn at y 5, so it spans rows 5..14; the
        // panel keeps only rows 10..14, leaving row 9 and row 15 white.
        GameUi.drawRegionClipped(out.getGraphics(), src, 20, 5, 0, 0, 10, 10, 0, new ChatPanel(0, 10, 60, 5));
        assertEquals(0xffffff, TestRig.rgb(out, 20, 9));
        assertEquals(0, TestRig.rgb(out, 29, 14));
        assertEquals(0xffffff, TestRig.rgb(out, 20, 15));
    }

    @Test
    public void scrollBarsTurnTapsIntoCommands() {
        Graphics g = TestRig.blank(200, 200).getGraphics();
        CharCreateState p = new CharCreateState();
        // The thumb length is 100 * 100 / 400 = 25 pixels, so a tap at y 50 lands below it; the
        // tap is consumed, resetting pointerAction to 0.
        p.pointerX = 101; p.pointerY = 50; p.pointerAction = 2; // 100 of 400: thumb 0..25
        GameUi.drawVerticalScrollBar(g, p, 100, 0, 3, 100, 400, 0);
        assertEquals(-2, Game.pendingAction);
        assertEquals(0, p.pointerAction);
        // A drag keeps pointerAction at 1 rather than consuming it, so later frames keep following
        // the pointer.
        p.pointerY = 10; p.lastPointerY = 5; p.pointerAction = 1; // dragging the thumb up
        Game.pendingAction = 0;
        GameUi.drawVerticalScrollBar(g, p, 100, 0, 3, 100, 400, 0);
        assertEquals(-2, Game.pendingAction);
        assertEquals(1, p.pointerAction);
        p.pointerAction = 2; // thumb at the bottom: the tap is above it
        // With the scroll at 390 of 400 the thumb sits at the bottom, and the same y 10 is now
        // above it, giving -1 instead of -2.
        GameUi.drawVerticalScrollBar(g, p, 100, 0, 3, 100, 400, 390);
        assertEquals(-1, Game.pendingAction);
        p.pointerX = 10; p.pointerY = 101; p.pointerAction = 2;
        // The horizontal bar reports a tap left of the thumb as -3.
        GameUi.drawHorizontalScrollBar(g, p, 0, 100, 100, 3, 400, 390);
        assertEquals(-3, Game.pendingAction);
        // The list bar only reacts when the state passed in is GameConfig.session; with 5 of 20
        // rows visible the thumb is 100 * 5 / 20 = 25 pixels.
        GameConfig.session = p; // list bar: 20 rows, 5 visible; index 0: thumb 0..25
        p.pointerX = 50; p.pointerY = 60; p.pointerAction = 2;
        assertEquals(3, GameUi.drawListScrollBar(g, p, 0, 50, 0, 3, 100, 20, 5));
        p.pointerY = 64; p.pointerAction = 1; // index 10: thumb 40..65, dragged to 64
        assertEquals(12, GameUi.drawListScrollBar(g, p, 10, 50, 0, 3, 100, 20, 5));
        CharCreateState other = new CharCreateState();
        other.code = 5; // not the top frame: ignored
        p.pointerAction = 2;
        // A state that is not the session gets 0 back, and the shared pointer action stays 2.
        assertEquals(0, GameUi.drawListScrollBar(g, other, 0, 50, 0, 3, 100, 20, 5));
        assertEquals(2, p.pointerAction);
    }

    @Test
    public void cameraAndScrollStayInsideContent() {
        GameMap map = new GameMap();
        map.width = map.height = 20; // 960 x 480 pixels
        int w = GameUi.getScreenWidth(), h = GameUi.getScreenHeight();
        GameUi.updateCamera(50, 30, map);
        assertEquals(0, GameUi.getCameraX() + GameUi.getCameraY());
        GameUi.updateCamera(500, 200, map);
        assertEquals(500 - w / 2, GameUi.getCameraX());
        // The vertical offset of 50 is part of the expected camera position, so the player at
        // (500, 200) is centred below it.
        assertEquals(50 + 200 - h / 2, GameUi.getCameraY());
        GameUi.updateCamera(950, 470, map);
        // At the map's far corner the camera is clamped so the view ends at the content's right
        // and bottom edges.
        assertEquals(960 - w, GameUi.getCameraX());
        assertEquals(50 + 480 - h, GameUi.getCameraY());
        map.width = map.height = 3;
        GameUi.updateCamera(950, 470, map);
        // A map narrower than the screen pins the camera to 0.
        assertEquals(0, GameUi.getCameraX());
        GameUi.updateScroll(290, 10, 300, 80, 100, 100);
        assertEquals(200, GameUi.getScrollX());
        // The scroll value is kept between calls: when the second item already fits, it stays at
        // the 200 set by the previous call.
        GameUi.updateScroll(10, 10, 90, 80, 100, 100); // fits: unchanged
        assertEquals(200, GameUi.getScrollX());
    }

    @Test
    public void packedImagesLoadAndCache() throws Exception {
        TestRig.put("/zt/7.h", TestRig.halves(6, 3));
        Image img = GameUi.loadImageResource("/zt/7.h");
        assertEquals(6, img.getWidth());
        assertEquals(3, img.getHeight());
        Image out = TestRig.blank(8, 4);
        out.getGraphics().drawImage(img, 0, 0, 0);
        assertEquals(0xff0000, TestRig.rgb(out, 2, 2));
        assertEquals(0x0000ff, TestRig.rgb(out, 3, 0));
        ActorList cache = new ActorList();
        // The second call returns the same Image object, so the cache is consulted before loading.
        assertSame(GameUi.loadCachedImage(7, cache, "/zt/"), GameUi.loadCachedImage(7, cache, "/zt/"));
        TestRig.put("/zt/8.h", new byte[] {0, 0, 0, 6, 0}); // cut short
        Game.dialogId = 0;
        assertNull(GameUi.loadImageResource("/zt/8.h"));
        // A truncated file both returns null and sets the shared load-failed flag.
        assertTrue(GameUi.isLoadFailed());
        assertEquals("reported as a missing file is", -100, Game.dialogId);
        // The flag is cleared here; otherwise the missing-file case below would be refused by the
        // flag instead of by the missing resource.
        GameUi.setLoadFailed(false);
        Game.dialogId = 0;
        assertNull(GameUi.loadCachedImage(9, cache, "/zt/")); // no such file
        // A missing id is recorded in the cache, so later lookups can skip it.
        assertTrue(cache.isMissing(new Integer(9)));
        assertEquals(-100, Game.dialogId);
        // Once a file is missing the flag stays set, and even the file that loaded before returns
        // null.
        assertNull(GameUi.loadImageResource("/zt/7.h")); // after a missing file nothing more loads
    }

    @Test
    public void aTargetIsPickedWithinReachOnly() {
        Actor player = Character.getPlayer();
        player.target = null;
        Actor far = new Actor(), near = new Actor();
        far.kind = near.kind = 2;
        far.posX = player.posX + 200;
        far.posY = near.posY = player.posY;
        near.posX = player.posX + 20;
        java.util.Vector targets = new java.util.Vector();
        targets.addElement(far);
        GameUi.refreshTargets(targets);
        // At 200 pixels away the only candidate is out of reach, so the target stays null.
        assertNull(player.target);
        targets.addElement(near);
        GameUi.refreshTargets(targets);
        assertSame(near, player.target);
        // The player is a shared static, so its target is cleared for later tests.
        player.target = null;
    }

    @Test
    public void indexAndGeometryHelpers() {
        assertEquals(4, GameUi.wrapIndex(-1, 5));
        assertEquals(0, GameUi.wrapIndex(5, 5));
        assertEquals(0, GameUi.clampIndex(-3, 5));
        assertEquals(4, GameUi.clampIndex(9, 5));
        // Index 0 moving down lands on 3, half of the 5-row page, rather than on 1.
        assertEquals(3, GameUi.scrollIndex(0, 20, 5, 1)); // out of the top zone jumps half a page
        assertEquals(7, GameUi.scrollIndex(8, 20, 5, -1));
        assertEquals(16, GameUi.scrollIndex(19, 20, 5, -1));
        assertEquals(1, GameUi.scrollIndex(1, 3, 5, 1)); // a list that fits is not moved
        // A window of 6 around 5 starts 3 before it (2..8); near the end (18) it is shifted back
        // to 14..20, and a 4-row list is shown whole as 0..4.
        assertArrayEquals(new int[] {2, 8}, GameUi.visibleRange(5, 20, 6));
        assertArrayEquals(new int[] {14, 20}, GameUi.visibleRange(18, 20, 6));
        assertArrayEquals(new int[] {0, 4}, GameUi.visibleRange(3, 4, 6));
        // A point farther than 5 from (100, 50) is pulled back toward it; one within reach, (103,
        // 50), comes back unchanged.
        assertArrayEquals(new int[] {104, 46}, GameUi.limitDistance(110, 40, 100, 50, 5));
        assertArrayEquals(new int[] {103, 50}, GameUi.limitDistance(103, 50, 100, 50, 5));
        assertTrue(GameUi.intersects(0, 0, 10, 10, 10, 10, 5, 5)); // shared edge
        assertFalse(GameUi.intersects(0, 0, 10, 10, 11, 0, 5, 5));
        // The flag is inverted: true clears the bit (0xff becomes 0xf7) and false sets it (0
        // becomes 0x80).
        assertEquals((byte) 0xf7, GameUi.updateBit(true, 3, (byte) 0xff));
        assertEquals((byte) 0x80, GameUi.updateBit(false, 7, (byte) 0));
        assertTrue(GameUi.isDigits("0123") && !GameUi.isDigits("12a"));
    }
}
