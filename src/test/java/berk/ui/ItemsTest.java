package berk.ui;

import static berk.ui.NetTest.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/** Items: the stand-in's starter bag, and using, wearing, taking off, dropping, mailing and tagging its items. */
public class ItemsTest extends StandInRig {
    /** Enters a new role of that account; returns once the starter bag (47) is in. */
    static void bag(String account) throws Exception {
        enter(account, new String[] {account});
        await("bag", () -> { synchronized (canvas) { return Item.getBag().size() == 9; } });
    }

    /** The bag (14) open, its slot at index chosen, fire: the item's menu (20). */
    static void pick(int index) {
        synchronized (canvas) {
            if (GameConfig.session.code != 14) PopupMenu.dispatch(14, null);
            GameConfig.session.selection = index;
        }
        key(-5);
    }

    static ItemSlot slot(int index) {
        return (ItemSlot) Item.getBag().elementAt(index);
    }

    /** Closes the bag: its moves go out as 47, and the local bag and worn items are emptied before the reply (read
     * under the canvas's lock) brings them as the stand-in keeps them. */
    static void closeBag() throws Exception {
        synchronized (canvas) {
            key(-7);
            Item.getBag().removeAllElements();
            Character.equippedItems()[0] = null;
        }
        await("bag", () -> { synchronized (canvas) { return !Item.getBag().isEmpty(); } });
    }

    /** Job a: the bag lists the starter items; Thông tin shows a potion's stats; So sánh pairs a sword with the worn one. */
    @Test
    public void bagListsShowsAndCompares() throws Exception {
        bag("a20a");
        assertEquals("Bình máu 5", slot(0).item.name + " " + slot(0).count);
        pick(0);
        key('2'); // Thông tin (21)
        key(0);
        String info = ItemInfoTest.text(GameUi.getDialogLog());
        assertTrue(info, info.indexOf("cấp0") > 0 && info.indexOf("效果  +50") > 0);
        key(-7);
        key(-7);
        pick(2);
        key('1'); // the wooden sword worn (level 1: the profile's level)
        pick(2);
        key('3'); // So sánh with the sect's sword
        assertEquals(216, GameConfig.session.code);
        key(0);
        info = ItemInfoTest.text(GameUi.getDialogLog());
        assertTrue(info, info.indexOf("Kiếm gỗ") > 0 && info.indexOf("Kiếm Thiếu Lâm") > info.indexOf("Kiếm gỗ"));
    }

    /** Job b: a potion used (Sử dụng, the 蓝瓶 shortcut) goes out as 78 and the stand-in's bag has one fewer; another
     * of its kind within the cooldown is refused until the tick counts the pair back. */
    @Test
    public void potionsUsedWithCooldown() throws Exception {
        bag("a20b");
        pick(0);
        key('1'); // Sử dụng: 78
        await("used", () -> slot(0).count == 4);
        assertTrue(ItemInfo.useItem(slot(1).item));
        assertFalse(ItemInfo.useItem(slot(1).item));
        assertEquals("药品冷却中！", Game.getMessageBox().text);
        await("mana potion used", () -> slot(1).count == 4);
        key(-7); // the map, after a tick
        GameConfig.shortcutCodes[0][1] = 215; // 蓝瓶 on key 2
        key('2');
        await("mana potion used again", () -> slot(1).count == 3);
    }

    /** Job c: wearing moves the sword to the worn items and closing the bag sends the move (47) and takes its look;
     * the stand-in keeps it worn; Gỡ bỏ takes it off; the sect's sword is refused to a player of no sect. */
    @Test
    public void wearAndTakeOff() throws Exception {
        bag("a20c");
        pick(3);
        key('1'); // the sect's sword
        assertEquals("Đồ ko phù hợp！", Game.getMessageBox().text);
        pick(2);
        key('1'); // the wooden sword worn
        closeBag(); // 47 with {1371, 1, 0}
        assertEquals(0, GameConfig.getBagMoves().size());
        assertEquals(1, Game.getPlayer().weaponId);
        assertEquals("Kiếm gỗ", Character.equippedItems()[0].name);
        assertEquals(8, Item.getBag().size());
        synchronized (canvas) {
            PopupMenu.dispatch(14, null);
            GameConfig.session.mode = 1; // the worn items' row, place 0
        }
        key(-5);
        key('1'); // Gỡ bỏ
        closeBag();
        assertNull(Character.equippedItems()[0]);
        assertEquals(9, Item.getBag().size());
    }

    /** Job d: Vứt bỏ asks (1247) and, confirmed, drops the stack, which the stand-in drops too; the sect's sword asks
     * (1147) before it is worn. */
    @Test
    public void dropAndBindOnWear() throws Exception {
        bag("a20d");
        pick(1);
        key('3'); // Vứt bỏ the mana potions
        assertEquals(1247, Game.dialogId);
        key(-5);
        closeBag();
        assertEquals(8, Item.getBag().size());
        assertEquals(1369, slot(0).item.id);
        Game.getPlayer().getInfo().school = 2; // of the sect
        pick(2);
        key('1');
        assertEquals(1147, Game.dialogId);
        assertNull(Character.equippedItems()[0]);
        key(-5);
        assertEquals("Kiếm Thiếu Lâm", Character.equippedItems()[0].name);
        assertEquals(14, GameConfig.session.code);
    }

    /** Job e: an item mail (35) takes the potions from the sender's bag; accepted (122), they are in the recipient's. */
    @Test
    public void itemMailMovesTheItem() throws Exception {
        bag("a20e");
        Object[] other = other("a20f", "Fen");
        Socket fen = (Socket) other[0];
        synchronized (canvas) {
            PopupMenu.dispatch(44, new GuildMember(((Integer) other[1]).intValue()));
        }
        key('5');
        key('2'); // the trade form (35)
        await("Fen's profile", () -> { key(0); return GameConfig.session.progress != 0; });
        NetTest.fire(null); // <包裹 (42)
        key(-5); // the hp potions: the amount (43)
        key('2');
        key(-6);
        GameConfig.labelD = "0";
        key(-6); // 132
        await("taken from the bag", () -> slot(0).count == 3);
        DataOutputStream out = new DataOutputStream(fen.getOutputStream());
        out.write(CommTask.frame(new Values(new Byte((byte) 1)), 118));
        DataInputStream box = next(fen, 118);
        box.skipBytes(3);
        box.readUTF();
        box.skipBytes(1 + 4 + 4 + 1);
        box.readUTF();
        out.write(CommTask.frame(new Values(new Object[] {box.readUTF(), new Byte((byte) 2)}), 122)); // accept
        DataInputStream fenBag = next(fen, 47);
        fenBag.skipBytes(2);
        assertEquals(1369, fenBag.readInt());
        assertEquals(7, fenBag.readByte());
        fen.close();
    }

    /** Job f: the chat form's item tag (198) picks a bag item: "[index]" joins the text. */
    @Test
    public void chatTagPicksABagItem() throws Exception {
        bag("a20g");
        Game.display = app.Emulator.gameDisplay(true);
        try {
            synchronized (canvas) {
                PopupMenu.dispatch(163, null);
            }
            key(-6); // the text form
            InputForm form = (InputForm) Game.display.getCurrent();
            form.textField.setString("xem");
            java.lang.reflect.Field item = InputForm.class.getDeclaredField("itemCommand");
            item.setAccessible(true);
            form.commandAction((Command) item.get(form), form); // the bag picker (198)
            assertEquals(198, GameConfig.session.code);
            GameConfig.session.selection = 2;
            key(-5);
            assertEquals("xem[2]", form.textField.getString());
            assertSame(form, Game.display.getCurrent());
        } finally {
            Game.display = app.Emulator.gameDisplay(false);
        }
    }
}
