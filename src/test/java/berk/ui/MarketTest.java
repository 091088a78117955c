package berk.ui;

import static berk.ui.NetTest.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Test;

/** The market: the auction (sell, search, pages, details, cancel, run out), gold orders and production. */
public class MarketTest extends StandInRig {
    /** Thị trường (66) open, then that row's key. */
    static void market(int key) {
        synchronized (canvas) {
            PopupMenu.dispatch(66, null);
        }
        key(key);
    }

    /** Waits for the stand-in's message, shown, and closes it. */
    static void shown(String message) throws InterruptedException {
        await(message, () -> message.equals(Game.dialogText) && Game.dialogVisible);
        Game.dialogVisible = false;
    }

    /** How many of that item the bag holds. */
    static int held(int item) {
        synchronized (canvas) {
            int i = Item.getBag().indexOf(Item.byId(item));
            return i < 0 ? 0 : ((ItemSlot) Item.getBag().elementAt(i)).count;
        }
    }

    /** Job 1a: 4.Bán đấu giá (103) sells two hp potions picked through <包裹> (63): they leave the bag, and 241
     * lists the player's own listing (66), whose details (233) <确定刷新> asks again and <确定取消> takes back. */
    @Test
    public void sellListsTheItemAsOwn() throws Exception {
        ItemsTest.bag("a26a");
        market('4');
        fire(null); // <包裹> (42)
        key(-5); // the hp potions: the amount (43)
        key('2');
        key(-6);
        GameConfig.labelD = "10";
        GameConfig.labelE = "50";
        GameConfig.choiceFlags[2] = 1; // 24 hours
        fire("\u5f00\u59cb\u62cd\u5356");
        shown("\u0110\u00e3 \u0111\u0103ng b\u00e1n");
        assertEquals(3, held(1369));
        key('3'); // 18
        fire("\u5df2\u62cd\u5356"); // 241
        await("own listing", () -> { key(0); return GameConfig.session.code == 241 && GameConfig.session.progress == 1; });
        PartyMenu own = (PartyMenu) PartyMenu.getOwnListings().elementAt(0);
        assertEquals("B\u00ecnh m\u00e1u 2 10 50 24", own.slots[0].item.name + " " + own.slots[0].count + " " + own.prices[0]
                + " " + own.prices[1] + " " + own.duration);
        key(-5); // 242
        key('1'); // 233 (65)
        await("details", () -> GameUi.getMainLog().content.contains("Th\u1eddi gian\uff1a24"));
        own.duration = 0;
        fire("\u5237\u65b0"); // asked again
        await("refreshed", () -> own.duration == 24);
        fire("\u53d6\u6d88"); // cancelled: back into the bag, out of 241
        await("taken back", () -> held(1369) == 5 && GameConfig.session.code == 241);
        assertTrue(PartyMenu.getOwnListings().isEmpty());
    }

    /** Job 1b: another player's four listings are found (64) three a page, 3.Trang dưới asks the next page; the
     * type flags, level and name narrow the search; 222's 1.Tìm kiếm opens the details (233, 65). */
    @Test
    public void searchPagesAndOpensListings() throws Exception {
        enter("a26b", new String[] {"Bao"});
        Socket cai = (Socket) other("a26c", "Cai")[0];
        DataOutputStream out = new DataOutputStream(cai.getOutputStream());
        for (int i = 0; i < 4; i++) {
            out.write(CommTask.frame(new Values(new Object[] {new Integer(1369 + i), new Byte((byte) 1), new int[] {10 + i, 90, 8}}), 63));
            next(cai, 63);
        }
        market('3'); // 18
        fire("\u641c\u7d22");
        await("page 1", () -> { key(0); return GameConfig.session.code == 111 && GameConfig.session.progress == 1; });
        assertEquals("3 -1 3", PartyMenu.getListings().size() + " " + Game.getPrevPage() + " " + Game.getNextPage());
        key(-5); // 222
        key('3'); // next page
        await("page 2", () -> { key(0); return PartyMenu.getListings().size() == 1 && GameConfig.session.progress == 1; });
        assertEquals("Ki\u1ebfm Thi\u1ebfu L\u00e2m 0", ((PartyMenu) PartyMenu.getListings().elementAt(0)).slots[0].item.name + " " + Game.getPrevPage());
        key(-7);
        GameConfig.choiceFlags[7] = 1; // weapons
        GameConfig.inputText = "1";
        GameConfig.chatText = "g\u1ed7";
        fire("\u641c\u7d22");
        await("found", () -> { key(0); return GameConfig.session.code == 111 && PartyMenu.getListings().size() == 1; });
        PartyMenu sword = (PartyMenu) PartyMenu.getListings().elementAt(0);
        assertEquals("Ki\u1ebfm g\u1ed7 Cai", sword.slots[0].item.name + " " + sword.seller);
        key(-5); // 222
        key('1'); // 233
        await("details", () -> GameUi.getMainLog().content.contains("\u5f53\u524d\u4ef7(\u603b\u4ef7)\uff1a12"));
        cai.close();
    }

    /** Job 1c: a bid above the price holds the gold (233's <确定竞拍>, 65 action 1), one short of gold gets the
     * stand-in's message; the buyout (<确定一口价>, 2) moves the item into the bag and the gold to the seller. */
    @Test
    public void bidAndBuyOut() throws Exception {
        enter("a26g", new String[] {"Gia"});
        Socket hoa = (Socket) other("a26h", "Hoa")[0];
        new DataOutputStream(hoa.getOutputStream()).write(CommTask.frame(new Values(new Object[] {new Integer(1372),
                new Byte((byte) 1), new int[] {5, 12, 8}}), 63));
        next(hoa, 63);
        for (int i = 0; i < 6; i++) Game.sendRequest(new int[] {-101 - i / 3, 1, 0}, 11); // two kills
        await("gold", () -> Character.getGold() == 20);
        market('3');
        GameConfig.chatText = "L\u00e2m"; // the sect's swords (another test's seller has one on sale too)
        fire("\u641c\u7d22");
        await("found", () -> { key(0); return GameConfig.session.code == 111 && GameConfig.session.progress == 1; });
        while (!"Hoa".equals(((PartyMenu) PartyMenu.getListings().elementAt(GameConfig.session.selection)).seller)) {
            GameConfig.session.selection++;
        }
        key(-5);
        key('1'); // 233
        await("details", () -> GameUi.getMainLog().content.contains("\u4e00\u53e3\u4ef7(\u603b\u4ef7)\uff1a12"));
        PartyMenu listing = (PartyMenu) GameConfig.session.data;
        GameConfig.mapName = "30";
        fire("\u7ade\u62cd");
        shown("Kh\u00f4ng \u0111\u1ee7 v\u00e0ng");
        GameConfig.mapName = "6";
        fire("\u7ade\u62cd");
        shown("\u0110\u00e3 \u0111\u1eb7t gi\u00e1");
        await("held", () -> Character.getGold() == 14 && listing.prices[0] == 6);
        fire("\u4e00\u53e3\u4ef7");
        await("bought", () -> held(1372) == 2 && Character.getGold() == 8 && GameConfig.session.code == 111);
        DataInputStream paid;
        do paid = next(hoa, 161); while (paid.readInt() != 12);
        hoa.close();
    }

    /** Job 1d: a listing whose hours have passed on the stand-in's clock (an hour a minute) goes back to its seller. */
    @Test
    public void runOutListingGoesBack() throws Exception {
        ItemsTest.bag("a26e");
        Game.sendRequest(new Object[] {new Integer(1370), new Byte((byte) 5), new int[] {5, 20, 8}}, 63);
        await("sold", () -> held(1370) == 0);
        server.skew += 8 * 60000;
        Game.sendRequest(null, 66); // any market request settles
        await("back", () -> held(1370) == 5);
        assertTrue(PartyMenu.getOwnListings().isEmpty());
    }

    /** Job 2: Mua vàng (111, 126) opens on no order, and 127's 2.Bán vàng (132, 110) sells a lot of 100 gold: held
     * off the gold, listed (goldOrders, and ownGoldOrders as the player's own) and found by another player; 1.Mua vàng (131) needs
     * the paid currency: refused as unpaid; once test code sets the billing paid, the other player's buy takes the
     * sale, and 3.Rút tiền's order (128) is drawn by 1.Gửi (112). */
    @Test
    public void goldOrders() throws Exception {
        int ich = enter("a26i", new String[] {"Ich"})[0];
        java.lang.reflect.Method gold = server.GameServer.class.getDeclaredMethod("addGold", Object.class, int.class);
        gold.setAccessible(true);
        gold.invoke(server, new Integer(ich), 150);
        await("gold", () -> Character.getGold() == 150);
        market('1');
        await("no order", () -> { key(0); return GameConfig.session.code == 126 && GameConfig.session.progress == 1; });
        for (int side = 2; side >= 1; side--) {
            key(-5); // 127
            key('0' + side); // 131 / 132
            GameUi.getPickedSlot().amount = 1;
            GameUi.getPickedSlot().item.value = 5;
            key(-6); // 110
            shown(side == 2 ? "\u0110\u00e3 \u0111\u1eb7t l\u1ec7nh" : "Ch\u01b0a thanh to\u00e1n: kh\u00f4ng mua \u0111\u01b0\u1ee3c v\u00e0ng");
        }
        assertEquals("50 2 1 5000 1", Character.getGold() + " " + ((int[]) GameConfig.goldOrders.elementAt(0))[1] + " "
                + ((int[]) GameConfig.ownGoldOrders.elementAt(0))[2] + " " + ((int[]) GameConfig.ownGoldOrders.elementAt(0))[3] + " " + labels().length);
        Socket jo = (Socket) other("a26j", "Jo")[0];
        DataOutputStream out = new DataOutputStream(jo.getOutputStream());
        out.write(CommTask.frame(new Values(null), 111));
        assertEquals(1, next(jo, 111).readShort()); // listed for Jo
        server.paid = true;
        out.write(CommTask.frame(new Values(new int[] {1, 1, 6000}), 110));
        assertEquals(100, next(jo, 161).readInt());
        server.paid = false;
        key(-5);
        key('4'); // 111 again: Ich's order is done
        await("done", () -> ((int[]) GameConfig.ownGoldOrders.elementAt(0))[1] == -2);
        key(-5);
        key('3'); // 128
        key(0);
        key(-5);
        key('1'); // 112
        shown("\u0110\u00e3 r\u00fat l\u1ec7nh");
        assertTrue(GameConfig.ownGoldOrders.isEmpty());
        jo.close();
    }

    /** Job 3: 5.Sản xuất (75, 126) lists the stand-in's recipe; 87's 2.Sản xuất (218, 128) makes it from the bag, and
     * with the wooden sword gone the code's message names it. */
    @Test
    public void productionMakesTheRecipe() throws Exception {
        ItemsTest.bag("a26f");
        synchronized (canvas) {
            PopupMenu.dispatch(1, null);
        }
        key('5'); // 75
        await("recipes", () -> { key(0); return GameConfig.session.progress == 1; });
        assertEquals("Ki\u1ebfm Thi\u1ebfu L\u00e2m", labels()[0]);
        key(-5); // 80
        key(-5); // 87
        key('2'); // 218
        await("made", () -> held(1372) == 2 && held(1371) == 0 && held(1369) == 3);
        key(-5);
        key('2');
        assertEquals("\u7f3a\u5c11Ki\u1ebfm g\u1ed7\uff01", Game.getMessageBox().text);
    }
}
