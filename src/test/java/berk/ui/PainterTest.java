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

    /** Opens a menu, paints it, then a key on it (the loop paints between). */
    static void pick(int menu, int key) {
        PopupMenu.dispatch(menu, null);
        MenuRig.paint();
        PopupMenu.handleAction(key);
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
    public void characterSelectCreateAndStatAllocation() throws Exception {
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

        // stat allocation waits for the player's profile (6), then shows it; a point needs a sect
        MenuRig.inGame();
        Game.getPlayer().diffA = -1;
        PopupMenu.dispatch(15, null);
        MenuRig.paint();
        assertEquals(0, MenuRig.top().progress);
        MenuRig.reply(6, MenuRig.profile(0));
        MenuRig.paint();
        assertEquals(1, MenuRig.top().progress);
        assertTrue(GameUi.getMainLog().content.elementAt(0).toString().indexOf("80") > 0);
        int fh = GameUi.getFontHeight(), content = sh() - 18 - lh() * 2 + 2;
        int plusY = 9 + lh() - 1 + content - fh - (fh * 3 + 8) - 1 + 4 + (fh - 11) / 2;
        tap(sw() / 2 - 13, plusY + 2, 1); // press on the first attribute's plus box
        tap(sw() / 2 - 13, plusY + 2, 2);
        PopupMenu.handleAction(Game.pendingAction);
        assertTrue(Game.dialogVisible); // no sect: refused
        assertEquals(0, Character.getAttrX());
        MenuRig.reply(6, MenuRig.profile(2));
        MenuRig.paint(); // a new profile is shown again on the next frame
        PopupMenu.handleAction(-5);
        assertEquals(1, Character.getAttrX());
        int saveY = lh() + 8 + content - fh - 1;
        tap(sw() / 2 + 31, saveY + 1, 1); // press and release on Save
        tap(sw() / 2 + 31, saveY + 1, 2);
        PopupMenu.handleAction(Game.pendingAction);
        assertEquals("+123", MenuRig.sent());
    }

    @Test
    public void bagPanelEquipmentBarBlinksLowDurabilityAndGridsClamp() {
        MenuRig.inGame();
        Item worn = Item.byId(5);
        worn.name = "Kiem";
        worn.stats = new char[] {0, 3, 0}; // durability 3
        Character.equippedItems()[1] = worn;
        ItemSlot held = new ItemSlot();
        held.item = Item.byId(7);
        held.count = 1;
        Item.getBag().addElement(held);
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
        assertEquals(GameUi.getBagSlots() - 1, s.selection); // the bag grid clamps its cursor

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
        assertEquals(2, GameConfig.currentChannel);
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

    @Test
    public void skillGridClampsAndTapsThenMountDetailsWaitForTheReply() {
        MenuRig.inGame();
        for (int id = 1; id <= 3; id++) { // a chain: each skill one cell down-right of its parent
            ItemBag skill = new ItemBag();
            skill.id = id;
            skill.parentId = id - 1;
            skill.col = skill.row = (byte) (id - 1);
            ItemBag.getSkills().addElement(skill);
        }
        pick(1, 52); // "4.Ky nang"
        s = MenuRig.top();
        assertArrayEquals(new int[] {3, 3}, (int[]) s.data);
        s.mode = 9;
        MenuRig.paint();
        assertEquals(2, s.mode); // clamped; the cursor cell follows the skill
        assertEquals(2, s.column);
        int cellX = 8 + (sw() - 19 - 60) / 2 - GameUi.getScrollX(), cellY = lh() + 18 - GameUi.getScrollY();
        tap(cellX + 5, cellY + 5, 2); // first tap selects skill 1
        assertEquals(0, s.mode);
        assertEquals(1, ItemBag.getSelectedId());
        Game.setPendingAction(0);
        tap(cellX + 5, cellY + 5, 2); // a second tap opens it
        assertEquals(-5, Game.pendingAction);

        MenuRig.inGame();
        Character.getPlayer().mountId = 12;
        pick(1, 54); // "6.Ngua": asks for the mount
        assertEquals("+152", MenuRig.sent());
        s = MenuRig.top();
        MenuRig.paint();
        assertEquals(0, s.progress);
        GameConfig.mountLevel = 3; // the reply: level, name-inherited, skills
        GameConfig.mountName = "Hac-50%";
        GameConfig.mountSkill = "-";
        MenuRig.paint();
        assertEquals(1, s.progress);
        assertEquals("Hac", GameConfig.mountName);
        assertEquals(4, GameUi.getMainLog().content.size()); // no optional stats
        int slotX = 4 + (sw() - 8) / 2 - 22, slotY = lh() + 8 + (sh() - 16 - 2 * lh()) - 64 + 7;
        tap(slotX + 5, slotY + 5, 1);
        assertEquals(2, s.mode); // pressing the item slot selects it
    }

    @Test
    public void mapGridClampsAndPicksAndRecipePanelClamps() {
        MenuRig.inGame();
        GameMap map = new GameMap();
        map.currentName = GameConfig.locationNames[2][3];
        Game.setMap(map);
        pick(31, 56); // "8.Ban do"
        s = MenuRig.top();
        assertEquals(3, s.column); // the cursor starts on the current place
        assertEquals(2, s.row);
        s.column = 99;
        MenuRig.paint();
        assertEquals(10, s.column);
        s.column = 3;
        MenuRig.paint();
        int x = 8 + 20 + 4 * 80 - GameUi.getScrollX(), y = lh() + 15 + 20 + 2 * 44 - GameUi.getScrollY();
        tap(x + 5, y + 5, 1); // press on the place to the right
        assertEquals(4, s.column);
        tap(x + 5, y + 5, 2);
        assertEquals(-5, Game.pendingAction);
        PopupMenu.handleAction(-5); // teleport is not open: nothing is sent
        Game.setTeleportOpen(true);
        PopupMenu.handleAction(-5);
        assertEquals("+84", MenuRig.sent());
        assertEquals(0, MenuRig.top().code);

        PartyMenu recipe = new PartyMenu();
        recipe.slots = new ItemSlot[3];
        for (int i = 0; i < 3; i++) {
            recipe.slots[i] = new ItemSlot();
            recipe.slots[i].item = Item.byId(30 + i);
        }
        PartyMenu.getRecipes().addElement(recipe);
        pick(1, 53); // "5.San xuat": the recipe list
        PopupMenu.handleAction(-5);
        s = MenuRig.top();
        assertSame(recipe, s.data);
        s.selection = 3;
        MenuRig.paint();
        assertEquals(0, s.selection); // one header row
        PopupMenu.handleAction(-5);
        assertEquals(87, MenuRig.top().code);
    }

    @Test
    public void entryAndQuestPanelsFocusThenFireTappedLinks() {
        MenuRig.inGame();
        pick(31, 48); // "0.Phim tat": the shortcut page
        ChatPanel log = GameUi.getMainLog();
        int lhc = ChatPanel.getLineHeight();
        int row = ((int[]) ((Object[]) log.links.elementAt(0))[0])[1];
        int x = log.x + log.padding + 2, y = log.y + log.padding + row * lhc - log.scrollPos + 2;
        tap(x, y, 2); // the "restore" button under the help text: focused
        assertEquals(0, log.focusIndex);
        assertEquals(0, Game.pendingAction);
        tap(x, y, 2);
        assertEquals(-5, Game.pendingAction);
        MenuRig.top().lastPointerY = 1000;
        tap(x, y, 1); // a long drag scrolls to the end
        assertEquals(log.content.size() * lhc - (log.height - 2 * log.padding), log.scrollPos);

        TabPanel quest = new TabPanel();
        quest.status = 10;
        quest.content = new ChatPanel(10, lh() + 16, sw() - 23, 100);
        quest.content.setTitle("<\u786e\u5b9aOK>");
        TabPanel.getTaskList().addElement(quest);
        PopupMenu.dispatch(2, null);
        MenuRig.paint();
        PopupMenu.handleAction(-2);
        PopupMenu.handleAction(-5); // the quest row opens the quest view
        s = MenuRig.top();
        assertSame(quest, s.data);
        Game.setPendingAction(0);
        tap(quest.content.x + 4, quest.content.y + 4, 2);
        tap(quest.content.x + 4, quest.content.y + 4, 2);
        assertEquals(-5, Game.pendingAction);
        PopupMenu.handleAction(-6); // "accept"
        assertEquals("+121", MenuRig.sent());
    }

    static int rgb(int x, int y) {
        int[] px = new int[1];
        MenuRig.image.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xffffff;
    }
}
