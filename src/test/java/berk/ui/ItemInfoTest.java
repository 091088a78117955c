/*
 * Checks ItemInfo's text output, item use rules, number and quality formatting and icon drawing
 * against a reset game state. setUp makes the player level 20 in school 2, which is what the level
 * and school checks compare against, and clears the message box so that text from an earlier test
 * cannot satisfy an assert. Item pages are read back as the dialog log's rows joined by newlines,
 * and sent requests are read from the sink that TestRig.up() returns.
 */
package berk.ui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** ItemInfo: the item description and comparison pages, using items, money grouping, quality. */
public class ItemInfoTest {
    /**
     * Collects each request sent as a string such as "request:78", in order, so positions in it
     * count every send made earlier in the same test.
     */
    TestRig.Sink sink;

    @Before
    public void setUp() {
        sink = TestRig.up();
        Game.getPlayer().level = 20;
        Game.getPlayer().getInfo().school = 2;
        Game.getMessageBox().clear();
    }

    /** Class gear (type 61): level, four base stats, six attributes, 11 gems, sockets, enhance/bind, durability. */
    static Item gear(int type, int level, String name) {
        Item item = new Item();
        item.type = (byte) type;
        item.name = name;
        item.price = 1500;
        item.stats = new char[26];
        // The item's level: 10 passes the level-20 player and 30 does not.
        item.stats[0] = (char) level;
        item.stats[1] = 5;
        item.stats[5] = 3;
        item.stats[11] = 4;
        // Together with stats[23], this drives the gem, socket, enhance and bind lines that
        // showItemInfoDescribesGear checks.
        item.stats[22] = 2 << 8;
        item.stats[23] = 0x0302;
        // Durability current then maximum, printed as "do mon50/60".
        item.stats[24] = 50;
        item.stats[25] = 60;
        return item;
    }

    /** The dialog log's rows, one per line. */
    static String text(ChatPanel panel) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < panel.content.size(); i++) b.append(panel.content.elementAt(i)).append('\n');
        return b.toString();
    }

    static void has(String part) {
        String t = text(GameUi.getDialogLog());
        // The match must come after position 0, so a part that appears only at the very start of
        // the page does not count.
        assertTrue(t, t.indexOf(part) > 0);
    }

    @Test
    public void showItemInfoDescribesGear() {
        GameUi.getDialogLog().addLine("old page");
        // Mode -1 replaces the old page, which is why "old page" is gone afterwards.
        ItemInfo.showItemInfo(-1, gear(61, 10, "高手的剑"));
        String t = text(GameUi.getDialogLog());
        assertTrue(t, t.startsWith("<颜色eb40f6>高手的剑\n<颜色ffffff>Do thieu lam\nGiá1500\n<颜色ffffff>cấp10"));
        has("Tấn công 5");
        has("<颜色40f651>Tăng máu 3");
        has("镶/lo<增攻20><增攻0>"); // gem slot 0 filled, one socket empty
        has("绿宝石 Tăng máu +4");
        has("强化等级  3");
        has("装备绑定");
        assertTrue(t, t.endsWith("do mon50/60\n"));
        assertEquals(-1, t.indexOf("old page"));
    }

    @Test
    public void showItemInfoModesAndOtherTypes() {
        Item item = gear(61, 30, "剑");
        item.stats[24] = 9;
        GameUi.getDialogLog().setTitle("keep");
        // Mode 1 keeps the existing title and adds a 未装备 header; mode 0 below uses 当前装备.
        ItemInfo.showItemInfo(1, item); // unequipped: appended below what is there
        String t = text(GameUi.getDialogLog());
        assertTrue(t, t.startsWith("keep\n<颜色ff00ff>未装备\n<颜色ffffff>剑\n"));
        has("<颜色ff0000>cấp30"); // above the level cap: red
        has("<颜色ff0000>耐久  9/60"); // worn out: red
        Item special = new Item();
        special.type = 17;
        special.name = "令牌";
        // For type 17 the stats characters hold the description text rather than numbers.
        special.stats = "可以传送".toCharArray(); // description
        ItemInfo.showItemInfo(0, special);
        assertEquals("<颜色ff00ff>当前装备\n<颜色ffffff>令牌\n<颜色ffffff>特殊物品\nGiá0\n可以传送\n", text(GameUi.getDialogLog()));
        special.type = 24; // beast soul: no type or price line
        special.root = 7;
        ItemInfo.showItemInfo(-1, special);
        t = text(GameUi.getDialogLog());
        assertTrue(t, t.indexOf("Giá") < 0 && t.indexOf("根骨  <颜色00ff00>7") > 0 && t.indexOf("力量") < 0);
    }

    @Test
    public void compareItemsPairsLines() {
        Item other = gear(62, 12, "宗师的刀");
        other.stats[1] = 7;
        other.stats[5] = 0;
        ItemInfo.compareItems(gear(61, 10, "剑"), other);
        String t = text(GameUi.getDialogLog());
        assertTrue(t, t.startsWith("<颜色ff00ff>当前装备\n<颜色ffffff>剑\n"));
        has("cap10 >> 12");
        has("Tấn công 5 >> 7");
        has("Tăng máu 3 >> 0");
        has("强化等级  3 >> 3");
        // Types 41 and 61 do not share their stat lines, so each side's stats are paired against
        // 0.
        ItemInfo.compareItems(gear(41, 10, "a"), gear(61, 10, "b")); // common vs class gear: each against 0
        t = text(GameUi.getDialogLog());
        assertTrue(t, t.indexOf("Tăng máu 3 >> 0") > 0 && t.indexOf("Tăng máu 0 >> 3") > 0);
        Item potion = new Item();
        potion.type = 2;
        ItemInfo.compareItems(potion, other);
        assertEquals("<颜色ff0000>不是装备无法比较！", GameUi.getDialogLog().content.elementAt(0));
        // A non-gear item yields just the error line and no pairs.
        assertEquals(1, GameUi.getDialogLog().content.size());
    }

    @Test
    public void useItemChecksLevelSchoolAndCooldown() {
        assertFalse(ItemInfo.useItem(gear(61, 30, "x")));
        assertEquals("Chưa đủ cấp！", Game.getMessageBox().text);
        assertTrue(ItemInfo.useItem(gear(61, 10, "x")));
        assertFalse(ItemInfo.useItem(gear(69, 10, "x"))); // 69..76 is school 3
        assertEquals("Đồ ko phù hợp！", Game.getMessageBox().text);
        assertTrue(ItemInfo.useItem(gear(51, 10, "x")) && ItemInfo.useItem(gear(43, 10, "x")));
        assertFalse(ItemInfo.useItem(gear(44, 10, "x")));
        // Gear checks only validate; unlike potions and cards, nothing is sent.
        assertEquals(0, sink.sent.size()); // gear is not sent from here
        // Each cooldown pair is current then full: a potion may be used only when they are equal,
        // and use starts the cooldown by setting current to full - 1.
        Game.getCooldownType2()[0] = Game.getCooldownType2()[1] = 5000;
        Item potion = gear(2, 1, "血");
        assertTrue(ItemInfo.useItem(potion));
        assertEquals(4999, Game.getCooldownType2()[0]);
        assertEquals("request:78", sink.sent.elementAt(0));
        assertFalse(ItemInfo.useItem(potion));
        assertEquals("药品冷却中！", Game.getMessageBox().text);
        // Current 1 differs from full, so this pair counts as busy until it is restored below.
        Game.getCooldownType3()[0] = 1;
        assertFalse(ItemInfo.useItem(gear(3, 1, "蓝"))); // the other pair is busy
        Game.getCooldownType3()[0] = Game.getCooldownType3()[1];
        assertTrue(ItemInfo.useItem(gear(3, 1, "蓝")));
        assertEquals(Game.getCooldownType3()[1] - 1, Game.getCooldownType3()[0]);
        Item card = new Item();
        card.type = 21;
        card.id = 9;
        assertTrue(ItemInfo.useItem(card));
        // Index 4 depends on every send before it in this test; adding or removing a send shifts
        // it.
        assertEquals("request:117", sink.sent.elementAt(4));
        card.type = 1;
        assertTrue(ItemInfo.useItem(card));
        assertEquals(6, sink.sent.size());
    }

    @Test
    public void formatGroupedSpacesThousands() {
        assertEquals("0", ItemInfo.formatGrouped(0));
        assertEquals("999", ItemInfo.formatGrouped(999));
        assertEquals("1 000", ItemInfo.formatGrouped(1000));
        assertEquals("1 234 567", ItemInfo.formatGrouped(1234567));
        // Digits are grouped in threes from the right, with the minus sign kept in front.
        assertEquals("-12 345", ItemInfo.formatGrouped(-12345));
    }

    @Test
    public void qualityColorAndTierFollowNameMarkers() {
        // The last name carries two markers: its colour follows 好汉 but its tier follows 神秘, so
        // colour and tier are decided separately.
        String[] names = {"好汉的剑", "破碎的剑", "Cấp 2 kiếm", "完美的剑", "宗师的剑", "神秘的剑", "布衣", "好汉的神秘的剑"};
        String[] colors = {"40f651", "00ffff", "00a0e9", "eb40f6", "f69140", "f7ec34", "ffffff", "40f651"};
        int[] tiers = {0, 0, 0, 2, 3, 4, 0, 4};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], colors[i], ItemInfo.qualityColor(names[i]));
            assertEquals(names[i], tiers[i], ItemInfo.qualityTier(names[i]));
        }
    }

    @Test
    public void itemIconComesFromItsSheetCell() {
        // The sheet is split into 2 x 2 cells of 15 pixels; only cell 3, bottom right, is green.
        Image sheet = Image.createImage(30, 30); // 2 x 2 cells of 15 pixels
        Graphics s = sheet.getGraphics();
        s.setColor(0x00ff00);
        s.fillRect(15, 15, 15, 15);
        GameConfig.setImgUseIcon(null);
        GameConfig.setImgWeapIcon(sheet);
        Image screen = TestRig.blank(40, 40);
        Item item = new Item();
        item.iconId = (byte) 0xC3; // top bits 3: weapon sheet, cell 3
        ItemInfo.drawItemIcon(screen.getGraphics(), 5, 5, item);
        assertEquals(0x00ff00, TestRig.rgb(screen, 5, 5));
        // Drawn at (5, 5), the 15-pixel cell covers 5..19, so (20, 20) stays white.
        assertEquals(0x00ff00, TestRig.rgb(screen, 19, 19));
        assertEquals(0xffffff, TestRig.rgb(screen, 20, 20));
        // With top bits 0 the icon comes from the use-item sheet, which was set to null above, so
        // nothing is drawn.
        item.iconId = 3; // use-item sheet, not loaded: nothing drawn
        screen = TestRig.blank(40, 40);
        ItemInfo.drawItemIcon(screen.getGraphics(), 5, 5, item);
        assertEquals(0xffffff, TestRig.rgb(screen, 5, 5));
    }
}
