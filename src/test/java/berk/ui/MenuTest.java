package berk.ui;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import berk.a.SkillTable;

/**
 * PopupMenu driven as the canvas and the loop drive it: commands in through dispatch, keys in
 * through handleAction (with a paint between, as the loop paints every frame), frames and
 * requests out (requests recorded by MenuRig's connection).
 */
public class MenuTest {
    @Before
    public void setUp() {
        MenuRig.setUp();
    }

    static CharCreateState top() {
        return MenuRig.top();
    }

    /** One loop turn: a key, then a frame painted. */
    static void key(int code) {
        PopupMenu.handleAction(code);
        MenuRig.paint();
    }

    static void open(int tag, Object data) {
        PopupMenu.dispatch(tag, data);
        MenuRig.paint();
    }

    static String[] labels() {
        return (String[]) ((Object[]) ((Object[]) top().data)[0])[0];
    }

    @Test
    public void dispatchPushesAndBuildsOrActs() {
        PopupMenu.dispatch(186, null); // the game's first frame: a fresh stack
        assertNull(top().parent);
        assertEquals("close", MenuRig.sent()); // the login menu closes the connection
        assertNull(Game.getConnection());
        assertEquals(5, labels().length);
        assertEquals(1, Game.getViewMode());

        MenuRig.inGame();
        PopupMenu.dispatch(12, null);
        assertEquals(12, top().code);
        assertEquals(2, labels().length);
        PopupMenu.dispatch(115, null); // acts: cycles the name display mode, pushes nothing
        assertEquals(1, GameConfig.countA);
        assertEquals(12, top().code);
        PopupMenu.dispatch(1, null);
        PopupMenu.dispatch(204, null); // acts: two pops
        assertEquals(0, top().code);
    }

    @Test
    public void keysMoveWrapFireDigitsAndBack() {
        MenuRig.inGame();
        open(1, null); // 9 entries
        key(-1); // up from the first wraps to the last
        assertEquals(8, top().selection);
        key(-2);
        assertEquals(0, top().selection);
        key(50); // digit 2: "2.Ruong do", action 14 (the bag)
        assertEquals(14, top().code);
        assertEquals(1, top().parent.selection);
        key(35); // '#' is back
        assertEquals(1, top().code);
        key(-2);
        key(42); // '*' is the left soft key: acts on the selection (3rd entry, action 15)
        assertEquals(15, top().code);
        key(-7);
        key(-7);
        assertEquals(0, top().code);
        key(-7); // back on the root frame stays there
        assertEquals(0, top().code);

        PopupMenu.dispatch(2, null);
        key(-2); // a frame still opening (not painted yet) only takes back
        PopupMenu.dispatch(2, null);
        PopupMenu.handleAction(-2);
        assertEquals(0, top().selection);
        PopupMenu.handleAction(-7);
        assertEquals(2, top().code);
    }

    @Test
    public void mapDigitsUseShortcutsWithCooldown() {
        MenuRig.inGame();
        GameMap.ready = true;
        MenuRig.paint();
        ItemSlot potion = new ItemSlot();
        potion.item = Item.byId(9);
        potion.item.type = 2; // cooldown A item
        potion.count = 3;
        Item.getBag().addElement(potion);
        GameConfig.shortcutCodes[0][0] = 214; // shortcut 1: the red potion
        key(49);
        key(49); // still cooling down: no second use
        assertEquals("+78", MenuRig.sent());
        Game.getCooldownType2()[0] = Game.getCooldownType2()[1];
        key(49);
        assertEquals("+78 +78", MenuRig.sent());
    }

    @Test
    public void settingsFrameChangesEachSettingAndSavesOnBack() {
        MenuRig.inGame();
        open(7, null);
        CharCreateState s = top();
        int colours = GameConfig.colorScheme, lines = GameConfig.chatLines, speed = GameConfig.textScrollSpeed;
        s.selection = 12;
        key(-5);
        assertEquals((colours + 1) % 5, GameConfig.colorScheme);
        assertTrue(labels()[12].endsWith(":" + GameConfig.colorScheme));
        s.selection = 11;
        key(-5);
        assertEquals(lines + 1, GameConfig.chatLines);
        s.selection = 13;
        key(-5);
        assertEquals(GameConfig.nameModeLabels[1], labels()[13]);
        s.selection = 14;
        key(-5);
        assertEquals(speed + 1, GameConfig.textScrollSpeed);
        s.selection = 0;
        key(-5);
        assertTrue(Game.getSettingFlags()[0]);
        s.selection = 4; // disabled row
        key(-5);
        assertFalse(Game.getSettingFlags()[4]);
        key(-7);
        assertEquals("-100", MenuRig.sent());
        assertEquals(0, top().code);
        assertEquals(GameConfig.chatLines * ChatPanel.getLineHeight(), GameUi.getChatLog().height);

        open(223, null); // PK mode
        GameConfig.pkMode = 0;
        key(51);
        assertEquals("-100 -106", MenuRig.sent());
        assertEquals(0, top().code);

        PopupMenu.dispatch(186, null);
        MenuRig.connect();
        open(183, null); // network type
        assertEquals(5, GameConfig.choiceFlags.length);
    }

    @Test
    public void equipDiscardAndItemAmounts() {
        MenuRig.inGame();
        Item sword = Item.byId(11);
        sword.type = 42;
        sword.name = "Kiem";
        sword.stats = new char[] {0, 0, 0, 0, 50, 0}; // level 0, not bound
        ItemSlot slot = new ItemSlot();
        slot.item = sword;
        slot.count = 1;
        Item.getBag().addElement(slot);
        open(14, null);
        key(-5); // fire on the bag's first slot opens its item menu
        assertEquals(20, top().code);
        key(-5); // "1.Su dung" on equipment: equip
        assertSame(sword, Character.equippedItems()[2]);
        assertTrue(Item.getBag().isEmpty());
        Object[] req = (Object[]) GameConfig.bagMoves.lastElement();
        assertEquals(new Integer(11), req[0]);

        ItemSlot herbs = new ItemSlot();
        herbs.item = Item.byId(12);
        herbs.count = 4;
        Item.getBag().addElement(herbs);
        GameConfig.session.selection = 0;
        PopupMenu.discardItem(12);
        req = (Object[]) GameConfig.bagMoves.lastElement();
        assertEquals(new Byte((byte) 4), req[1]);
        assertEquals(new Byte((byte) 2), req[2]);
        assertTrue(Item.getBag().isEmpty());
    }

    @Test
    public void skillsUseChainsAndCooldowns() {
        MenuRig.inGame();
        GameMap.ready = true;
        MenuRig.paint();
        for (int id = 6; id <= 7; id++) {
            ItemBag skill = new ItemBag();
            skill.id = id;
            skill.name = "S" + id;
            skill.level = 1;
            ItemBag.getSkills().addElement(skill);
        }
        int[] cd6 = (int[]) SkillTable.getSkills()[6][1];
        GameConfig.shortcutCodes[0][2] = 1006;
        GameConfig.shortcutLabels[0][2] = "<\u56fe\u6807306>S6";
        key(51); // shortcut 3: skill 6
        assertEquals(cd6[1] - 1, cd6[0]); // its cooldown started
        PopupMenu.performAction(6); // gated while cooling down
        assertEquals(cd6[1] - 1, cd6[0]);

        cd6[0] = cd6[1];
        GameConfig.skillChains[0] = new int[] {1006, 1007, 0, 0, 0};
        PopupMenu.queueSkillChain(100);
        assertEquals(1, GameConfig.chainQueue.size()); // 6 ran, 7 waits its turn
        assertEquals(new Byte((byte) 7), GameConfig.chainQueue.elementAt(0));
        PopupMenu.queueSkillChain(100);
        assertTrue(GameConfig.chainQueue.isEmpty());

        ((ItemBag) ItemBag.getSkills().elementAt(1)).level = 0; // not learned
        PopupMenu.queueSkillChain(101 - 1);
        assertTrue(GameConfig.chainQueue.isEmpty());
        assertTrue(Game.dialogText.length() > 0);
    }

    /** Puts the shortcut picker's cursor on entry i (the grid is 16-pixel cells). */
    static void pickEntry(int i) {
        int cols = (GameUi.getScreenWidth() - 8) / 16;
        top().row = i / cols;
        top().column = i % cols;
        MenuRig.paint();
    }

    @Test
    public void shortcutPickerComboEditAndChoose() {
        MenuRig.inGame();
        ItemBag skill = new ItemBag();
        skill.id = 7; // an instant skill (SkillTable's kind 1): a shortcut, never a combo step
        skill.name = "S7";
        skill.level = 1;
        ItemBag.getSkills().addElement(skill);
        PopupMenu.refreshGrid();
        open(31, null);
        key(48); // "0.Phim tat"
        GameUi.getMainLog().selectEntry(2 + 9 + 2); // bar 2, key 3: "set 13"
        key(-5);
        assertEquals(178, top().code);
        assertEquals("13", ((Object[]) top().data)[1]);
        pickEntry(33); // combo 1
        key(-5);
        key(50); // "2.Chinh sua": edit combo 1
        assertEquals(205, top().code);
        assertEquals(6, labels().length); // its name and five steps
        key(-2);
        key(-5); // step 1 opens the picker over the combo
        pickEntry(22); // S7 is refused
        key(-5);
        assertEquals(178, top().code);
        assertTrue(Game.dialogText.length() > 0);
        pickEntry(21); // plain attack goes in
        key(-5);
        assertEquals(205, top().code);
        assertEquals(1000, GameConfig.skillChains[0][0]);
        assertTrue(labels()[1].endsWith(GameConfig.menuLabels[21]));
        key(-7); // back saves combo 1 into key 13 and returns to the shortcut page
        assertEquals(10, top().code);
        assertEquals(1100, GameConfig.shortcutCodes[1][2]);

        open(178, "12");
        pickEntry(34);
        key(-5);
        key(49); // "1.Chon": combo 2 straight into key 12
        assertEquals(10, top().code);
        assertEquals(1101, GameConfig.shortcutCodes[1][1]);
        assertEquals(155, GameConfig.shortcutIcons[1][1]);

        GameUi.getMainLog().selectEntry(0); // restore the defaults
        key(-5);
        assertEquals(10, top().code);
        assertEquals(GameConfig.defaultShortcutCodes[1][7], GameConfig.shortcutCodes[1][7]);
        assertEquals(-1, GameConfig.shortcutCodes[1][1]);
        assertEquals(GameConfig.defaultShortcutLabels[0][2], GameConfig.shortcutLabels[0][2]);
        assertTrue(GameUi.getMainLog().content.toString().indexOf(GameConfig.defaultShortcutLabels[0][2]) > 0); // redrawn
        GameUi.getMainLog().selectEntry(1); // clear
        key(-5);
        assertEquals(-1, GameConfig.shortcutCodes[0][0]);
        assertEquals(-1, GameConfig.shortcutIcons[1][7]);
        assertEquals("", GameConfig.shortcutLabels[0][2]);
    }

    @Test
    public void marketSearchSendsItsCriteriaListsAndPagesTheReply() throws Exception {
        MenuRig.inGame();
        open(66, null);
        key(51); // "3.Tim dau gia" (18)
        assertEquals(18, top().code);
        GameUi.getMainLog().selectEntry(11); // search
        key(-5);
        assertEquals(111, top().code);
        assertEquals("+64", MenuRig.sent());
        MenuRig.reply(64, new Object[] {new Short((short) 1), new Integer(5), new Byte((byte) 2), "Sword", new Integer(8),
                new Integer(10), new Integer(20), "Eve", new Integer(0), new Integer(0)}); // a previous page at 0
        MenuRig.paint();
        assertEquals("Eve", labels()[0]);
        key(-5); // the listing's menu (222): the previous page asks again with the same criteria
        assertEquals(222, top().code);
        key(50);
        assertEquals("+64 +64", MenuRig.sent());
        assertTrue(PartyMenu.getListings().isEmpty());
        open(18, null);
        GameUi.getMainLog().selectEntry(12); // own listings
        key(-5);
        assertEquals(241, top().code);
    }

    @Test
    public void itemAmountIsTypedClampedAndStored() {
        MenuRig.inGame();
        ItemSlot herbs = new ItemSlot();
        herbs.item = Item.byId(12);
        herbs.count = 7;
        Item.getBag().addElement(herbs);
        open(95, null); // warehouse; the cursor on the bag's first slot
        key(-5);
        key(49); // "1.Gui do": store, amount starts at the whole stack
        assertEquals(96, top().code);
        assertEquals(7, GameUi.getPickedSlot().count);
        key(-3); // delete the digit
        key(57); // 9 is more than the stack: clamped
        assertEquals(7, GameUi.getPickedSlot().count);
        key(-3);
        key(51);
        assertEquals("<\u8f93\u5165\u6570\u5b573>", GameUi.getDialogLog().content.lastElement());
        key(-6);
        assertEquals(95, top().code);
        assertEquals(4, herbs.count);
        Object[] req = (Object[]) GameConfig.bagMoves.lastElement();
        assertEquals(new Byte((byte) 3), req[1]);
        assertEquals(new Byte((byte) 3), req[2]); // operation 3: into storage
    }

    @Test
    public void resetsClearTheirFields() {
        GameConfig.mailKey = "a";
        GameConfig.labelE = "e";
        PopupMenu.resetLabels();
        assertEquals("", GameConfig.mailKey + GameConfig.labelE);
        GameConfig.chatText = "c";
        GameConfig.choiceFlags = new byte[1];
        PopupMenu.resetSelection();
        assertEquals("", GameConfig.chatText);
        assertNull(GameConfig.choiceFlags);
        GameConfig.ownTradeSlots[0] = "x";
        GameConfig.tradePayments[1] = "y";
        PopupMenu.resetExchangeCounts();
        assertEquals("<\u4ea4\u6362\u6570\u91cf0>", GameConfig.ownTradeSlots[0]);
        assertEquals("", GameConfig.tradePayments[1]);

        // refreshGrid: usable skills fill the slots from 22, shortcuts to skills no longer held clear
        ItemBag skill = new ItemBag();
        skill.id = 6;
        skill.name = "S6";
        skill.level = 1;
        ItemBag.getSkills().addElement(skill);
        GameConfig.shortcutCodes[2][0] = 1050;
        PopupMenu.refreshGrid();
        assertEquals(1006, GameConfig.idTable[22]);
        assertEquals("S6", GameConfig.menuLabels[22]);
        assertEquals(-1, GameConfig.shortcutCodes[2][0]);
        ItemBag.getSkills().removeAllElements();
        GameConfig.shortcutCodes[0][0] = 203;
        PopupMenu.refreshGrid();
        assertEquals(-1, GameConfig.idTable[22]);
        assertEquals(1000, GameConfig.shortcutCodes[0][0]); // the mount shortcut falls back to attack
    }
}
