package berk.ui;

import static berk.ui.NetTest.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

import berk.a.ServerConnection;
import berk.a.ActorManager;
import berk.a.SkillTable;

/** Skills: the tree the sect brings (125), learning, a skill on a shortcut key and its use (11). */
public class SkillTreeTest extends StandInRig {
    static ItemBag skill(int index) {
        return (ItemBag) ItemBag.getSkills().elementAt(index);
    }

    /** Enters with a role of that name and joins the sect at its master: the tree and the points arrive (125). */
    static void join(String name) throws Exception {
        talk(name, 4);
        key(-5); // Bái sư
        await("tree", () -> ItemBag.getSkills().size() == 3 && Game.dialogVisible);
        key(-5);
        key(-7); // back on the map
        assertEquals(0, GameConfig.session.code);
    }

    /** Job a: 4.Kỹ năng shows the tree and the points; 1.Mô tả the selected skill's description. */
    @Test
    public void treeAndPointsArriveWithTheSect() throws Exception {
        join("a22a");
        assertEquals(2, Character.getSkillPoints());
        key(-7);
        key('1');
        key('4'); // the tree (16)
        assertArrayEquals(new int[] {1, 3}, (int[]) GameConfig.session.data);
        assertEquals("普通攻击 1", skill(0).name + " " + skill(0).level);
        key(-2); // down: the skill under it
        assertEquals(1, GameConfig.session.mode);
        key(-5); // its menu (134)
        key('1'); // 1.Mô tả (201)
        assertEquals(201, GameConfig.session.code);
        assertTrue(GameUi.getDialogLog().content.firstElement().toString().startsWith("Một nhát kiếm"));
    }

    /** Job b: 2.Học sends the skill's id (125); a skill whose parent is not learnt gets the stand-in's refusal
     * as a dialog, the parent is learnt: a level up and a point less in the tree. */
    @Test
    public void learningRaisesTheLevelForAPoint() throws Exception {
        join("b22a");
        synchronized (canvas) {
            PopupMenu.dispatch(16, null);
        }
        key(-2);
        key(-2); // the lowest skill
        key(-5);
        key('2');
        await("refused", () -> Game.dialogVisible);
        assertEquals("Cần học Kiếm khí trước.", Game.dialogText);
        key(-5);
        assertEquals(16, GameConfig.session.code);
        key(-1); // up: its parent
        key(-5);
        key('2');
        await("learnt", () -> skill(1).level == 1);
        assertEquals(1, Character.getSkillPoints());
        assertEquals(0, skill(2).level);
        assertFalse(Game.dialogVisible);
    }

    /** Learns the tree's two skills through ItemBag.execute. */
    static void learnBoth() throws Exception {
        skill(1).learn();
        skill(2).learn();
        await("learnt", () -> skill(2).level == 1);
    }

    /** Job c: 3.Phím tắt puts a learnt skill on a key of the second row (139); the picker (178) lists it. */
    @Test
    public void learntSkillGoesOnAShortcut() throws Exception {
        join("c22a");
        learnBoth();
        synchronized (canvas) {
            PopupMenu.dispatch(16, null);
        }
        key(-2);
        key(-2);
        key(-5);
        key('3'); // 3.Phím tắt (139)
        key('5');
        key(-6);
        assertEquals(16, GameConfig.session.code);
        assertEquals(1004, GameConfig.shortcutCodes[1][4]);
        key(-7);
        key(-7);
        key('0'); // 0.Phím tắt (10)
        fire("设置1");
        assertEquals(178, GameConfig.session.code);
        assertEquals("Kiếm trận", labels()[22]);
        assertEquals(1004, GameConfig.idTable[22]);
    }

    /** Job d: the shortcut key uses the skill on a target (another player in a pk mode): 11 goes out with the target
     * and the skill's id and the target is hit; its cooldown starts and holds a second press back; with less mana than
     * the skill's, nothing goes out. */
    @Test
    public void shortcutUsesTheSkillOnATarget() throws Exception {
        join("d22a");
        learnBoth();
        assertEquals(100, Game.getPlayer().mana); // from the profile
        Object[] bo = other("d22b", "Bo");
        int boId = ((Integer) bo[1]).intValue();
        send((Socket) bo[0], new Byte((byte) 5), 106);
        await("Bo's team", () -> { key(0); return ActorManager.findActor(boId) != null && Character.findById(boId).team == 1; });
        synchronized (canvas) {
            Character.getPlayer().target = ActorManager.findActor(boId);
            ActorManager.findActor(boId).selected = true;
        }
        GameConfig.shortcutCodes[1][4] = 1004;
        GameConfig.shortcutLabels[1][4] = "<图标304>Kiếm trận";
        final ServerConnection real = Game.getConnection();
        final Vector sent = new Vector();
        Game.setConnection(new ServerConnection() {
            public void request(Serializer item, int code) {
                real.request(item, code);
            }

            public void submit(Serializer item, int code) {
                if (code == 11) sent.addElement(item);
                real.submit(item, code);
            }

            public void close() {
                real.close();
            }

            public void reportCell(int snapshot, long time) {
                real.reportCell(snapshot, time);
            }
        });
        GameConfig.shortcutBar = 0;
        key('0'); // the second row
        key('5');
        assertEquals(1, sent.size());
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(CommTask.frame((Serializer) sent.elementAt(0), 11)));
        in.skipBytes(8);
        assertEquals(boId + " 0 4", in.readInt() + " " + in.readInt() + " " + in.readInt());
        await("Bo hit", () -> Character.findById(boId).hp == 90);
        int[] timer = (int[]) ((Object[]) SkillTable.getSkills()[4])[1];
        assertTrue(timer[0] < timer[1]); // cooling down
        key('5');
        assertEquals(1, sent.size());
        timer[0] = timer[1];
        Game.getPlayer().mana = 19;
        key('5');
        assertEquals("Hết mana rồi bạn ơi！", Game.getMessageBox().text);
        assertEquals(1, sent.size());
        ((Socket) bo[0]).close();
    }
}
