package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the game's server (not the real one): a plain Java program on loopback that
 * answers the path into the game, with data kept in memory from what the client sent.
 * <ul>
 * <li>HTTP (center): POST /center/GameComm, request 150 -> one server row pointing at the game
 * port below.</li>
 * <li>Socket (game): frames of int code, int length, payload (see berk.ui.CommTask). Login (1),
 * guest (2), register (10) -> the account's roles; create (5), delete (7) change them; enter (3)
 * -> the plainest map (all tiles open) and then, to everyone on it, the actors (12: every
 * player who entered); a step (13, int cell, no reply) moves the player and sends the actors
 * again; quit (8) -> empty reply, then the socket is closed. After enter the player also gets
 * its status (14: full hp, nothing hurts anyone here), its profile (6, as a profile request
 * for a role's id is answered: hp, its points and sect once it joined one, no worn items since
 * no client sends them, and its level: 1, and one more for each STEPS_PER_LEVEL cells it walked,
 * the profile pushed again when a step raises it) and the account's friends and blacklist (24).</li>
 * <li>Chat 19 (byte channel, int whisper target id, -1 none, UTF text) -> push 19 (byte channel,
 * int sender id, UTF sender name, UTF text) to the target alone, or to every player on the map
 * (the sender too), but not to a player whose account blacklisted the sender; the reply is empty.</li>
 * <li>Lists (layouts in berk.ui.ServerReplies): contact action 24 (int id, byte action) adds the
 * role of that id to the account's friends (1) or blacklist (5), or takes it off them (2, 6), and
 * every 24 is answered with the friends, then the blacklist (online = on the map); party 17
 * (invite: the invited role, in no party, simply joins the inviter's, whose leader the inviter is
 * if it had none), 20 (leave), the leader's 21 (put a member out) and 22 (hand it the lead) ->
 * the player's party, the leader first, and the same push (17) to each other member concerned on
 * the map (one left alone is in none); 23 (follow) is acknowledged; mail 132 (int recipient id, UTF title, UTF body, then for a money or item
 * mail byte type 1 or 2, int amount, int item id, int count; none: a text mail, type 3) goes
 * into the recipient's inbox (box 1, not when its account blacklisted the sender) and the sender's sent box (2) under a key of its own, an
 * untitled one under the sender's name, and a mailbox (118) lists the player's box (the key as
 * status, replies 1 when another player sent it); a mail action 122 (UTF key, byte action) on a
 * mail in the player's inbox (delete 1, accept 2, refuse 3) or sent box (cancel 4) takes it out
 * of the recipient's inbox, and accepted or cancelled out of the sender's sent box too (a
 * refused one stays there, back with its sender); no money or items are kept; the guild pages (32, 38), enemies (105), the bag (47,
 * 78), the market search (64: the sell form sends no item) -> empty lists, since no client
 * sends what would fill them. Quest search 91 -> the quest giver's quest and its NPC (a line);
 * ranking 99 (int kind 1..5) -> lines "place. name figure" of every role, highest first: 4 (魅力)
 * how many accounts befriended it, 5 (高手) its level; 1 (gold), 2 (kills) and 3 (guilds) are
 * empty, since the stand-in keeps none of those. Report 93 (int role id) -> UTF message naming it.</li>
 * <li>In-game registration 9 (UTF account, UTF password, UTF role nickname, UTF phone): the guest's
 * account becomes that account with that password, keeping its roles and friends, and the entered
 * role takes the nickname -> byte 1; an account name that is taken -> byte 0, UTF message.
 * Password 80 (UTF password, byte mode) -> UTF message: mode 3 sets the account's password (no
 * message); mode 1 keeps that password as the account's lock (locks), mode 2 with it takes the lock
 * off (a wrong one is refused); the lock refuses nothing here, as the client under it does nothing.
 * Stat points 123 (5 ints added to the attributes; refused past the free points) -> empty reply,
 * and the profile (6) pushed as kept (points).</li>
 * <li>The map's one fixed world (its only fixed content, sent in reply 3 after the player's cell):
 * markers at the ferry's two landings, labels Giếng and Chợ, and four NPCs (NPCS, menu code 200 +
 * id): a talker (1) whose two questions are answered from the players on the map and the asker's
 * cell, a quest giver (2) with one quest, a ferry (3) whose landings are cells of the map, a sect
 * master (4) whose one sect (school 2) a player joins by choosing it (profile 6 pushed: the sect,
 * and FREE_POINTS to spend); the sect names, menu labels, and one Nạp tiền row (a card: branch 3,
 * kind 20, faces 10|20|50). Choices (200 + id: short npc id, short option id) -> the NPC's menu
 * and the answer; ferry 84 to a landing -> the new cell (and the actors to everyone); quest 121 ->
 * its new status (1 taken, 2 handed in, 3 offered again: mode 2 drops it); the notice board (104, short id) -> its one board (0);
 * a notice (132 to board 0) is kept under its poster (-2 takes the sender's down), 133 lists a
 * board's notices; a card top-up (114) -> refused as unpaid, nothing credited.
 * Any other request is acknowledged with an empty reply of its code.</li>
 * </ul>
 * Start: java -cp target/classes server.GameServer [httpPort gamePort] (default 8000 8001).
 */
public class GameServer {
    static final int MAP_SIZE = 12;
    /** Every role's hp (14). */
    static final int HP = 100;
    /** The fixed world's NPCs, id 1 to 4 (menu code 200 + id, actor id -id): name, row, col. */
    static final Object[][] NPCS = {{"Ông Lão", new Integer(4), new Integer(6)}, {"Trưởng Làng", new Integer(6), new Integer(3)},
        {"Lái Đò", new Integer(2), new Integer(9)}, {"Chưởng Môn", new Integer(9), new Integer(8)}};
    /** Labels of the NPC menu rows by type: the talker's two questions, the ferry's crossing, the sect master's. */
    static final String[] ENTRY_LABELS = {"", "Ai ở đây?", "Tôi ở đâu?", "Qua đò", "Bái sư"};
    /** The ferry's landings (cells), also the map's markers. */
    static final int[] LANDINGS = {MAP_SIZE + 1, 10 * MAP_SIZE + 10};
    static final String[] LANDING_NAMES = {"Bến Bắc", "Bến Nam"};
    /** The one sect (school 2) and the points a disciple gets to spend (Info.points[5]). */
    static final String[] SECTS = {"Kiếm phái"};
    static final int FREE_POINTS = 5;
    /** Cells a role walks for each level it gains. */
    static final int STEPS_PER_LEVEL = 5;
    /** The quest giver's one quest (id 1). */
    static final String QUEST = "Tìm người lái đò";

    final HttpServer http;
    final ServerSocket game;
    /** account name -> String password. */
    final Hashtable passwords = new Hashtable();
    /** account name -> Vector of Object[]{String name, Integer id, Integer look}. */
    final Hashtable roles = new Hashtable();
    /** account name -> Vector of Integer role ids (its friends). */
    final Hashtable friends = new Hashtable();
    /** account name -> Vector of Integer role ids (its blacklist: their chat and mail do not reach the account). */
    final Hashtable blacklists = new Hashtable();
    /**
     * role id -> Vector[]{inbox, sent box} of Object[]{String title, String body, String key,
     * Object[] sender's role, int[]{recipient id, type, amount, item id, count}}.
     */
    final Hashtable mail = new Hashtable();
    /** role id -> Integer school (2: the sect master's sect). */
    final Hashtable sects = new Hashtable();
    /** role id -> int[11] its profile's points (Info.points: [5] free points, [6..10] attributes), from joining a sect. */
    final Hashtable points = new Hashtable();
    /** role id -> Integer cells it walked (13); its level is 1 + one per STEPS_PER_LEVEL of them. */
    final Hashtable walked = new Hashtable();
    /** account name -> String the lock's password (80 mode 1 locks, mode 2 with that password unlocks). */
    final Hashtable locks = new Hashtable();
    /** Notices: Object[]{Integer board, Integer poster role id, String text}. */
    final Vector notices = new Vector();
    /** role id -> its party: Vector of Integer role ids, the leader first, one Vector shared by its members. */
    final Hashtable parties = new Hashtable();
    /** Players on the map: Client with an entered role. */
    final Vector onMap = new Vector();
    int nextId = 1;

    public GameServer(int httpPort, int gamePort) throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        game = new ServerSocket(gamePort, 50, lo);
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/center/GameComm", new HttpHandler() {
            public void handle(HttpExchange x) throws IOException {
                DataInputStream in = new DataInputStream(x.getRequestBody());
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(reply);
                int code = in.readInt();
                in.skipBytes(in.readInt());
                System.out.println("center request " + code);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                DataOutputStream p = new DataOutputStream(b);
                if (code == 150) {
                    p.writeShort(1);
                    String[] row = {"127.0.0.1:" + gamePort(), "local", "127.0.0.1", "" + gamePort(), "/"};
                    for (int i = 0; i < row.length; i++) p.writeUTF(row[i]);
                }
                frame(out, code, b.toByteArray());
                x.sendResponseHeaders(200, reply.size());
                OutputStream o = x.getResponseBody();
                o.write(reply.toByteArray());
                o.close();
            }
        });
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int gamePort() {
        return game.getLocalPort();
    }

    public void start() {
        http.start();
        Thread t = new Thread() {
            public void run() {
                try {
                    while (true) new Client(game.accept()).start();
                } catch (IOException e) {
                    // closed
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        http.stop(0);
        game.close();
    }

    static void frame(DataOutputStream out, int code, byte[] payload) throws IOException {
        synchronized (out) {
            out.writeInt(code);
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        }
    }

    /** One game connection. */
    class Client extends Thread {
        final Socket socket;
        DataOutputStream out;
        String account;
        Object[] role;
        int row = MAP_SIZE / 2, col = MAP_SIZE / 2;
        /** Status of the quest giver's quest for this player: 3 offered, 1 taken, 2 handed in. */
        byte quest = 3;

        Client(Socket socket) {
            this.socket = socket;
            setDaemon(true);
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    int code = in.readInt();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    System.out.println("game request " + code + " (" + body.length + " bytes)");
                    if (!answer(code, new DataInputStream(new java.io.ByteArrayInputStream(body)))) break;
                }
            } catch (IOException e) {
                // client gone
            }
            leave();
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        /** Answers one request; false after quit. */
        boolean answer(int code, DataInputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(b);
            synchronized (GameServer.this) {
                switch (code) {
                    case 1:
                    case 10: {
                        String name = in.readUTF(), password = in.readUTF();
                        if (name.length() == 0) {
                            p.writeByte(0);
                            p.writeUTF("Empty account");
                        } else if (passwords.containsKey(name) && !passwords.get(name).equals(password)) {
                            p.writeByte(0);
                            p.writeUTF("Wrong password");
                        } else {
                            if (!passwords.containsKey(name)) passwords.put(name, password);
                            account = name;
                            writeRoles(p);
                        }
                        break;
                    }
                    case 9: {
                        // In-game registration: the guest's account becomes this one, with its roles and friends.
                        String name = in.readUTF(), password = in.readUTF(), nickname = in.readUTF();
                        if (passwords.containsKey(name)) {
                            p.writeByte(0);
                            p.writeUTF("Account taken");
                            break;
                        }
                        passwords.remove(account);
                        passwords.put(name, password);
                        roles.put(name, list());
                        roles.remove(account);
                        friends.put(name, friends());
                        friends.remove(account);
                        blacklists.put(name, contacts(blacklists, account));
                        blacklists.remove(account);
                        if (role != null) role[0] = nickname;
                        account = name;
                        p.writeByte(1);
                        break;
                    }
                    case 80: {
                        // Modes: 1 lock with this password, 2 unlock with it, 3 a new password (no message).
                        String password = in.readUTF();
                        int mode = in.readByte();
                        if (mode == 3) {
                            passwords.put(account, password);
                            p.writeUTF("");
                        } else if (mode == 1) {
                            locks.put(account, password);
                            p.writeUTF("Tài khoản sẽ khóa từ lần đăng nhập sau.");
                        } else {
                            boolean right = password.equals(locks.get(account));
                            if (right) locks.remove(account);
                            p.writeUTF(right ? "Đã mở khóa tài khoản." : "Mật khẩu khóa không đúng.");
                        }
                        break;
                    }
                    case 123: {
                        // Tăng điểm's Lưu (5 ints, the points added to the attributes) spends the free points they
                        // take; the profile (6) is pushed as the stand-in keeps it, the reply is empty.
                        int[] v = role == null ? null : (int[]) points.get(role[1]), add = new int[5];
                        int sum = 0;
                        for (int i = 0; i < 5; i++) sum += add[i] = in.readInt();
                        for (int i = 0; v != null && sum <= v[5] && i < 5; i++) v[6 + i] += add[i];
                        if (v != null && sum <= v[5]) v[5] -= sum;
                        if (role == null) break;
                        writeProfile(p, role);
                        frame(out, 6, b.toByteArray());
                        b.reset();
                        break;
                    }
                    case 2:
                        account = "guest" + (nextId++);
                        passwords.put(account, "");
                        writeRoles(p);
                        break;
                    case 5: {
                        in.readInt();
                        int look = in.readInt();
                        in.readInt();
                        String name = in.readUTF();
                        if (account == null) {
                            p.writeByte(0);
                            p.writeUTF("Not logged in");
                        } else {
                            list().addElement(new Object[]{name, new Integer(nextId++), new Integer(look)});
                            writeRoles(p);
                        }
                        break;
                    }
                    case 7: {
                        int id = in.readInt();
                        Vector list = list();
                        for (int i = 0; i < list.size(); i++) {
                            if (((Integer) ((Object[]) list.elementAt(i))[1]).intValue() == id) list.removeElementAt(i);
                        }
                        writeRoles(p);
                        break;
                    }
                    case 3: {
                        int id = in.readInt();
                        Vector list = list();
                        for (int i = 0; i < list.size(); i++) {
                            if (((Integer) ((Object[]) list.elementAt(i))[1]).intValue() == id) role = (Object[]) list.elementAt(i);
                        }
                        if (role == null) {
                            p.writeByte(0);
                            p.writeUTF("No such role");
                            frame(out, 1, b.toByteArray());
                            return true;
                        }
                        p.writeUTF("map");
                        p.writeByte(MAP_SIZE);
                        p.writeByte(MAP_SIZE);
                        for (int i = 0; i < MAP_SIZE * MAP_SIZE; i++) p.writeByte(1);
                        p.writeShort(2); // footprint of tile type 1: none (open ground)
                        p.writeByte(0);
                        p.writeByte(0);
                        p.writeInt(id);
                        p.writeByte(row);
                        p.writeByte(col);
                        writeWorld(p);
                        frame(out, 3, b.toByteArray());
                        if (!onMap.contains(this)) onMap.addElement(this);
                        pushActors();
                        b.reset();
                        p.writeInt(id);
                        p.writeShort(-1); // no action
                        p.writeInt(HP);
                        p.writeInt(HP);
                        p.writeInt(0); // status
                        p.writeByte(0); // role
                        p.writeInt(0); // source id
                        p.writeByte(0); // source kind
                        p.writeBoolean(false);
                        frame(out, 14, b.toByteArray());
                        b.reset();
                        writeProfile(p, role);
                        frame(out, 6, b.toByteArray());
                        b.reset();
                        writeFriends(p);
                        frame(out, 24, b.toByteArray());
                        return true;
                    }
                    case 6: {
                        Object[] r = roleById(in.readInt());
                        if (r != null) writeProfile(p, r);
                        break;
                    }
                    case 8:
                        frame(out, 8, new byte[0]);
                        return false;
                    case 13: {
                        // A step of the player (int cell): no reply; everyone on the map gets the actors again, and
                        // the player its profile (6) when the step raised its level.
                        int cell = in.readInt();
                        row = cell / MAP_SIZE;
                        col = cell % MAP_SIZE;
                        if (!onMap.contains(this)) return true;
                        pushActors();
                        int level = level(role[1]);
                        walked.put(role[1], new Integer(((Integer) walked.get(role[1])).intValue() + 1));
                        if (level(role[1]) == level) return true;
                        writeProfile(p, role);
                        frame(out, 6, b.toByteArray());
                        return true;
                    }
                    case 24: {
                        // Actions: 1 befriend, 2 unfriend, 5 blacklist, 6 take off the blacklist.
                        Integer id = new Integer(in.readInt());
                        int action = in.readByte();
                        Vector list = action == 5 || action == 6 ? contacts(blacklists, account) : friends();
                        if (action == 2 || action == 6) list.removeElement(id);
                        else if ((action == 1 || action == 5) && roleById(id.intValue()) != null && !list.contains(id)) list.addElement(id);
                        writeFriends(p);
                        break;
                    }
                    case 17:
                    case 20:
                    case 21:
                    case 22: {
                        if (role == null) {
                            p.writeShort(0);
                            break;
                        }
                        Integer me = (Integer) role[1];
                        Vector party = (Vector) parties.get(me), touched = party == null ? new Vector() : (Vector) party.clone();
                        Integer id = new Integer(code == 20 ? me.intValue() : in.readInt());
                        if (code == 17 && roleById(id.intValue()) != null && !parties.containsKey(id)) {
                            // The invited role simply joins (a party of the inviter, its leader, if it had none).
                            if (party == null) parties.put(me, party = new Vector());
                            if (party.isEmpty()) party.addElement(me);
                            party.addElement(id);
                            parties.put(id, party);
                        } else if (party != null && (code == 20 || party.elementAt(0).equals(me) && !id.equals(me))) {
                            // 20 the player leaves; the leader's 21 puts a member out, 22 hands it the lead.
                            if (party.removeElement(id) && code == 22) party.insertElementAt(id, 0);
                        }
                        // Who left, and every member of a party of one, is in none; all concerned on the map get their party.
                        for (int i = 0; party != null && i < party.size(); i++) {
                            if (!touched.contains(party.elementAt(i))) touched.addElement(party.elementAt(i));
                        }
                        for (int i = 0; i < touched.size(); i++) {
                            if (party == null || !party.contains(touched.elementAt(i)) || party.size() < 2) parties.remove(touched.elementAt(i));
                        }
                        for (int i = 0; i < onMap.size(); i++) {
                            Client c = (Client) onMap.elementAt(i);
                            if (c != this && touched.contains(c.role[1])) {
                                writeParty(p, c.role[1]);
                                try {
                                    frame(c.out, 17, b.toByteArray());
                                } catch (IOException e) {
                                    // that client is leaving
                                }
                                b.reset();
                            }
                        }
                        writeParty(p, me);
                        break;
                    }
                    case 118: {
                        byte box = in.readByte();
                        Vector list = role == null ? new Vector() : mailbox(((Integer) role[1]).intValue())[box == 2 ? 1 : 0];
                        p.writeByte(box);
                        p.writeShort(list.size());
                        for (int i = 0; i < list.size(); i++) {
                            Object[] m = (Object[]) list.elementAt(i), from = (Object[]) m[3];
                            int[] v = (int[]) m[4];
                            p.writeUTF((String) m[0]);
                            p.writeByte(v[1]);
                            p.writeInt(v[2]);
                            if (v[1] == 2) {
                                p.writeInt(v[3]);
                                p.writeByte(v[4]);
                            }
                            p.writeUTF((String) m[1]);
                            p.writeUTF((String) m[2]);
                            p.writeByte(from[1].equals(role[1]) ? 0 : 1);
                            p.writeInt(((Integer) from[1]).intValue());
                            p.writeUTF((String) from[0]);
                        }
                        break;
                    }
                    case 132: {
                        int to = in.readInt();
                        String title = in.readUTF(), body = in.readUTF();
                        int[] v = {to, 3, 0, 0, 0};
                        if (in.available() > 0) {
                            v[1] = in.readByte();
                            for (int i = 2; i < 5; i++) v[i] = in.readInt();
                        }
                        for (int i = notices.size() - 1; to == -2 && role != null && i >= 0; i--) {
                            if (((Object[]) notices.elementAt(i))[1].equals(role[1])) notices.removeElementAt(i);
                        }
                        if (role != null && to == 0) notices.addElement(new Object[]{new Integer(to), role[1], role[0] + " " + title + ": " + body});
                        if (role != null && roleById(to) != null && !blocks(accountOf(to), role)) {
                            if (title.length() == 0) title = (String) role[0]; // untitled: the sender
                            Object[] m = {title, body, String.valueOf(nextId++), role, v};
                            mailbox(to)[0].addElement(m);
                            mailbox(((Integer) role[1]).intValue())[1].addElement(m);
                        }
                        break;
                    }
                    case 122: {
                        String key = in.readUTF();
                        int action = in.readByte();
                        Vector list = role == null ? new Vector() : mailbox(((Integer) role[1]).intValue())[action == 4 ? 1 : 0];
                        for (int i = 0; i < list.size(); i++) {
                            Object[] m = (Object[]) list.elementAt(i);
                            if (m[2].equals(key)) {
                                mailbox(((int[]) m[4])[0])[0].removeElement(m);
                                if (action == 2 || action == 4) mailbox(((Integer) ((Object[]) m[3])[1]).intValue())[1].removeElement(m);
                                break;
                            }
                        }
                        break;
                    }
                    case 19: {
                        int channel = in.readByte(), target = in.readInt();
                        String text = in.readUTF();
                        if (role == null) break;
                        p.writeByte(channel);
                        p.writeInt(((Integer) role[1]).intValue());
                        p.writeUTF((String) role[0]);
                        p.writeUTF(text);
                        for (int i = 0; i < onMap.size(); i++) {
                            Client c = (Client) onMap.elementAt(i);
                            if (target != -1 && ((Integer) c.role[1]).intValue() != target || blocks(c.account, role)) continue;
                            try {
                                frame(c.out, 19, b.toByteArray());
                            } catch (IOException e) {
                                // that client is leaving
                            }
                        }
                        b.reset(); // the sender's reply is empty
                        break;
                    }
                    case 201:
                    case 202:
                    case 203:
                    case 204: {
                        int npc = in.readShort(), entry = in.readShort();
                        String answer = "";
                        if (npc == 1 && entry == 1) {
                            answer = "Ở đây có:";
                            for (int i = 0; i < onMap.size(); i++) answer += " " + ((Client) onMap.elementAt(i)).role[0];
                        } else if (npc == 1 && entry == 2) {
                            answer = "Bạn đang ở ô (" + row + "," + col + ")";
                        } else if (npc == 4 && entry == 2 && role != null && !sects.containsKey(role[1])) {
                            sects.put(role[1], new Integer(entry));
                            points.put(role[1], new int[11]);
                            ((int[]) points.get(role[1]))[5] = FREE_POINTS;
                            writeProfile(p, role);
                            frame(out, 6, b.toByteArray());
                            b.reset();
                            answer = "Bạn đã gia nhập " + SECTS[entry - 2];
                        }
                        writeMenu(p, npc);
                        p.writeUTF(answer);
                        break;
                    }
                    case 84: {
                        int npc = in.readShort(), cell = in.readShort();
                        for (int i = 0; i < LANDINGS.length; i++) {
                            if (npc == 3 && cell == LANDINGS[i]) {
                                row = cell / MAP_SIZE;
                                col = cell % MAP_SIZE;
                                p.writeByte(row);
                                p.writeByte(col);
                                pushActors();
                            }
                        }
                        break;
                    }
                    case 121: {
                        int id = in.readInt(), mode = in.readInt();
                        if (id == 1) {
                            quest = (byte) (mode == 0 ? 1 : mode == 1 ? 2 : 3); // mode 2 drops it: offered again
                            p.writeInt(id);
                            p.writeByte(quest);
                        }
                        break;
                    }
                    case 104:
                        writeMenu(p, in.readShort());
                        break;
                    case 133: {
                        int board = in.readByte();
                        Vector list = new Vector();
                        for (int i = 0; i < notices.size(); i++) {
                            Object[] n = (Object[]) notices.elementAt(i);
                            if (((Integer) n[0]).intValue() == board) list.addElement(n);
                        }
                        p.writeShort(list.size());
                        for (int i = 0; i < list.size(); i++) {
                            p.writeInt(((Integer) ((Object[]) list.elementAt(i))[1]).intValue());
                            p.writeUTF((String) ((Object[]) list.elementAt(i))[2]);
                        }
                        break;
                    }
                    case 114: {
                        in.readInt();
                        in.readUTF();
                        String card = in.readUTF();
                        in.readUTF();
                        p.writeUTF("Thẻ " + card + " chưa thanh toán: không nạp " + in.readInt() + ".");
                        break;
                    }
                    case 99: {
                        // A ranking (int kind 1..5): every role by what the stand-in keeps under the ranking's
                        // name; 4 (魅力) how many accounts befriended it, 5 (高手) its level. Gold (1), kills (2)
                        // and guilds (3) are not kept here: those rankings are empty.
                        int kind = in.readInt();
                        Vector ranked = new Vector();
                        for (java.util.Enumeration e = roles.elements(); (kind == 4 || kind == 5) && e.hasMoreElements();) {
                            Vector list = (Vector) e.nextElement();
                            for (int i = 0; i < list.size(); i++) {
                                Object[] r = (Object[]) list.elementAt(i);
                                int k = 0, figure = kind == 5 ? level(r[1]) : 0;
                                for (java.util.Enumeration f = friends.elements(); kind == 4 && f.hasMoreElements();) {
                                    if (((Vector) f.nextElement()).contains(r[1])) figure++;
                                }
                                while (k < ranked.size() && ((int[]) ((Object[]) ranked.elementAt(k))[1])[0] >= figure) k++;
                                ranked.insertElementAt(new Object[]{r[0], new int[]{figure}}, k);
                            }
                        }
                        p.writeShort(ranked.size());
                        for (int i = 0; i < ranked.size(); i++) {
                            p.writeUTF((i + 1) + ". " + ((Object[]) ranked.elementAt(i))[0] + " " + ((int[]) ((Object[]) ranked.elementAt(i))[1])[0]);
                        }
                        break;
                    }
                    case 93: {
                        // A report (int role id) is taken: the answer names the reported role.
                        Object[] r = roleById(in.readInt());
                        p.writeUTF("Đã nhận báo cáo về " + (r == null ? "?" : r[0]) + ".");
                        break;
                    }
                    case 91:
                        // Quest search: the quests the map's NPCs offer, each with its NPC.
                        p.writeShort(1);
                        p.writeUTF(QUEST + " - " + NPCS[1][0]);
                        break;
                    case 32:
                    case 38:
                    case 47:
                    case 64:
                    case 78:
                    case 105:
                        p.writeShort(0);
                        break;
                    default:
                }
            }
            frame(out, code, b.toByteArray());
            return true;
        }

        Vector list() {
            Vector list = (Vector) roles.get(account == null ? "" : account);
            if (list == null) roles.put(account == null ? "" : account, list = new Vector());
            return list;
        }

        Vector friends() {
            return contacts(friends, account);
        }

        /**
         * The account's friends, then its blacklist (24): each short n, n of int id, UTF name, byte status
         * (89 on the map).
         */
        void writeFriends(DataOutputStream p) throws IOException {
            for (int k = 0; k < 2; k++) {
                Vector list = k == 0 ? friends() : contacts(blacklists, account);
                p.writeShort(list.size());
                for (int i = 0; i < list.size(); i++) {
                    int f = ((Integer) list.elementAt(i)).intValue();
                    p.writeInt(f);
                    p.writeUTF(roleById(f) == null ? "" : (String) roleById(f)[0]); // a deleted role keeps its place
                    p.writeByte(onMap(f) ? 89 : 0);
                }
            }
        }

        void writeRoles(DataOutputStream p) throws IOException {
            Vector list = list();
            p.writeByte(1);
            p.writeShort(list.size());
            for (int i = 0; i < list.size(); i++) {
                Object[] r = (Object[]) list.elementAt(i);
                p.writeUTF((String) r[0]);
                p.writeInt(((Integer) r[1]).intValue());
                p.writeInt(((Integer) r[2]).intValue());
            }
        }

        /**
         * The NPC's menu as this player sees it (layout of Npc.read): the talker's two questions, the
         * quest giver's quest, the ferry's crossing and landings (free), the sect master's sect while
         * the player has none; any other id is the notice board with its one board (0).
         */
        void writeMenu(DataOutputStream p, int id) throws IOException {
            p.writeShort(id);
            p.writeUTF(id >= 1 && id <= NPCS.length ? (String) NPCS[id - 1][0] : "Thông báo");
            if (id == 1) {
                p.writeShort(2);
                option(p, 1, 1, ENTRY_LABELS[1]);
                option(p, 2, 2, ENTRY_LABELS[2]);
            } else if (id == 3 || id == 4 && role != null && !sects.containsKey(role[1])) {
                p.writeShort(1);
                option(p, id, id == 3 ? 1 : 2, ENTRY_LABELS[id]); // the crossing; the sect (school 2)
            } else if (id < 1 || id > NPCS.length) {
                p.writeShort(1);
                option(p, 1, 0, "Bảng tin");
            } else {
                p.writeShort(0);
            }
            p.writeShort(id == 2 ? 1 : 0);
            if (id == 2) {
                p.writeInt(1);
                p.writeUTF(QUEST);
                p.writeByte(quest);
                p.writeUTF("Ra bến đò gặp Lái Đò.");
            }
            p.writeShort(id == 3 ? LANDINGS.length : 0);
            for (int i = 0; id == 3 && i < LANDINGS.length; i++) {
                p.writeUTF(LANDING_NAMES[i]);
                p.writeShort(LANDINGS[i]);
                p.writeShort(0);
            }
        }

        /** The fixed world after the player's cell in reply 3: markers, labels, NPCs, sect names, menu labels, top-up rows. */
        void writeWorld(DataOutputStream p) throws IOException {
            p.writeShort(LANDINGS.length);
            for (int i = 0; i < LANDINGS.length; i++) {
                p.writeShort(LANDINGS[i]);
                p.writeUTF(LANDING_NAMES[i]);
                p.writeInt(1);
            }
            String[] labels = {"Giếng", "Chợ"};
            int[] at = {10, 5, 1, 10}; // x, y of each
            p.writeShort(labels.length);
            for (int i = 0; i < labels.length; i++) {
                p.writeUTF(labels[i]);
                p.writeByte(at[2 * i]);
                p.writeByte(at[2 * i + 1]);
            }
            p.writeShort(NPCS.length);
            for (int id = 1; id <= NPCS.length; id++) {
                p.writeShort(200 + id);
                p.writeInt(-id);
                p.writeByte(0); // look: /npc/0
                p.writeByte(((Integer) NPCS[id - 1][1]).intValue());
                p.writeByte(((Integer) NPCS[id - 1][2]).intValue());
                writeMenu(p, id);
            }
            for (int k = 0; k < 2; k++) {
                String[] names = k == 0 ? SECTS : ENTRY_LABELS;
                p.writeShort(names.length);
                for (int i = 0; i < names.length; i++) p.writeUTF(names[i]);
            }
            p.writeShort(1); // one top-up row: a card (branch 3, kind 20, faces)
            p.writeUTF("Thẻ cào");
            p.writeByte(3);
            p.writeUTF("10|20|50");
            p.writeUTF("20");
            p.writeUTF("Nạp tiền bằng thẻ cào?");
        }

        void leave() {
            synchronized (GameServer.this) {
                if (onMap.removeElement(this)) {
                    try {
                        pushActors();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /** The party of that role (17, 20, 21, 22): short n, n of int id, UTF name, the leader first; none: 0. */
    void writeParty(DataOutputStream p, Object id) throws IOException {
        Vector party = parties.containsKey(id) ? (Vector) parties.get(id) : new Vector();
        p.writeShort(party.size());
        for (int i = 0; i < party.size(); i++) {
            Object[] r = roleById(((Integer) party.elementAt(i)).intValue());
            p.writeInt(((Integer) r[1]).intValue());
            p.writeUTF((String) r[0]);
        }
    }

    /** An account's list in table (friends, blacklists), made empty the first time. */
    static Vector contacts(Hashtable table, String account) {
        Vector list = (Vector) table.get(account == null ? "" : account);
        if (list == null) table.put(account == null ? "" : account, list = new Vector());
        return list;
    }

    /** Whether the account blacklisted that role. */
    boolean blocks(String account, Object[] role) {
        return contacts(blacklists, account).contains(role[1]);
    }

    /** The account holding the role of that id, or null. */
    String accountOf(int id) {
        for (java.util.Enumeration e = roles.keys(); e.hasMoreElements();) {
            String account = (String) e.nextElement();
            if (((Vector) roles.get(account)).contains(roleById(id))) return account;
        }
        return null;
    }

    /** The role of that id in any account, or null. */
    Object[] roleById(int id) {
        for (java.util.Enumeration e = roles.elements(); e.hasMoreElements();) {
            Vector list = (Vector) e.nextElement();
            for (int i = 0; i < list.size(); i++) {
                Object[] r = (Object[]) list.elementAt(i);
                if (((Integer) r[1]).intValue() == id) return r;
            }
        }
        return null;
    }

    /**
     * A role's profile (6): no mana, description nor worn items, so those are 0 and empty; its sect
     * (school) and its points once it joined one; its level.
     */
    void writeProfile(DataOutputStream p, Object[] r) throws IOException {
        Integer sect = (Integer) sects.get(r[1]);
        p.writeInt(((Integer) r[1]).intValue());
        p.writeInt(HP);
        p.writeInt(HP);
        p.writeInt(0); // mana
        p.writeInt(0);
        for (int i = 0; i < 11; i++) p.writeInt(points.containsKey(r[1]) ? ((int[]) points.get(r[1]))[i] : 0);
        p.writeByte(sect == null ? 0 : sect.intValue()); // school
        p.writeUTF("");
        for (int i = 0; i < 8; i++) p.writeInt(0);
        p.writeInt(level(r[1]));
    }

    /** A role's level: 1, and one more for each STEPS_PER_LEVEL cells it walked. */
    int level(Object id) {
        if (!walked.containsKey(id)) walked.put(id, new Integer(0));
        return 1 + ((Integer) walked.get(id)).intValue() / STEPS_PER_LEVEL;
    }

    /** An NPC menu option: byte type, int id, UTF name. */
    static void option(DataOutputStream p, int type, int id, String name) throws IOException {
        p.writeByte(type);
        p.writeInt(id);
        p.writeUTF(name);
    }

    /** The mailboxes of a role: {inbox, sent box}. */
    Vector[] mailbox(int id) {
        Vector[] boxes = (Vector[]) mail.get(new Integer(id));
        if (boxes == null) mail.put(new Integer(id), boxes = new Vector[]{new Vector(), new Vector()});
        return boxes;
    }

    boolean onMap(int id) {
        for (int i = 0; i < onMap.size(); i++) {
            if (((Integer) ((Client) onMap.elementAt(i)).role[1]).intValue() == id) return true;
        }
        return false;
    }

    /** Sends every player on the map the actors there (12). */
    void pushActors() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(b);
        p.writeShort(onMap.size());
        for (int i = 0; i < onMap.size(); i++) {
            Client c = (Client) onMap.elementAt(i);
            p.writeInt(((Integer) c.role[1]).intValue());
            p.writeByte(0);
            p.writeByte(((Integer) c.role[2]).intValue());
            p.writeUTF((String) c.role[0]);
            p.writeByte(c.row);
            p.writeByte(c.col);
        }
        for (int i = 0; i < onMap.size(); i++) {
            Client c = (Client) onMap.elementAt(i);
            try {
                frame(c.out, 12, b.toByteArray());
            } catch (IOException e) {
                // that client is leaving
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        int gamePort = args.length > 1 ? Integer.parseInt(args[1]) : 8001;
        GameServer s = new GameServer(httpPort, gamePort);
        s.start();
        System.out.println("stand-in game server: center http://127.0.0.1:" + s.httpPort()
                + "/center/GameComm, game socket 127.0.0.1:" + s.gamePort());
    }
}
