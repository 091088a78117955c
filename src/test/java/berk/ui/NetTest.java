package berk.ui;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.AppState;
import app.Emulator;
import berk.a.ActorManager;
import server.GameServer;

/** The game talking to its server: the jobs against the stand-in on loopback, and the connection's rules. */
public class NetTest {
    static GameServer server;
    static GameCanvas canvas;
    static Image screen;

    interface Cond {
        boolean ok();
    }

    /** Waits until c holds, asked while holding the canvas as replies are read, so no reply is seen half read. */
    static void await(String what, Cond c) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !ok(c); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out: " + what);
        }
    }

    static boolean ok(Cond c) {
        synchronized (canvas != null ? (Object) canvas : NetTest.class) {
            return c.ok();
        }
    }

    /** Values written in order (int, short, byte, String as UTF, arrays element by element). */
    static class Values implements Serializer {
        final Object v;

        Values(Object v) {
            this.v = v;
        }

        public void write(int code, DataOutputStream out) throws IOException {
            put(v, out);
        }

        static void put(Object v, DataOutputStream out) throws IOException {
            if (v instanceof String) out.writeUTF((String) v);
            else if (v instanceof Integer) out.writeInt(((Integer) v).intValue());
            else if (v instanceof Short) out.writeShort(((Short) v).shortValue());
            else if (v instanceof Byte) out.writeByte(((Byte) v).byteValue());
            else if (v instanceof int[]) for (int i : (int[]) v) out.writeInt(i);
            else if (v instanceof byte[]) out.write((byte[]) v);
            else if (v instanceof Object[]) for (Object o : (Object[]) v) put(o, out);
        }

        public void read(int code, DataInputStream in) {
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        Emulator.start();
        // The game's screen set up as GameMidlet.startApp does, without its display and loop.
        Tribe.setCanvas(canvas = new GameCanvas(null));
        Tribe.getState().running = true;
        GameUi.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        GameUi.updateLayout();
        GameConfig.loadImages();
        screen = Image.createImage(GameUi.getScreenWidth(), GameUi.getScreenHeight());
        server = new GameServer(0, 0);
        server.start();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop();
        CommTask.setLocalHost(null);
    }

    @Before
    public void fresh() {
        restart();
        forgetSettings();
    }

    /** The game as a new start has it, but for the settings it saved. */
    static void restart() {
        if (Game.getConnection() != null) Game.getConnection().close();
        Game.cleanup(); // no account kept from another test
        Character.cleanup();
        TabPanel.cleanup(); // no quest left in the log by another test
        GameMap.ready = false;
        GameConfig.session = new CharCreateState();
        Game.dialogText = null;
        Game.dialogVisible = false;
        GameConfig.shortcutBar = 0; // the first shortcut row
        GameConfig.setVerifyImageData(null); // no anti-auto picture: back on the map opens the map menu
        CommTask.setLocalHost("127.0.0.1:" + server.httpPort());
        PopupMenu.setBars(false); // the shortcut bars empty, as GameConfig starts them
    }

    /** No settings saved by another test (Game.updateState): a fresh start's defaults. */
    static void forgetSettings() {
        try {
            AppState.deleteRecordStore(Game.STORE, -4, 0);
        } catch (RecordStoreException e) {
        }
    }

    /** Picks the stand-in's row from the center list and logs account in (a guest: null) over a game connection. */
    static void login(String account) throws InterruptedException {
        Game.getFriendRows().removeAllElements();
        GameConfig.session.code = 187;
        new CommTask(Game.getUi(), 13, new FlushTask(), new Hashtable(4),
                "http://game.example:8000/center/GameComm").request(Game.getUi(), 150);
        await("server list", () -> Game.getFriendRows().size() == 1);
        String[] row = (String[]) Game.getFriendRows().elementAt(0);
        Game.setInputs(row);
        LoginTask.setHost(row[2]);
        LoginTask.setPort(row[3]);
        Game.setConnection(new LoginTask(Game.getUi(), 10));
        Game.sendRequest(account == null ? null : new String[] {account, "pw"}, account == null ? 2 : 1);
        await("role list", () -> GameConfig.session.code == 193);
    }

    @Test
    public void serverListLoginGuestAndWrongPassword() throws Exception {
        login("ann");
        assertEquals(String.valueOf(server.gamePort()), LoginTask.port);
        assertEquals(0, Game.characters().size());
        Game.getConnection().close();
        Game.setConnection(new LoginTask(Game.getUi(), 10));
        Game.sendRequest(new String[] {"ann", "bad"}, 1);
        await("refusal", () -> "Wrong password".equals(Game.dialogText));
        GameConfig.session = new CharCreateState();
        Game.sendRequest(null, 2);
        await("guest roles", () -> GameConfig.session.code == 193);
    }

    @Test
    public void actorsAroundThePlayerArrive() throws Exception {
        login("cy");
        Game.sendRequest(new Object[] {new int[] {0, 1, 0}, "Cy"}, 5);
        await("role", () -> Game.characters().size() == 1);
        Game.sendRequest(new int[] {((int[]) ((Object[]) Game.characters().elementAt(0))[1])[0], 1}, 3);
        await("entered", () -> GameMap.ready);
        // Another player enters through a raw socket.
        Object[] dee = other("dee", "Dee");
        Socket other = (Socket) dee[0];
        final int deeId = ((Integer) dee[1]).intValue();
        // The map's frames hand the pushed list on to the nearby list (25).
        await("Dee seen", () -> { key(0); return ActorManager.getPreviousActors().size() == 1
                && ((Actor) ActorManager.getPreviousActors().elementAt(0)).id == deeId; });
        assertEquals("Dee", Character.findById(deeId).name);
        other.close();
        await("Dee gone", () -> { key(0); return ActorManager.getPreviousActors().isEmpty(); });
    }

    /** One key through the game's loop (the dialog or PopupMenu.handleAction), between painted frames. */
    static void key(int k) {
        canvas.paint(screen.getGraphics());
        Game.setPendingAction(k);
        canvas.tick();
        canvas.paint(screen.getGraphics());
    }

    /** Waits until the game's requests went out and were answered, and all the stand-in sent before was read: replies
     * are read in order, and a last request (118, the inbox) is answered to a reader of this test alone. */
    static void answered(String what) throws InterruptedException {
        boolean[] read = {false};
        Game.getConnection().request(new Values(new Byte((byte) 1)) {
            public void read(int code, DataInputStream in) {
                read[0] = true;
            }
        }, 118);
        await(what, () -> read[0]);
    }

    static int roles() {
        return Game.characters().size();
    }

    /** Jobs 1, 2, 3 and 5 as the window runs them: keys into the menus, a tap on the map. */
    @Test
    public void menusGuestCreateDeleteEnterWalkQuit() throws Exception {
        Game.setNetworkType(12); // a socket type without the 5 s connect wait of types below 3
        Game.getFriendRows().removeAllElements();
        PopupMenu.dispatch(186, null);
        key(-5); // guest -> server list (187)
        key(-5); // its only row: refresh from the center (150)
        await("server row", () -> Game.getFriendRows().size() == 1);
        key(-5); // the stand-in's row: connect and request 2
        await("role list", () -> GameConfig.session.code == 193);
        key(-5); // no role yet: create (194)
        key(-6); // request 5 with the guest name and the class chosen
        await("one role", () -> roles() == 1 && GameConfig.session.code == 193);
        key(-4);
        key(-5);
        key(-6);
        await("two roles", () -> roles() == 2 && GameConfig.session.code == 193);
        key(-2); // row 1 of role 2: delete, asked first
        key(-5);
        assertTrue(Game.dialogVisible);
        key(-5); // confirmed: request 7
        await("deleted", () -> roles() == 1);
        key(-3);
        key(-1);
        key(-5); // enter (3)
        await("map", () -> GameMap.ready);
        key(0);
        Actor player = Character.getPlayer();
        int tile = player.cellIndex + 2 * Game.getMap().width;
        int[] p = Game.getMap().indexToPos(tile);
        GameConfig.session.pointerX = p[0] - GameUi.getCameraX();
        GameConfig.session.pointerY = p[1] + 12 - GameUi.getCameraY();
        GameConfig.session.pointerAction = 2;
        canvas.paint(screen.getGraphics()); // the tap: a route from the pathfinder
        assertEquals(tile, ((Integer) player.pendingMoves.lastElement()).intValue());
        for (int i = 0; i < 40 && player.cellIndex != tile; i++) key(0);
        assertEquals(tile, player.cellIndex);
        key(0); // the next turn reports the cell
        assertEquals(tile, ((CommTask) Game.getConnection()).snapshot); // the last step went out (13)
        // a direction key steps the player (ActorManager.handleCommand; not while the status push's flash holds
        // it) and the new cell goes out
        for (int i = 0; i < 40 && player.cellIndex == tile; i++) key(-2);
        assertTrue(player.cellIndex != tile);
        assertEquals(player.cellIndex, ((CommTask) Game.getConnection()).snapshot);
        CommTask conn = (CommTask) Game.getConnection();
        key(-7); // the map menu (31)
        key(-1); // its last row: leave (12)
        key(-5);
        key(50); // quit: request 8
        // 186 is on top before its refresh has closed the connection.
        await("login menu", () -> GameConfig.session.code == 186 && Game.getConnection() == null);
        assertTrue(conn.closed);
    }

    /** 1.Menu game from the map menu's leave row (186): a game that logged out runs no map, so its monsters stop. */
    @Test
    public void menuGameStopsTheMap() throws Exception {
        enter("lo", new String[] {"Lo"});
        key(-7); // the map menu (31)
        key(-1); // its last row: leave (12)
        key(-5);
        key(49); // 1.Menu game
        assertFalse(GameMap.isReady());
    }

    static String[] labels() {
        return (String[]) ((Object[]) ((Object[]) GameConfig.session.data)[0])[0];
    }

    /** Job 4: menu requests go out with their entity and the replies fill the lists the menus show. */
    @Test
    public void socialAndItemMenusFillTheirLists() throws Exception {
        login("fay");
        Game.sendRequest(new Object[] {new int[] {0, 1, 0}, "Fay"}, 5);
        Game.sendRequest(new Object[] {new int[] {0, 2, 0}, "Gus"}, 5);
        await("roles", () -> roles() == 2);
        int fay = ((int[]) ((Object[]) Game.characters().elementAt(0))[1])[0];
        GuildMember gus = new GuildMember(((int[]) ((Object[]) Game.characters().elementAt(1))[1])[0]);
        gus.name = "Gus";
        Game.sendRequest(new int[] {fay, 1}, 3);
        await("entered", () -> GameMap.ready);
        // Friends (26) open, Gus's menu (38) over it: '8' (Bạn bè) sends 24 with Gus, action 1.
        PopupMenu.dispatch(26, null);
        PopupMenu.dispatch(38, gus);
        key('8');
        await("friend listed", () -> GameConfig.session.code == 26 && labels().length == 1);
        assertEquals("Gus(offline)", labels()[0]);
        // Party (28) open: Gus's menu, '5' (Nhóm) invites him (17); the reply is the party.
        PopupMenu.dispatch(28, null);
        PopupMenu.dispatch(38, gus);
        key('5');
        await("party", () -> GameConfig.session.code == 28 && labels().length == 4);
        assertEquals("Gus(thành viên)", labels()[3]);
        // Bag (14): fire on the potion, '1' (Sử dụng) uses it (78 with the item); the bag page takes the reply.
        ItemSlot potion = new ItemSlot();
        potion.item = Item.byId(7);
        potion.item.type = 2;
        potion.item.stats = new char[] {0};
        Item.getBag().addElement(potion);
        PopupMenu.dispatch(14, null);
        key(-5);
        key('1');
        await("use answered", () -> ((CommTask) Game.getConnection()).waiting.isEmpty() && GameConfig.session.code == 14);
        Game.getCooldownType2()[0] = Game.getCooldownType2()[1];
        // Inbox (117): its refresh asks for box 1 (118); a reply with one mail fills it.
        synchronized (canvas) { // the stand-in's (empty) inbox is read after this
            PopupMenu.dispatch(117, null);
            GameConfig.session.progress = 1;
        }
        await("inbox answered", () -> GameConfig.session.progress == 0);
        GameConfig.session.progress = 1;
        ((CommTask) Game.getConnection()).readReply(new DataInputStream(new java.io.ByteArrayInputStream(CommTask.frame(
                new Values(new Object[] {new Byte((byte) 1), new Short((short) 1), "Hi", new Byte((byte) 3),
                        new Integer(0), "note", "new", new Byte((byte) 0), new Integer(0), ""}), 118))));
        assertEquals("Hi", ((Quest) Quest.getInbox().elementAt(0)).title);
        assertEquals(0, GameConfig.session.progress);
    }

    /** The profile: pushed after enter (the stat page 15 shows it), asked with 6 when another role's page (19) opens
     * and again by its left soft key. */
    @Test
    public void profilesFillTheStatPages() throws Exception {
        Game.getPlayer().diffA = -1;
        GuildMember rob = new GuildMember(enter("pia", new String[] {"Pia", "Rob"})[1]);
        PopupMenu.dispatch(15, null);
        await("stat page", () -> { key(0); return GameConfig.session.progress == 1; });
        PopupMenu.dispatch(19, rob); // asks for Rob's profile (6)
        await("Rob's page", () -> { key(0); return GameConfig.session.progress == 1; });
        GameUi.getMainLog().content.removeAllElements();
        key(-6); // Làm mới: asked again, the page is built again from the answer
        await("Rob's page again", () -> { key(0); return !GameUi.getMainLog().content.isEmpty(); });
    }

    /** Status pushes reach ActorManager's sinks: the stand-in's player status after enter, then NPC, monster and picture pushes. */
    @Test
    public void statusPushesReachTheirSinks() throws Exception {
        login("hal");
        Game.sendRequest(new Object[] {new int[] {0, 1, 0}, "Hal"}, 5);
        await("role", () -> roles() == 1);
        Game.sendRequest(new int[] {((int[]) ((Object[]) Game.characters().elementAt(0))[1])[0], 1}, 3);
        await("status", () -> GameMap.ready && Game.getPlayer().hp == 100);
        answered("the pushes of entering");
        assertEquals(100, Character.getPlayer().hp);
        CommTask conn = (CommTask) Game.getConnection();
        Npc npc = new Npc();
        npc.actor = new Actor();
        npc.actor.id = 900;
        npc.actor.hp = 50;
        Game.getMap().npcs.addElement(npc);
        Cell cell = new Cell();
        cell.actor = new Actor();
        cell.done = true;
        GameMap.monsters.put(new Integer(901), cell);
        Integer me = new Integer(Game.getPlayer().actorId);
        Short none = new Short((short) -1);
        Byte zero = new Byte((byte) 0), one = new Byte((byte) 1);
        Object[][] pushes = {
            {new Integer(900), none, new Integer(40), new Integer(0), one, me, zero, one}, // the player hits the NPC
            {new Integer(901), new Short((short) -2), new Integer(30), new Integer(0), zero, new Integer(0), zero, zero}, // the monster is back
            {new Integer(3), new byte[] {1, 2, 3}}};
        for (int i = 0; i < 3; i++) {
            conn.readReply(new DataInputStream(new java.io.ByteArrayInputStream(
                    CommTask.frame(new Values(pushes[i]), new int[] {15, 16, 18}[i]))));
        }
        assertEquals(40, npc.actor.hp);
        assertTrue(ActorManager.getRecentAttackers().contains(npc.actor));
        assertEquals(30, cell.actor.hp);
        assertFalse(cell.done);
        assertEquals(3, GameConfig.verifyImageData.length);
        GameConfig.setVerifyImageData(null);
    }

    /** The move sink (ServerConnection.reportCell): a new cell goes out as request 13, the same cell again does not. */
    @Test
    public void moveSinkSendsChangedCells() throws Exception {
        final ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        LoginTask.setHost("127.0.0.1");
        LoginTask.setPort(String.valueOf(ss.getLocalPort()));
        CommTask.setLocalHost(null);
        CommTask conn = new CommTask(Game.getUi(), 12);
        conn.reportCell(30, 1L);
        conn.reportCell(30, 2L);
        conn.reportCell(31, 3L);
        Socket s = ss.accept();
        DataInputStream in = new DataInputStream(s.getInputStream());
        for (int cell = 30; cell <= 31; cell++) {
            assertEquals(13, in.readInt());
            assertEquals(4, in.readInt());
            assertEquals(cell, in.readInt());
        }
        conn.close();
        assertEquals(-1, in.read());
        s.close();
        ss.close();
    }

    /** A hand-made server: checks the request frame, answers out of order, pushes, and sees the close. */
    @Test
    public void framingRoutingAndClose() throws Exception {
        final ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        LoginTask.setHost("127.0.0.1");
        LoginTask.setPort(String.valueOf(ss.getLocalPort()));
        CommTask.setLocalHost(null);
        final NamedEntry entry = new NamedEntry(77, "");
        final GuildMember member = new GuildMember(0);
        Game.getFriendRows().removeAllElements();
        final CommTask conn = new CommTask(Game.getUi(), 12);
        conn.request(entry, 109);
        conn.request(member, 146);
        Socket s = ss.accept();
        DataInputStream in = new DataInputStream(s.getInputStream());
        assertEquals(109, in.readInt());
        assertEquals(4, in.readInt());
        assertEquals(77, in.readInt());
        assertEquals(146, in.readInt());
        in.skipBytes(in.readInt());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.write(CommTask.frame(new Values(new Object[] {new Integer(5), "Eve", new Byte((byte) 1)}), 146));
        out.write(CommTask.frame(new Values("Sword"), 109));
        out.write(CommTask.frame(new Values(new Object[] {new Short((short) 1), "a", "b", "127.0.0.1", "1", "/"}), 150));
        out.write(CommTask.frame(null, 146)); // an empty result nobody waits for
        await("replies routed", () -> "Sword".equals(entry.name) && "Eve".equals(member.name)
                && Game.getFriendRows().size() == 1);
        assertEquals(5, member.id);
        conn.close();
        assertEquals(-1, in.read());
        conn.request(entry, 109);
        assertTrue(conn.queue.isEmpty());
        s.close();
        ss.close();
    }

    /** Another player through a raw socket: logs account in, creates name and enters it; returns {socket, id}. */
    static Object[] other(String account, String name) throws Exception {
        Socket s = new Socket(InetAddress.getByName("127.0.0.1"), server.gamePort());
        s.setSoTimeout(5000);
        DataOutputStream o = new DataOutputStream(s.getOutputStream());
        DataInputStream in = new DataInputStream(s.getInputStream());
        o.write(CommTask.frame(new Values(new String[] {account, "pw"}), 1));
        o.write(CommTask.frame(new Values(new Object[] {new int[] {0, 2, 1}, name}), 5));
        in.readInt();
        in.skipBytes(in.readInt()); // the login reply
        in.readInt();
        in.readInt();
        in.skipBytes(1 + 2); // create reply: ok, count, then the one role
        in.readUTF();
        int id = in.readInt();
        in.readInt();
        o.write(CommTask.frame(new Values(new int[] {id, 1}), 3));
        return new Object[] {s, new Integer(id)};
    }

    /** The next frame of that code on a raw socket, the others skipped. */
    static DataInputStream next(Socket s, int code) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        while (true) {
            int c = in.readInt();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            if (c == code) return new DataInputStream(new java.io.ByteArrayInputStream(body));
        }
    }

    /** Logs account in, creates the roles and enters the first; returns their ids. */
    static int[] enter(String account, String[] names) throws Exception {
        login(account);
        for (int i = 0; i < names.length; i++) Game.sendRequest(new Object[] {new int[] {0, 1, 0}, names[i]}, 5);
        await("roles", () -> roles() == names.length);
        int[] ids = new int[names.length];
        for (int i = 0; i < ids.length; i++) ids[i] = ((int[]) ((Object[]) Game.characters().elementAt(i))[1])[0];
        Game.sendRequest(new int[] {ids[0], 1}, 3);
        await("entered", () -> GameMap.ready && names[0].equals(Game.getPlayer().name)); // and the actors push
        answered("the pushes of entering"); // the profile, the bag, the monsters, the gold
        return ids;
    }

    /** Chat: a pushed line shows in its channel's tab and the map's chat lines behind a sender link; a line typed
     * on that link in chat 163 goes out (19) as a whisper to that sender. */
    @Test
    public void chatLinesShowAndTypedLinesGoOut() throws Exception {
        int ivy = enter("ivy", new String[] {"Ivy"})[0];
        Object[] jo = other("jo", "Jo");
        Socket joSocket = (Socket) jo[0];
        await("Jo seen", () -> ActorManager.getCurrentActors().size() == 1);
        new DataOutputStream(joSocket.getOutputStream()).write(CommTask.frame(new Values(
                new Object[] {new Byte((byte) 0), new Integer(-1), "hi"}), 19));
        next(joSocket, 19); // Jo's own line
        next(joSocket, 19); // and the reply to Jo's request, before Ivy's whisper can come
        ChatPanel tab = GameUi.getChannelLogs()[0];
        await("line in tab 0", () -> !tab.content.isEmpty());
        String line = "<\u989c\u8272ffffff><\u73a9\u5bb6" + jo[1] + ",Jo>:hi";
        assertEquals(line, tab.content.lastElement());
        assertEquals(line, GameUi.getChatLog().content.lastElement());
        Game.display = app.Emulator.gameDisplay(true);
        try {
            synchronized (canvas) {
                GameConfig.currentChannel = 0;
                PopupMenu.dispatch(163, null);
            }
            key(-6); // on the newest line's sender link: the text form, whispering to Jo
            assertEquals(jo[1], new Integer(GameConfig.chatTarget.id));
            type("psst");
        } finally {
            Game.display = app.Emulator.gameDisplay(false);
        }
        DataInputStream whisper = next(joSocket, 19);
        assertEquals(0, whisper.readByte());
        assertEquals(ivy, whisper.readInt());
        assertEquals("Ivy", whisper.readUTF());
        assertEquals("psst", whisper.readUTF());
        joSocket.close();
    }

    /** Types text into the open input form and confirms it (its OK command). */
    static void type(String text) throws Exception {
        InputForm form = (InputForm) Game.display.getCurrent();
        form.textField.setString(text);
        java.lang.reflect.Field ok = InputForm.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        form.commandAction((Command) ok.get(form), form);
    }

    /** Job a: an account user's create key opens the name input; the typed name goes out with 5 into the role list. */
    @Test
    public void accountUserNamesNewRole() throws Exception {
        login("olga");
        GameConfig.nicknameInput = ""; // not the guest name of an earlier test
        key(-5); // no role yet: create (194)
        Game.display = app.Emulator.gameDisplay(true);
        try {
            key(-6); // no name: the input
            type("Olga");
        } finally {
            Game.display = app.Emulator.gameDisplay(false);
        }
        key(-6); // request 5
        await("role", () -> roles() == 1);
        assertEquals("Olga", ((Object[]) Game.characters().elementAt(0))[0]);
    }

    /** Job b: at the title, 快速进入 logs the kept account in on the kept server and opens its role list. */
    @Test
    public void quickEntryLogsInAgain() throws Exception {
        login("pam");
        Game.sendRequest(new Object[] {new int[] {0, 1, 0}, "Pam"}, 5);
        await("role", () -> roles() == 1);
        Game.setNetworkType(12);
        PopupMenu.dispatch(186, null); // the title closes the connection
        Game.characters().removeAllElements();
        LoginTask.setPort("1");
        key(-5); // 快速进入 (190)
        await("role list", () -> GameConfig.session.code == 193 && roles() == 1);
    }

    /** Job c: the server list shows the server played first; picking it opens the login form, which logs in there. */
    @Test
    public void serverListShowsTheServerPlayed() throws Exception {
        login("quin");
        Game.getConnection().close();
        Game.setConnection(null);
        Game.getFriendRows().removeAllElements();
        Game.setNetworkType(12);
        LoginTask.setPort("1");
        PopupMenu.dispatch(188, null);
        key(0);
        assertTrue(labels()[0].startsWith("\u0110ang ch\u01a1i sever n\u00e0y:"));
        key(-5); // the login form (192)
        GameConfig.accountInput = "rosa";
        GameConfig.passwordInput = "pass1";
        key(-6); // request 1
        await("role list", () -> GameConfig.session.code == 193);
    }

    /** Job d: Đổi MK (208) refuses a wrong old password, then sends the new one (80); the stand-in and the game both
     * take it, so 快速进入 logs in with it. */
    @Test
    public void passwordChange() throws Exception {
        login("sal");
        PopupMenu.dispatch(208, null);
        GameConfig.currentPassword = "bad";
        key(-6);
        assertEquals("Mk c\u0169 ko \u0111\u00fang\uff01", Game.dialogText);
        Game.dialogVisible = false;
        GameConfig.currentPassword = "pw";
        GameConfig.newPassword = GameConfig.repeatPassword = "pass5";
        key(-6); // 80
        answered("80");
        Game.setNetworkType(12);
        PopupMenu.dispatch(186, null);
        key(-5); // 快速进入
        await("role list", () -> GameConfig.session.code == 193);
    }

    /** Job e: a guest registers from the map menu (9): a taken account is refused; an accepted one closes the form,
     * the menu drops 注册, and the account logs in with its password to its role, renamed. */
    @Test
    public void guestRegistersInGame() throws Exception {
        ((Socket) other("ozzy", "Oz")[0]).close();
        enter(null, new String[] {"\u6e38\u5ba2"});
        key(-7); // the map menu (31)
        key(-1);
        key(-1);
        key(-5); // 注册 (191), under the help text
        Game.dialogVisible = false;
        GameConfig.accountInput = "ozzy";
        GameConfig.passwordInput = "pass1";
        GameConfig.nicknameInput = "Una";
        GameConfig.phoneInput = "13800000000";
        key(-6); // request 9
        await("refused", () -> "Account taken".equals(Game.dialogText));
        Game.dialogVisible = false;
        GameConfig.accountInput = "unax";
        key(-6);
        await("registered", () -> GameConfig.session.code == 31);
        assertEquals("Tr\u1ee3 gi\u00fap", labels()[12]);
        Game.sendRequest(new String[] {"unax", "pass1"}, 1);
        await("role list", () -> GameConfig.session.code == 193);
        assertEquals("Una", ((Object[]) Game.characters().elementAt(0))[0]);
    }

    /** Friends: the account's friends arrive after enter, so friends (26) lists them before any is added. */
    @Test
    public void friendsArriveOnEnter() throws Exception {
        int[] ids = enter("kay", new String[] {"Kay", "Lu"});
        Game.sendRequest(new Object[] {new Integer(ids[1]), new Byte((byte) 1)}, 24);
        await("friend added", () -> GuildMember.getMembers().size() == 1);
        GuildMember.getMembers().removeAllElements();
        Game.sendRequest(new int[] {ids[0], 1}, 3); // entering again
        await("friends pushed", () -> GuildMember.getMembers().size() == 1);
        PopupMenu.dispatch(26, null);
        assertEquals("Lu(offline)", labels()[0]);
    }

    /** Mail: one sent from frame 152 is in the sender's sent box (118); one sent to the player is in its inbox (117) and opens. */
    @Test
    public void mailReachesInboxAndSentBox() throws Exception {
        int may = enter("may", new String[] {"May"})[0];
        Object[] ned = other("ned", "Ned");
        GuildMember friend = new GuildMember(((Integer) ned[1]).intValue());
        friend.name = "Ned";
        synchronized (canvas) {
            PopupMenu.dispatch(44, friend); // a friend's menu
        }
        key('5'); // Mail (235)
        key('3'); // the text mail form (237) to Ned, shown once his profile is in
        await("Ned's profile", () -> { key(0); return GameConfig.session.progress != 0; });
        GameConfig.mailText = "how are you";
        key(-6); // request 132
        assertEquals(44, GameConfig.session.code);
        new DataOutputStream(((Socket) ned[0]).getOutputStream()).write(CommTask.frame(new Values(
                new Object[] {new Integer(may), "Re", "fine"}), 132));
        next((Socket) ned[0], 132); // delivered
        synchronized (canvas) {
            PopupMenu.dispatch(118, null);
        }
        await("sent box", () -> Quest.getOutbox().size() == 1);
        assertEquals("how are you", ((Quest) Quest.getOutbox().elementAt(0)).note);
        assertEquals("May", ((Quest) Quest.getOutbox().elementAt(0)).title); // untitled: the sender
        key(-7);
        synchronized (canvas) {
            PopupMenu.dispatch(117, null);
        }
        await("inbox", () -> Quest.getInbox().size() == 1);
        key(-5); // opens it (124)
        assertEquals(124, GameConfig.session.code);
        assertTrue(GameUi.getMainLog().content.contains("fine"));
        ((Socket) ned[0]).close();
    }

    /** Fires the link of the main list whose payload is label (null: the bag link), as a press on it does; holding
     * the canvas, so a reply being read (a dialog shown before its page is built again) is done first. */
    static void fire(Object label) {
        synchronized (canvas) {
            ChatPanel list = GameUi.getMainLog();
            for (int i = 0; i < list.links.size(); i++) {
                Object p = ((Object[]) list.links.elementAt(i))[1];
                if (label == null ? p == null : label.equals(p)) list.selectEntry(i);
            }
            key(-5);
        }
    }

    /** Money and item mails: 35 sends a bag item (picked through <包裹>) with its price, 236 an amount; a price that
     * is no number sends nothing and says so. */
    @Test
    public void moneyAndItemMailsGoOut() throws Exception {
        enter("oz", new String[] {"Oz"});
        Object[] other = other("pat", "Pat");
        GuildMember pam = new GuildMember(((Integer) other[1]).intValue());
        await("bag", () -> !Item.getBag().isEmpty()); // the stand-in's starter bag, hp potions first
        synchronized (canvas) {
            PopupMenu.dispatch(44, pam);
        }
        key('5');
        key('2'); // the trade form (35)
        await("Pat's profile", () -> { key(0); return GameConfig.session.progress != 0; });
        fire(null); // the bag picker (42)
        key(-5); // the potions: the amount (43)
        key('2');
        key(-6); // attached, back in 35
        GameConfig.labelD = "x";
        key(-6);
        assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u91d1\u989d\uff01", Game.dialogText);
        Game.dialogVisible = false;
        GameConfig.labelD = "30";
        key(-6); // request 132, type 2
        key('5');
        key('1'); // the money form (236)
        await("Pat's profile", () -> { key(0); return GameConfig.session.progress != 0; });
        GameConfig.labelE = "0"; // no gold yet: a larger amount is refused
        key(-6); // type 1
        synchronized (canvas) {
            PopupMenu.dispatch(118, null);
        }
        await("sent box", () -> Quest.getOutbox().size() == 2);
        Quest item = (Quest) Quest.getOutbox().elementAt(0), money = (Quest) Quest.getOutbox().elementAt(1);
        assertEquals("2 30 1369 2", item.type + " " + item.amount + " " + item.attachment.item.id + " " + item.attachment.count);
        assertEquals("1 0", money.type + " " + money.amount);
        Item.getBag().removeAllElements();
        ((Socket) other[0]).close();
    }

    /** The received view's buttons: accept goes out with the mail's key and the inbox is listed again; reply
     * opens 237 to the sender, whose inbox gets it; back leaves the view. */
    @Test
    public void mailViewButtonsActOnTheMail() throws Exception {
        int vic = enter("vic", new String[] {"Vic"})[0];
        Socket rex = (Socket) other("rex", "Rex")[0];
        DataOutputStream out = new DataOutputStream(rex.getOutputStream());
        out.write(CommTask.frame(new Values(new Object[] {new Integer(vic), "", "", new Byte((byte) 1), new int[] {0, 0, 0}}), 132)); // money: Rex has none
        out.write(CommTask.frame(new Values(new Object[] {new Integer(vic), "", "hello"}), 132));
        next(rex, 132);
        next(rex, 132);
        synchronized (canvas) {
            PopupMenu.dispatch(117, null);
        }
        await("inbox", () -> Quest.getInbox().size() == 2);
        key(-5); // the money mail (124)
        fire("\u63a5\u53d7"); // accept: 122
        await("listed again", () -> Quest.getInbox().size() == 1);
        assertEquals(117, GameConfig.session.code);
        key(-5); // the text mail
        fire("\u56de\u590d"); // reply: 237 to Rex
        await("Rex's profile", () -> { key(0); return GameConfig.session.code == 237 && GameConfig.session.progress != 0; });
        GameConfig.mailText = "thanks";
        key(-6);
        answered("reply");
        out.write(CommTask.frame(new Values(new Byte((byte) 1)), 118));
        DataInputStream box = next(rex, 118);
        box.skipBytes(3);
        assertEquals("Vic", box.readUTF());
        box.skipBytes(5);
        assertEquals("thanks", box.readUTF());
        key(-5);
        fire("\u8fd4\u56de"); // back
        assertEquals(117, GameConfig.session.code);
        rex.close();
    }

    /** Enters with a role of that name and opens the menu (24) of the map's NPC of that id, as fire on it in reach does. */
    static void talk(String name, int npc) throws Exception {
        enter(name, new String[] {name});
        Character.getPlayer().target = ((Npc) Game.getMap().npcs.elementAt(npc - 1)).actor;
        synchronized (canvas) {
            PopupMenu.dispatch(24, null);
        }
    }

    /** The map's NPCs, markers and labels arrive on enter; Chỉ đường (5) walks to the talker, fire on it opens its
     * menu (24) and a choice (its menu code) is answered. */
    @Test
    public void chiDuongWalksToAnNpcThatAnswers() throws Exception {
        enter("nia", new String[] {"Nia"});
        key(-7);
        key('5');
        assertEquals(10, labels().length); // 2 markers, 6 NPCs, 2 labels
        key(-2);
        key(-2);
        key(-5); // the talker
        Actor talker = ((Npc) Game.getMap().npcs.elementAt(0)).actor;
        for (int i = 0; i < 60 && Character.getPlayer().target != talker; i++) key(0);
        key(-5);
        assertEquals(24, GameConfig.session.code);
        assertEquals("Tôi ở đâu?", labels()[1]);
        key(-2);
        key(-5);
        await("answer", () -> Game.dialogVisible && Game.dialogText.startsWith("Bạn đang ở ô (5,7)"));
    }

    /** The ferry's crossing opens its landings (210); the chosen one (84) moves the player there. */
    @Test
    public void ferryMovesThePlayer() throws Exception {
        talk("ole", 3);
        key(-5);
        await("landings", () -> { key(0); return GameConfig.session.code == 210 && GameConfig.session.progress == 1; });
        key(-2);
        key(-5);
        await("moved", () -> Character.getPlayer().cellIndex == 10 * 12 + 10);
        for (int i = 0; i < 10; i++) key(0);
        assertEquals(10 * 12 + 10, Character.getPlayer().cellIndex); // and stays
    }

    /** The quest giver's quest opens (23) over its menu; accepting it (121) takes it into the quest log. */
    @Test
    public void questIsTaken() throws Exception {
        talk("pen", 2);
        assertEquals(23, GameConfig.session.code);
        key(-6);
        await("taken", () -> "Đã nhận npc".equals(GameConfig.session.titles[1]));
        assertEquals(1, ((TabPanel) TabPanel.getTaskList().lastElement()).status);
    }

    /** The sect master takes the player in (the profile brings the sect), so Tăng điểm (15) spends a point. */
    @Test
    public void sectJoinedThenAPointIsSpent() throws Exception {
        talk("quy", 4);
        key(-5);
        await("joined", () -> Game.getPlayer().getInfo().school == 2 && Game.dialogVisible);
        assertEquals("Thiếu Lâm", Npc.getSectNames()[0]);
        key(-5);
        synchronized (canvas) {
            PopupMenu.dispatch(15, null);
            GameConfig.session.mode = 1;
        }
        key(-5);
        assertEquals(-1, Character.getFreePoints());
    }

    /** A notice another player posts (132 to board 0) is listed: 148 asks for its boards (104), a board's entries
     * (133) fill 149. */
    @Test
    public void noticeBoardListsAPost() throws Exception {
        enter("ray", new String[] {"Ray"});
        Socket sue = (Socket) other("sue", "Sue")[0];
        new DataOutputStream(sue.getOutputStream()).write(CommTask.frame(new Values(new Object[] {new Integer(0), "Bán", "kiếm"}), 132));
        next(sue, 132);
        synchronized (canvas) {
            PopupMenu.dispatch(66, null);
        }
        key('2');
        await("boards", () -> { key(0); return GameConfig.session.progress == 1; });
        key(-5);
        await("entries", () -> { key(0); return GameConfig.session.code == 149 && GameConfig.session.progress == 1; });
        assertEquals("Sue Bán: kiếm", labels()[0]);
        sue.close();
    }

    /** Nạp tiền (6) lists the server's rows; the card row's question (100) leads to the card form (197), whose
     * top-up (114) is refused as unpaid. */
    @Test
    public void topUpIsRefusedUnpaid() throws Exception {
        enter("tam", new String[] {"Tam"});
        synchronized (canvas) {
            PopupMenu.dispatch(6, null);
        }
        assertEquals("Thẻ cào", labels()[0]);
        key(-5);
        key(-5);
        assertEquals(197, GameConfig.session.code);
        GameConfig.inputText = "123";
        GameConfig.hintText = "456";
        GameConfig.choiceFlags[1] = 1;
        key(-6);
        await("refused", () -> Game.dialogVisible && Game.dialogText.indexOf("chưa thanh toán") > 0);
    }
}
