package berk.ui;

import static berk.ui.NetTest.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Test;

import berk.a.ActorManager;

/** 商城 (4.Ngự các): its categories and pages, buying through the billing stand-in, and its bag tab's item actions. */
public class ShopTest extends StandInRig {
    /** Enters a new role with the starter bag, opens 商城 (4) and picks category row k: its page (116) in 73. */
    static int shop(String account, int k) throws Exception {
        int id = enter(account, new String[] {account})[0];
        await("bag", () -> Item.getBag().size() == 9);
        synchronized (canvas) {
            PopupMenu.dispatch(4, null);
            GameConfig.session.selection = k;
        }
        key(-5);
        await("page", () -> Item.getCategoryItems().size() == 1);
        return id;
    }

    /** The bag tab's slot i (73, grid 0), fire: its actions (74). */
    static void bagItem(int i) {
        synchronized (canvas) {
            GameConfig.session.mode = 0;
            GameConfig.session.selection = i;
        }
        key(-5);
    }

    /** The page's item (73, grid 1), fire: 74's shop set. */
    static void pageItem() {
        synchronized (canvas) {
            GameConfig.session.mode = 1;
            GameConfig.session.row = 0;
        }
        key(-5);
    }

    /** Job 1: the categories arrive with the map; a category's page lists its item, whose 2.Mô tả shows its stats. */
    @Test
    public void categoriesListTheirItems() throws Exception {
        shop("a24a", 2);
        assertEquals("Sạp hàng", ((ItemSlot) Item.getCategoryItems().elementAt(0)).item.name);
        assertEquals(73, GameConfig.session.code);
        pageItem();
        assertEquals("2.Mô tả", labels()[1]);
        key('2');
        assertTrue(ItemInfoTest.text(GameUi.getDialogLog()).indexOf("Sạp hàng") >= 0);
    }

    /** Job 2: unpaid, 1.Mua (119) is refused with the stand-in's message and nothing reaches the bag. */
    @Test
    public void unpaidBuyIsRefused() throws Exception {
        shop("a24b", 0);
        pageItem();
        key('1');
        await("refusal", () -> "Chưa thanh toán: không mua được.".equals(Game.dialogText));
        assertEquals(1, ((ItemSlot) Item.getBag().elementAt(4)).count);
    }

    /** Job 2, paid (set by the test alone): the bought item reaches the bag. */
    @Test
    public void paidBuyReachesTheBag() throws Exception {
        shop("a24c", 0);
        server.paid = true;
        try {
            pageItem();
            key('1');
            await("bought", () -> ((ItemSlot) Item.getBag().elementAt(4)).count == 2
                    && "Đã mua Bao lì xì.".equals(Game.dialogText));
        } finally {
            server.paid = false;
        }
    }

    /** Job 3a: 查看 and 使用 (117) on an item of flags 0x8000 | 0x4000 are answered; the use takes one. */
    @Test
    public void useAndViewAreAnswered() throws Exception {
        shop("a24d", 0);
        bagItem(4);
        assertEquals("2.查看", labels()[1]);
        key('2');
        await("viewed", () -> "Bao lì xì: còn 1.".equals(Game.dialogText));
        Game.dialogVisible = false;
        key('1'); // 74 stays open after 查看: one use, not a second that finds none left
        await("used", () -> Item.getBag().size() == 8 && "Đã dùng Bao lì xì.".equals(Game.dialogText));
    }

    /** Job 3d: open type 3 opens the world map, whose place goes out as 84 and moves the player to the stand-in's cell. */
    @Test
    public void teleportMovesThePlayer() throws Exception {
        shop("a24e", 3);
        synchronized (canvas) {
            ActorManager.placeOnTile(Character.getPlayer(), (byte) 1, (byte) 1, (byte) 2, Game.getMap());
        }
        bagItem(7);
        key('1'); // 打开: the world map (8)
        assertEquals(8, GameConfig.session.code);
        key(-5);
        await("moved", () -> Character.getPlayer().cellIndex == 6 * 12 + 6);
        assertEquals(0, GameConfig.session.code);
    }

    /** Job 3e: open type 5 toggles auto mode; the stand-in's check (18, after 20 steps) opens 92 on back, and the typed
     * code goes out (92) and is answered right. */
    @Test
    public void autoModeAndTheAntiAutoCheck() throws Exception {
        int id = shop("a24f", 4);
        bagItem(8);
        assertEquals("1.开启", labels()[0]);
        key('1');
        assertTrue(ActorManager.getKeepSelection());
        for (int i = 1; i <= 20; i++) Game.getConnection().reportCell(i, 0); // steps
        await("picture", () -> GameConfig.verifyImageData != null);
        synchronized (canvas) {
            while (GameConfig.session.code != 0) PopupMenu.popMenuState();
        }
        Game.display = app.Emulator.gameDisplay(true);
        try {
            key(-7);
            assertEquals(92, Game.dialogId);
            key(-5);
            type((String) server.codes.get(new Integer(id)));
        } finally {
            Game.display = app.Emulator.gameDisplay(false);
        }
        key(-6);
        await("right", () -> "Mã đúng.".equals(Game.dialogText));
    }

    /** Job 3b: open type 1 opens the shop window over its goods (52); a sword sold (47 op 5) brings its value in gold,
     * potions bought (op 6) cost theirs, and short of gold the code's message. */
    @Test
    public void shopWindowSellsAndBuys() throws Exception {
        shop("a24g", 1);
        bagItem(5);
        key('1'); // 打开: 52, the window (91)
        await("goods", () -> Item.getSellItems().size() == 2);
        bagItem(2); // the wooden sword (92)
        key('1'); // 1.Bán: its whole stack (93)
        key(-6);
        pageItem(); // a potion of the goods (92)
        key('1'); // 1.Mua (41): 1
        key('9'); // 19
        key(-6);
        assertEquals("Không đủ tiền！", Game.dialogText);
        Game.dialogVisible = false;
        pageItem();
        key('1');
        key(-3); // 0
        key('3');
        key(-6);
        synchronized (canvas) {
            Character.setGold(0);
            key(-7); // back: 47 with {1371, 1, 5} and {1369, 3, 6}
        }
        await("gold", () -> Character.getGold() == 50 - 3 * 10);
    }

    /** Job 3c: open type 2 opens the stall (50); 1.Gửi đồ puts potions up, 3.Giá prices them, back sends both (47
     * op 3, 94); another player's 95 lists them and its 96 buys two: the gold moves to the seller. */
    @Test
    public void stallSellsToAnotherPlayer() throws Exception {
        int id = shop("a24h", 2);
        bagItem(6);
        key('1'); // 打开: 50, the stall (95)
        bagItem(0); // the hp potions (99)
        key('1'); // 1.Gửi đồ (96): all five
        key(-6);
        pageItem(); // the stall's potions (99)
        key('3'); // 3.Giá (98), from the item's price (10)
        key(-8);
        key(-8);
        key('7');
        key(-6);
        key(-7); // back: 47 with {1369, 5, 3}, then 94 with {1369, 7}
        answered("stall");
        Object[] other = other("a24i", "A24i");
        Socket s = (Socket) other[0];
        DataOutputStream o = new DataOutputStream(s.getOutputStream());
        o.write(CommTask.frame(new Values(new Object[] {new Integer(1371), new Byte((byte) 1), new Byte((byte) 5)}), 47));
        o.write(CommTask.frame(new Values(new Integer(id)), 95));
        DataInputStream stall = next(s, 95);
        assertEquals(1, stall.readShort());
        assertEquals(1369, stall.readInt());
        assertEquals(5, stall.readByte());
        stall.readUTF();
        stall.skipBytes(3);
        stall.skipBytes(stall.readByte() * 2 + 12); // stats, flags, value, price
        assertEquals(7, stall.readInt());
        o.write(CommTask.frame(new Values(new int[] {id, 1369, 7, 2}), 96));
        await("paid", () -> Character.getGold() == 14);
        s.close();
    }
}
