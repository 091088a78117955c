package berk.ui;

import static berk.ui.NetTest.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

import org.junit.Test;

import berk.a.ActorManager;

/** Combat against the stand-in: monsters, attacks (11) and their pushes, gold, the quest's hand-in, pk mode, duels, enemies. */
public class CombatTest extends StandInRig {
    /** Targets a living monster and fires on it (the player walks into reach) until it dies; returns it. */
    static Cell hunt() throws Exception {
        await("a monster alive", () -> { key(0); return GameMap.monsterAt(-101).actor.hp > 0 || GameMap.monsterAt(-102).actor.hp > 0; });
        Cell cell = GameMap.monsterAt(GameMap.monsterAt(-101).actor.hp > 0 ? -101 : -102);
        for (int i = 0; i < 400 && cell.actor.hp > 0; i++) {
            Thread.sleep(10);
            synchronized (canvas) {
                Character.getPlayer().target = cell.actor;
                cell.actor.selected = true;
            }
            key(-5);
        }
        assertEquals(0, cell.actor.hp);
        return cell;
    }

    /** Two monsters of one template arrive with the map; fired on, one loses hp, strikes back (the player's profile
     * keeps the hp: 3.Tăng điểm reads it), dies (its gold arrives) and comes back with full hp. */
    @Test
    public void monsterKilledForGold() throws Exception {
        enter("a21m", new String[] {"Mo"});
        await("monsters", () -> GameMap.monsters.size() == 2);
        assertEquals("Sói", Cell.monsterName(GameMap.monsterAt(-101).actor.itemId));
        assertEquals(1, GameMap.monsterAt(-101).actor.kind);
        Cell cell = hunt();
        await("gold", () -> Character.getGold() == 10);
        assertEquals(80, Game.getPlayer().hp); // two strikes back, the third hit killed it
        assertEquals(4, cell.actor.flags & 4);
        await("back", () -> { key(0); return !cell.done && cell.actor.hp == 30 && cell.actor.flags == 0; });
        synchronized (canvas) {
            PopupMenu.dispatch(15, null);
        }
        key(0);
        assertTrue(GameUi.getMainLog().content.toString(), GameUi.getMainLog().content.toString().indexOf("80,100") > 0);
        key(-2); // down the info list: it stays down on the next frames
        assertEquals(1, GameUi.getMainLog().selectedRow + GameUi.getMainLog().scrollPos);
    }

    /** A money mail (236) takes its amount off the sender's gold, one above it is refused (the stand-in's message shown);
     * accepted, it credits the recipient. */
    @Test
    public void moneyMailMovesGold() throws Exception {
        enter("a21g", new String[] {"Gi"});
        await("monsters", () -> GameMap.monsters.size() == 2);
        hunt();
        await("gold", () -> Character.getGold() == 10);
        Object[] other = other("a21h", "Ha");
        Socket ha = (Socket) other[0];
        GuildMember member = new GuildMember(((Integer) other[1]).intValue());
        for (String amount : new String[] {"20", "4"}) {
            synchronized (canvas) {
                PopupMenu.dispatch(44, member);
            }
            key('5');
            key('1'); // the money form (236)
            await("Ha's profile", () -> { key(0); return GameConfig.session.progress != 0; });
            GameConfig.labelE = amount;
            key(-6);
            await("answered", () -> "4".equals(amount) || Game.dialogVisible && "Không đủ vàng".equals(Game.dialogText));
            Game.dialogVisible = false;
        }
        await("gold sent", () -> Character.getGold() == 6);
        send(ha, new Byte((byte) 1), 118);
        DataInputStream box = next(ha, 118);
        box.skipBytes(1);
        assertEquals(1, box.readShort()); // the 20 was refused
        box.readUTF();
        box.skipBytes(5);
        box.readUTF();
        send(ha, new Object[] {box.readUTF(), new Byte((byte) 2)}, 122); // accepted
        assertEquals(4, next(ha, 161).readInt());
        ha.close();
    }

    /** The status of the last quest in the quest log (2), -1 while it is empty. */
    static int quest() {
        return TabPanel.getTaskList().isEmpty() ? -1 : ((TabPanel) TabPanel.getTaskList().lastElement()).status;
    }

    /** Trưởng Làng's quest: taken, its goal (a word with Lái Đò) makes it to hand in; handed in (121 mode 1), it ends with gold. */
    @Test
    public void questHandedIn() throws Exception {
        talk("a21q", 2);
        key(-6); // taken
        await("taken", () -> quest() == 1);
        synchronized (canvas) {
            Character.getPlayer().target = ((Npc) Game.getMap().npcs.elementAt(2)).actor;
            PopupMenu.dispatch(24, null);
        }
        key(-5); // Qua đò
        await("to hand in", () -> quest() == 10);
        synchronized (canvas) {
            GameConfig.session = new CharCreateState();
            Character.getPlayer().target = ((Npc) Game.getMap().npcs.elementAt(1)).actor;
            PopupMenu.dispatch(24, null);
        }
        assertEquals(23, GameConfig.session.code);
        key(-6); // hand in (8)
        await("handed in", () -> quest() == 2 && Character.getGold() == 50);
    }

    /** Another player can be attacked once it is in a pk mode (106): its team comes with the actors (12); the pk mode
     * chosen in 223 is kept; the attacked player's status (14) shows the damage and it is told who attacks it. */
    @Test
    public void playerInPkModeAttacked() throws Exception {
        enter("a21p", new String[] {"Pe"});
        Object[] other = other("a21r", "Ro");
        Socket ro = (Socket) other[0];
        int id = ((Integer) other[1]).intValue();
        await("Ro seen", () -> { key(0); return ActorManager.findActor(id) != null; });
        attack(id);
        assertNull(Character.getPlayer().target); // refused: Ro is in no pk mode
        synchronized (canvas) {
            PopupMenu.dispatch(223, null);
        }
        key('5'); // Đồ sát
        await("pk mode kept", () -> GameConfig.pkMode == 4);
        send(ro, new Byte((byte) 5), 106);
        await("Ro's team", () -> Character.findById(id).team == 1);
        attack(id);
        await("Ro hit", () -> Character.findById(id).hp > 0 && Character.findById(id).hp < 100);
        DataInputStream attacker = next(ro, 14);
        while (attacker.readInt() != Game.getPlayer().actorId) attacker = next(ro, 14); // past Ro's own
        attacker.skipBytes(2 + 4 + 4 + 4);
        assertEquals(0, attacker.readByte()); // the one acting, shown to Ro as attacking him
        ro.close();
    }

    /** The map's left soft key with that player targeted (the last action, 普通攻击). */
    static void attack(int id) {
        synchronized (canvas) {
            Character.getPlayer().target = ActorManager.findActor(id);
            ActorManager.findActor(id).selected = true;
        }
        for (int i = 0; i < 30 && Character.getPlayer().target != null && Character.findById(id).hp != 90; i++) key(-6);
    }

    /** 4.Thách đấu (53) to a player whose 切磋开关 is on (100) starts a duel: the two may attack each other. */
    @Test
    public void duelLetsTwoFight() throws Exception {
        enter("a21d", new String[] {"Du"});
        Object[] other = other("a21e", "El");
        Socket el = (Socket) other[0];
        int id = ((Integer) other[1]).intValue();
        send(el, new Byte((byte) ~2), 100); // 切磋开关 on: its bit clear, as GameUi.updateBit packs it
        send(el, new Byte((byte) 1), 118);
        next(el, 118); // El's switch is in before Du challenges him
        await("El seen", () -> { key(0); return ActorManager.findActor(id) != null; });
        GuildMember member = new GuildMember(id);
        Game.getSettingFlags()[1] = true;
        synchronized (canvas) {
            PopupMenu.dispatch(38, member);
        }
        key('4');
        await("in a duel", () -> Character.findById(id).team == 1);
        attack(id);
        await("El hit", () -> Character.findById(id).hp > 0 && Character.findById(id).hp < 100);
        Game.getSettingFlags()[1] = false;
        el.close();
    }

    /** A player brought to hp 0 lies dead (status 4); a little later it is back at its enter cell with full hp. */
    @Test
    public void playerDiesAndComesBack() throws Exception {
        int me = enter("a21x", new String[] {"Xi"})[0];
        Socket yo = (Socket) other("a21y", "Yo")[0];
        synchronized (canvas) {
            ActorManager.placeOnTile(Character.getPlayer(), (byte) 3, (byte) 3, (byte) 2, Game.getMap());
        }
        key(0); // the new cell goes out (13)
        answered("step");
        for (int i = 0; i < 10; i++) send(yo, new int[] {me, 0, 0}, 11);
        await("dead", () -> Game.getPlayer().hp == 0 && (Character.getPlayer().flags & 4) == 4);
        await("back", () -> Game.getPlayer().hp == 100 && Character.getPlayer().flags == 0 && Character.getPlayer().cellIndex == 6 * 12 + 6);
        yo.close();
    }

    /** Kẻ thù (105) lists a player who attacked; 3.Chuyển (87) moves the player next to it; .Xóa takes the row out. */
    @Test
    public void enemiesListedAndReached() throws Exception {
        int me = enter("a21k", new String[] {"Ka"})[0];
        Object[] other = other("a21l", "Lo");
        Socket lo = (Socket) other[0];
        send(lo, new int[] {me, 0, 0}, 11);
        await("hit", () -> Game.getPlayer().hp == 90);
        synchronized (canvas) {
            PopupMenu.dispatch(31, null);
        }
        key('3');
        key('7');
        await("enemies", () -> { key(0); return GameConfig.session.code == 30 && GameConfig.session.progress == 1; });
        assertEquals("Lo", labels()[0]);
        key(-5);
        key('3'); // Chuyển
        await("moved", () -> Character.getPlayer().row == 6 && Character.getPlayer().col == 7);
        synchronized (canvas) {
            PopupMenu.dispatch(30, null);
        }
        await("listed", () -> { key(0); return GameConfig.session.progress == 1; });
        key(-5);
        key('2'); // Xóa
        await("taken out", () -> GuildMember.getEnemies().isEmpty());
        lo.close();
    }
}
