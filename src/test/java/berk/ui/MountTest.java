package berk.ui;

import static berk.ui.NetTest.*;
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Test;

/** The mount (the coachman's, 6.Ngựa 247, another's 248, the 战马 shortcut, 分离 / 融合) and Nạp tiền's branches. */
public class MountTest extends StandInRig {
    /** The coachman (id 6) gives a mount (152 pushed: mount id above 10); 6.Ngựa then opens its page (247). */
    static void mounted(String name) throws Exception {
        talk(name, 6);
        assertEquals("领取战马", labels()[0]);
        key(-5);
        await("mount", () -> Character.hasMount() && Game.dialogVisible);
        key(-5);
        synchronized (canvas) {
            PopupMenu.dispatch(1, null);
        }
        key('6');
        await("page", () -> { key(0); return GameConfig.session.code == 247 && GameConfig.session.progress == 1; });
    }

    @Test
    public void coachmanGivesAMountWithItsPage() throws Exception {
        mounted("a25g");
        assertTrue(GameUi.getMainLog().content.contains("T\u00ean:Ngựa"));
        assertTrue(GameUi.getMainLog().content.contains("\u6218\u9a6c\u7b49\u7ea7\uff1a1"));
        assertEquals(1, Item.getEquipList().size()); // its beast soul
        assertEquals(1, Character.getMountAgility());
    }

    /** 249 "2.Ngựa" on another player asks for that player's mount (152) into 248; the player's own stays none. */
    @Test
    public void anotherPlayersMountPage() throws Exception {
        enter("a25o", new String[] {"Oan"});
        Object[] other = other("a25p", "Pho");
        new DataOutputStream(((Socket) other[0]).getOutputStream()).write(CommTask.frame(
                new Values(new Object[] {new Short((short) 6), new Short((short) 1)}), 206));
        next((Socket) other[0], 206);
        synchronized (canvas) {
            PopupMenu.dispatch(249, new GuildMember(((Integer) other[1]).intValue()));
        }
        key('2');
        await("page", () -> { key(0); return GameConfig.session.code == 248 && GameConfig.session.progress == 1; });
        assertTrue(GameUi.getMainLog().content.contains("T\u00ean:Ngựa"));
        assertFalse(Character.hasMount());
        ((Socket) other[0]).close();
    }

    /** The 战马 shortcut (203) mounts (85; the player stays mounted) and dismounts; in battle it refuses. */
    @Test
    public void shortcutMountsAndDismounts() throws Exception {
        mounted("a25s");
        synchronized (canvas) {
            GameConfig.session = new CharCreateState();
            GameConfig.shortcutCodes[0][1] = 203;
        }
        key('2');
        answered("85");
        for (int i = 0; i < 5; i++) key(0);
        assertTrue(Character.getPlayer().mounted);
        key('2');
        answered("85");
        assertFalse(Character.getPlayer().mounted);
        Character.getPlayer().inBattle = true;
        key('2');
        assertFalse(Character.getPlayer().mounted);
        assertEquals("\u6218\u6597\u4e2d\u4e0d\u80fd\u4e0a\u9a6c\uff01", Game.getMessageBox().text);
    }

    /** 融合 (252) fuses the held soul, 分离 (251) separates it, 丢弃's question (153) confirmed discards it; each 153
     * is answered with the page again. */
    @Test
    public void soulFusedSeparatedDiscarded() throws Exception {
        mounted("a25f");
        key(-5); // the held soul
        key('2');
        await("fused", () -> { key(0); return GameUi.getOwnFusedSoul() != null && GameConfig.session.progress == 1; });
        assertEquals(0, Item.getEquipList().size());
        assertEquals(10, GameConfig.soulInheritance);
        GameConfig.session.mode = 2; // the fused slot
        key(-5);
        assertEquals("2.分离", labels()[1]);
        key('2');
        await("separated", () -> { key(0); return GameUi.getOwnFusedSoul() == null && Item.getEquipList().size() == 1; });
        GameConfig.session.mode = 0;
        key(-5);
        key('3');
        key(-5);
        await("discarded", () -> Item.getEquipList().isEmpty());
    }

    /** Every Nạp tiền row but the card (NetTest's): its question confirmed is refused as unpaid, over the game
     * connection, at the address the row set (branches 1, 2), or through the card form (111). */
    @Test
    public void everyTopUpBranchIsRefusedUnpaid() throws Exception {
        enter("a25t", new String[] {"Tue"});
        synchronized (canvas) {
            PopupMenu.dispatch(6, null);
        }
        for (int row = 1; row < 9; row++) {
            GameConfig.session.selection = row;
            key(-5);
            int question = Game.dialogId;
            key(-5);
            if (question == 111) {
                assertEquals(197, GameConfig.session.code);
                GameConfig.inputText = "1";
                GameConfig.hintText = "2";
                GameConfig.choiceFlags[0] = 1;
                key(-6);
            }
            await("refused " + question, () -> Game.dialogVisible && Game.dialogText.indexOf("chưa thanh toán") > 0);
            key(-5);
            if (question == 111) key(-7);
            assertEquals(6, GameConfig.session.code);
        }
    }
}
