package berk.ui;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * CharacterCreationScreen, the painter of the menu frames: frames are set up through
 * PopupMenu.dispatch as the game sets them, painted with paintAll into an Image, and the tests
 * check what the painter computes (wrapped selections, pending actions from taps, capped rows).
 */
public class PainterTest {
    CharCreateState s;

    @Before
    public void setUp() {
        MenuRig.setUp();
    }

    /** Sets a pointer event on the top frame and paints once. */
    static void tap(int x, int y, int action) {
        CharCreateState t = MenuRig.top();
        t.pointerX = x;
        t.pointerY = y;
        t.pointerAction = action;
        MenuRig.paint();
    }

    static int sw() { return GameUi.getScreenWidth(); }
    static int sh() { return GameUi.getScreenHeight(); }
    static int lh() { return GameUi.getLineHeight(); }

    @Test
    public void paintAllDrawsFirstActiveFrameThenTopAndMapMode() {
        MenuRig.inGame();
        Game.setViewMode(4);
        MenuRig.paint(); // the map frame draws the canvas full and becomes active
        PopupMenu.dispatch(2, null); // full-screen task list
        MenuRig.paint(); // not active yet: map, then the list on top
        MenuRig.paint(); // the list is now the first active frame: drawn over the map view
        PopupMenu.dispatch(1, null); // popup on top of the list
        MenuRig.paint();
        assertEquals("[0:full, 0:full, 2:over, 2:over]", MenuRig.screen.renders.toString());
        assertEquals(1, MenuRig.top().progress);
        assertTrue(MenuRig.top().parent.active);
        assertFalse(MenuRig.top().active);
    }

    @Test
    public void popupListWrapsSelectionAndTurnsTapsIntoActions() {
        MenuRig.inGame();
        PopupMenu.dispatch(1, null); // 9 entries
        s = MenuRig.top();
        s.selection = 9;
        MenuRig.paint();
        assertEquals(0, s.selection);
        s.selection = -1;
        MenuRig.paint();
        assertEquals(8, s.selection);
        int rows = Math.min(9, GameUi.getListRows());
        int boxX = (sw() - 89) / 2, boxY = (sh() - (14 + (lh() - 1) * rows)) / 2;
        int row2 = boxY + 7 + 2 * (lh() - 1) + 1;
        tap(boxX + 10, row2, 1); // press moves the selection
        assertEquals(2, s.selection);
        tap(boxX + 10, row2, 2); // release confirms
        assertEquals(-5, Game.pendingAction);
        tap(1, 1, 2); // release outside the box backs out
        assertEquals(-7, Game.pendingAction);
        assertEquals(0, s.pointerAction);
    }

    @Test
    public void characterSelectCreateAndStatAllocation() {
        Game.characters().addElement(new Object[] {"Ann", new int[] {7, 2}});
        PopupMenu.dispatch(193, null);
        s = MenuRig.top();
        s.column = 3; // one past the three slots
        s.row = -1;
        MenuRig.paint();
        assertEquals(0, s.column);
        assertEquals(1, s.row);
        int top = lh() + 9 - 1, tileW = (sw() - 8) / 2;
        tap(4 + tileW + 5, top + 5, 1); // press on the second tile: a create slot
        assertEquals(1, s.column);
        assertEquals(0, s.row);

        PopupMenu.dispatch(194, null); // create character
        s = MenuRig.top();
        s.row = 1; // class choice
        s.mode = 1;
        s.mode++; // an arrow past the last class
        MenuRig.paint();
        assertEquals(0, s.mode);
        s.row = 9;
        MenuRig.paint();
        assertEquals(3, s.row); // rows clamp to the name row

        // stat allocation waits for the player's details, then shows them
        MenuRig.inGame();
        Character me = Game.getPlayer();
        me.diffA = -1;
        PopupMenu.dispatch(15, null);
        MenuRig.paint();
        assertEquals(0, MenuRig.top().progress);
        me.diffA = 5;
        me.getInfo().points[1] = 42;
        MenuRig.paint();
        assertEquals(1, MenuRig.top().progress);
        assertTrue(GameUi.getMainLog().content.elementAt(0).toString().indexOf("42") > 0);
    }

    @Test
    public void bagPanelEquipmentBarBlinksLowDurabilityAndGridsClamp() {
        MenuRig.inGame();
        Character2 worn = Character2.byId(5);
        worn.name = "Kiem";
        worn.stats = new char[] {0, 3, 0}; // durability 3
        Character.equippedItems()[1] = worn;
        ItemSlot held = new ItemSlot();
        held.item = Character2.byId(7);
        held.count = 1;
        Character2.getBag().addElement(held);
        PopupMenu.dispatch(14, null);
        s = MenuRig.top();
        int imageX = (sw() - GameConfig.imgZbk.getWidth()) / 2;
        int imageY = 9 + lh() + (37 - GameConfig.imgZbk.getHeight()) / 2;
        int ox = imageX + 8 + 18, oy = imageY + 2;
        Game.frameCounter = 2;
        MenuRig.paint();
        assertEquals(0xff0000, rgb(ox, oy + 8)); // red outline on even frames
        Game.frameCounter = 3;
        MenuRig.paint();
        assertTrue(rgb(ox, oy + 8) != 0xff0000);
        tap(ox + 5, oy + 5, 1); // press on the worn item selects the equipment bar
        assertEquals(1, s.mode);
        assertEquals(1, s.row);
        s.mode = 0;
        s.pointerAction = 0;
        s.selection = 99;
        MenuRig.paint();
        assertEquals(GameUi.getIconSize() - 1, s.selection); // the bag grid clamps its cursor

        PopupMenu.dispatch(95, null); // warehouse: storage above, bag below
        s = MenuRig.top();
        s.mode = 1;
        s.row = -4;
        s.selection = 500;
        MenuRig.paint();
        assertEquals(0, s.row);
        assertEquals(500, s.selection); // only the active grid clamps its cursor
    }

    @Test
    public void skillGridChatTabsAndExitDialog() {
        MenuRig.inGame();
        GameUi.addChannelMessage("hi", 0xffffff, 2);
        assertTrue(GameUi.channelUpdated[2]);
        PopupMenu.dispatch(163, null); // chat tabs
        s = MenuRig.top();
        MenuRig.paint();
        s.mode = 1;
        PopupMenu.handleAction(-4);
        PopupMenu.handleAction(-4);
        assertEquals(2, GameConfig.currentSlot);
        assertFalse(GameUi.channelUpdated[2]); // reading the tab clears its unread flag
        s.column = 7;
        MenuRig.paint();
        assertEquals(0, s.column);

        PopupMenu.dispatch(186, null);
        PopupMenu.dispatch(209, null); // exit dialog from the login menu
        assertEquals(209, MenuRig.top().code);
        tap(sw() - 2, sh() - 2, 2);
        assertEquals(-7, Game.pendingAction);
        tap(2, sh() - 2, 2);
        assertEquals(-6, Game.pendingAction);
    }

    @Test
    public void framedPanelsMarkActiveAndFooterScrollBarTaps() {
        MenuRig.inGame();
        PopupMenu.dispatch(2, null); // a full-screen list in an action panel
        s = MenuRig.top();
        MenuRig.paint();
        assertTrue(s.active);
        int footer = sh() - 9 - lh() + 2;
        tap(3, footer, 2);
        assertEquals(-6, Game.pendingAction);
        Game.setModal(true);
        tap(sw() - 3, footer, 2);
        assertEquals(-7, Game.pendingAction);

        GameUi.setListRows(3); // a short screen: the popup shows 3 of its 9 rows
        PopupMenu.dispatch(1, null);
        s = MenuRig.top();
        s.scrollRow = 5;
        int boxX = (sw() - 89) / 2, boxY = (sh() - (14 + (lh() - 1) * 3)) / 2;
        tap(boxX + 10, boxY + 8, 1); // first visible row
        assertEquals(4, s.selection);
        int barH = 3 * (lh() - 1) + 14;
        tap(boxX + 89 + 1, boxY + barH - 2, 2); // release below the thumb pages down
        assertEquals(6, s.scrollRow);
    }

    static int rgb(int x, int y) {
        int[] px = new int[1];
        MenuRig.image.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xffffff;
    }
}
