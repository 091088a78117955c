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
 * port below; a top-up 114 -> refused as unpaid (below).</li>
 * <li>Socket (game): frames of int code, int length, payload (see berk.ui.CommTask). Login (1),
 * guest (2), register (10) -> the account's roles; create (5), delete (7) change them; enter (3)
 * -> the plainest map (all tiles open) and then, to everyone on it, the actors (12: every
 * player who entered, each with its team as the receiver sees it: 1, may be attacked, when that
 * player is in a pk mode other than 0 or in a duel with the receiver); a step (13, int cell, no reply) moves the player and sends the actors
 * again; quit (8) -> empty reply, then the socket is closed. After enter the player also gets
 * its status (14: full hp), its profile (6, as a profile request for a role's id is answered: hp as its
 * connection keeps it (full off the map), pushed again whenever a hit, a potion or coming back changes it,
 * MANA, its points and sect once it joined one, the worn items' ids, and its level: 1, and one more
 * for each STEPS_PER_LEVEL cells it walked, the profile pushed again when a step raises it), the
 * account's friends and blacklist (24) and the role's guild (37), then its skills (125), its bag
 * (47), once the coachman gave it one, its mount (152), the map's monsters (160) and its gold (161).</li>
 * <li>Items (layouts in berk.ui.ServerReplies): the fixed world's nine items (ITEMS, ids 1369 to 1377,
 * each with its flags, its value and its price, both the shop window's price): two potions, two swords, and one item
 * for each action of 商城's bag tab: Bao lì xì (type 21, flags 0x8000 使用 and 0x4000 查看), Túi
 * thương nhân (open type 1, the shop window), Sạp hàng (2, the stall), Phù truyền tống (3,
 * teleport) and Bùa tự động (5, auto mode); a role's bag starts as STARTER_BAG (one stack of each:
 * five of each potion, one of the others) and nothing is worn. The bag
 * reply 47 (the role's bag, then its 8 worn items) is pushed after enter and whenever a mail moves
 * an item; a 47 request (n of int item id, byte count, byte op) applies its moves in order (0 wear:
 * one from the bag into the weapon's place, the sword worn there back into the bag; 1 take off:
 * back into the bag; 2 drop: count taken from the bag; 3 store: from the bag into the role's stall;
 * 4 take out: back into the bag; 5 sell: taken from the bag, its value times count added to the
 * gold (161); 6 buy, of the shop window's goods: while the gold lasts, their value off it, into the
 * bag; other ops change nothing) and is answered
 * with the bag; 78 (int item id) uses a potion the bag holds: one fewer, the player's hp healed by
 * its effect (up to HP; status 14 pushed) or its mana (full, MANA; profile 6 pushed), answered
 * with the bag.
 * 117 (int 1 使用 or 2 查看, int item id): 使用 takes one from the bag (47 pushed) -> UTF "Đã dùng
 * name."; else -> UTF how many the bag holds.</li>
 * <li>商城: its CATEGORIES (sent in reply 3) are one per item of 商城's bag tab: 116 (byte category k)
 * -> that one item (FIRST_ITEM + 4 + k, value 0x2000: it may be given); 119 (int mode: 3 buy, 1
 * give, 2 co-op; int member id; int item id) asks the billing stand-in, unpaid (paid is set only by
 * code among the tests) -> UTF message, nothing moves; paid -> one of the item into the buyer's bag
 * (3) or the member's (1, 2), 47 pushed to that player, UTF message.</li>
 * <li>The bag tab's open types: the shop window's goods (52) are both potions, 99 each; the stall
 * (ops 3, 4 above; its prices, submit 94: n of int item id, int price) is listed to its owner (50)
 * and to others (95, int role id); a buy from it (96: int seller id, int item id, int price, int
 * count), at the stall's price while the buyer's gold lasts, moves the items into the buyer's bag
 * (47 pushed) and the gold to the seller (161 to each) -> the seller's stall; a teleport (84 with
 * npc 0 and the place's name) puts the player in the map's middle (where players enter: the one map
 * stands for every place), the actors pushed.
 * Auto mode itself is never sent (开启 changes only the game), so the stand-in checks what auto play
 * sends: every CHECK_EVERY-th step or attack (13, 11) of a player it makes a code of four digits and
 * pushes its picture (18: int n, n PNG bytes); 92 (UTF code) -> UTF "Mã đúng." when the code is the
 * one asked, else "Mã sai." (the code is asked once).</li>
 * <li>Combat, by one rule (DAMAGE off the target per attack 11, whatever the skill): an attack on
 * a monster -> its status 16 (hp, status 4 at hp 0) to everyone, and while it lives it strikes
 * back, the attacker's 14 to everyone; a kill gives the killer KILL_GOLD (161), and RESPAWN ms
 * later the monster is back with full hp (16, action -2). An attack on another player (kind 0)
 * -> to that player the attacker's 14 as the one acting (role 0, offensive: 正在攻击你), its own
 * 14 to everyone, and the attacker joins its enemies. A player at hp 0 lies dead (status 4), its
 * duel ends, and RESPAWN ms later it is back at the enter cell with full hp (14 to everyone, 84 to
 * it, 12). The attacker's own status is not checked beyond being alive: the client's
 * canPerformAction decides who may be attacked. pk mode 106 (byte row + 1) -> byte row, and the
 * actors again; settings 100 (byte flags) are kept; a duel 53 (int player id) to a player whose
 * 切磋开关 (bit 1 of its 100, clear when on; none sent: off) is on starts at once (the actors
 * again), else nothing; the replies are empty. Enemies 105 -> the players who attacked the
 * player (the friends' layout), 24 action 7 takes one out (105 pushed, then the friends as for
 * every 24); Chuyển 87 (int player id, -1 the leader of the player's party) -> byte row, byte
 * col: the cell next to that player, and the actors again.</li>
 * <li>Chat 19 (byte channel, int whisper target id, -1 none, UTF text) -> push 19 (byte channel,
 * int sender id, UTF sender name, UTF text) to the target alone, or to every player on the map
 * (the sender too), but not to a player whose account blacklisted the sender; the reply is empty.</li>
 * <li>Lists (layouts in berk.ui.ServerReplies): contact action 24 (int id, byte action) adds the
 * role of that id to the account's friends (1) or blacklist (5), or takes it off them (2, 6), and
 * every 24 is answered with the friends, then the blacklist (online = on the map; action 4 invites that role into the
 * player's guild, as 30 below); party 17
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
 * refused one stays there, back with its sender); an item mail takes its item from the sender's
 * bag (one it does not hold is not sent) and, when the mail leaves the inbox, puts it into the
 * recipient's bag if accepted, else back into the sender's (47 pushed to that player); a money
 * mail (type 1) takes its amount off the sender's gold (161), refused when the gold is short (not
 * sent: the reply is UTF "Không đủ vàng", else empty); accepted, the amount goes to the recipient, refused
 * or cancelled back to the sender (161
 * to each); the guild search (38) -> an empty list, since no client sends what would fill it. Quest search 91 -> the quest giver's quest and its NPC (a line);
 * ranking 99 (int kind 1..5) -> lines "place. name figure", highest first: every role by its gold
 * (1), its monster kills (2), how many accounts befriended it (4, 魅力) or its level (5, 高手);
 * every guild by its members (3). Report 93 (int role id) -> UTF message naming it.</li>
 * <li>Auction (layouts in berk.ui.ServerReplies): a sale 63 takes the items from the seller's bag into a listing
 * (refused, with a message: items the bag lacks, or an item the seller already has on sale, since a listing is
 * known by its item id and seller); 64 finds the listings whose item matches the search (no type flag set, or the
 * item's: swords 武器 (7), every other item 其它 (8); the level typed equal to the item's level needed, or none;
 * the name containing the text typed), LISTINGS_PAGE a page from the page offset asked; 66 the player's own; 65 answers a
 * listing: a bid (1) above its price holds the bidder's gold (161) and gives the bid before it back, the buyout (2)
 * pays the buyout price, either refused with a message when the gold is short; the seller's cancel (3) takes it
 * back into the seller's bag (a bid held goes back). A listing runs its hours on the stand-in's clock, a minute an
 * hour (skew, which test code may move on): one whose time ran out, or bought out, goes into the highest bidder's
 * bag, its bid to the seller, or with no bid back into its seller's bag, when any market request comes (47
 * pushed).</li>
 * <li>Gold orders (layouts in berk.ui.ServerReplies), gold for the paid currency, which the billing stand-in holds at
 * nothing (paid: false, which test code alone may set): a sale 110 (side 2) holds its lots' gold (100 a lot; refused
 * when short); a buy (side 1) needs the paid currency: refused as unpaid. A new order takes the first open order of
 * the other side, of another player, of its amount, at a price it meets: both are done, the gold goes to the buyer
 * (161). 112 draws the player's own order: it leaves the list, an open sale's gold back. 111 lists every open
 * order, then the player's own.</li>
 * <li>Production: 126 answers the one recipe, RECIPE; 128 (the product's id) takes the ingredients from the bag and
 * puts the product in when the bag holds them all, and answers with the bag.</li>
 * <li>In-game registration 9 (UTF account, UTF password, UTF role nickname, UTF phone): the guest's
 * account becomes that account with that password, keeping its roles and friends, and the entered
 * role takes the nickname -> byte 1; an account name that is taken -> byte 0, UTF message.
 * Password 80 (UTF password, byte mode) -> UTF message: mode 3 sets the account's password (no
 * message); mode 1 keeps that password as the account's lock (locks), mode 2 with it takes the lock
 * off (a wrong one is refused); the lock refuses nothing here, as the client under it does nothing.
 * Stat points 123 (5 ints added to the attributes; refused past the free points) -> empty reply,
 * and the profile (6) pushed as kept (points).</li>
 * <li>The map's one fixed world (with the items, its only fixed content, sent in reply 3 after the player's cell):
 * markers at the ferry's two landings, labels Giếng and Chợ, and six NPCs (NPCS, menu code 200 +
 * id): a talker (1) whose two questions are answered from the players on the map and the asker's
 * cell, a quest giver (2) with one quest (its goal: any choice at the ferry), a ferry (3) whose landings are cells of the map, a sect
 * master (4) whose one sect (school 2) a player joins by choosing it (profile 6 pushed: the sect,
 * and FREE_POINTS to spend; skills 125 pushed: the sect's tree SKILLS, 普通攻击 learnt, and
 * SKILL_POINTS), a guild master (5) whose one option (Lập bang) founds a guild (below)
 * for a player in none, the coachman 驿站车夫 (6) who gives a player without one a mount
 * (MOUNT_ID, 152 pushed) with one beast soul held; the sect names, menu labels, and Nạp tiền's
 * rows, one of each branch: a card (3, kind 20, faces 10|20|50), an address (1, 2: this stand-in's
 * HTTP host and port), a card without kind (3), a card of kind 31 (3), Tribe 4 to 6 (id|value 12|345,
 * 12), another branch (0). Choices (200 + id: short npc id, short option id) -> the NPC's menu
 * and the answer; ferry 84 to a landing -> the new cell (and the actors to everyone);
 * learning a skill (125, int skill id: a point, the skill above learnt and its level at least the
 * level needed raise its level by one and take a point) -> the skills (125: short n, n of int id,
 * UTF name, int parent id, int level, byte col, byte row, int level needed, int mana, UTF
 * description; int skill points; UTF message, why it could not be learnt, else empty); quest 121 ->
 * its new status (1 taken; 2 handed in, once a choice at the ferry pushed 121 with status 10, to
 * hand in: QUEST_GOLD; 3 offered again: mode 2 drops it); two monsters of one template (Sói, MONSTER_HOMES), sent as 160 after
 * enter; the notice board (104, short id) -> its one board (0);
 * a notice (132 to board 0) is kept under its poster (-2 takes the sender's down), 133 lists a
 * board's notices; every notice 132 (a post, Làm mới -1, Hủy -2) pushes 133 again, the notices of the
 * board the player asked for last; a top-up (114, on the game socket or over HTTP) -> refused as unpaid, nothing
 * credited. A mount (152, int role id) -> that role's mount (none: mount id 0); a beast soul (153,
 * int id, byte 0 separate, 1 fuse while none is fused, 2 discard) -> the player's mount again;
 * mount / dismount (85) -> empty.
 * Any other request is acknowledged with an empty reply of its code.</li>
 * <li>Guilds (layouts in berk.ui.ServerReplies): the guild master (5) founds one for a player in
 * none, named "Bang " and the founder's name, the founder its leader (rank 1); 37 (empty) -> the
 * player's guild: byte rank (0 none, 1 leader, 2 vice, 3 left, 4 right, 5 elite, 6 member), UTF
 * name; 32 (int offset) -> the page of PAGE members from that offset (beyond the last: the first),
 * in the order they joined: short n, n of int id, UTF name, byte rank (negative when off the map),
 * int previous offset (-1 none), int next offset (0 none); recruiting 30 (int role id) or 24 with
 * action 4 takes a role in no guild into the player's guild as a member (6), with an empty reply;
 * 36 (int member id, int rank) from a member of the same guild sets the member's rank, 7 takes it
 * out, 1 hands the lead over (the asker becomes 6), with an empty reply; after each change the
 * changed roles on the map get their 37 and every guild member there its page (32, the offset it
 * asked last). 89 (empty: read; UTF: post) -> the guild's notice, UTF ("" none).</li>
 * </ul>
 * Start: java -cp target/classes server.GameServer [httpPort gamePort] (default 8000 8001).
 */
public class GameServer {
    static final int MAP_SIZE = 12;
    /** Every role's hp (14). */
    static final int HP = 100;
    /** The fixed world's NPCs, id = index + 1 (menu code 200 + id, actor id -id): name, row, col. */
    static final Object[][] NPCS = {{"Ông Lão", new Integer(4), new Integer(6)}, {"Trưởng Làng", new Integer(6), new Integer(3)},
        {"Lái Đò", new Integer(2), new Integer(9)}, {"Chưởng Môn", new Integer(9), new Integer(8)},
        {"Quản Bang", new Integer(8), new Integer(4)},
        {"驿站车夫", new Integer(8), new Integer(6)}};
    /** Labels of the NPC menu rows by type: the talker's two questions, the ferry's crossing, the sect master's, the guild master's, the coachman's. */
    static final String[] ENTRY_LABELS = {"", "Ai ở đây?", "Tôi ở đâu?", "Qua đò", "Bái sư", "Lập bang", "领取战马"};
    /** The ferry's landings (cells), also the map's markers. */
    static final int[] LANDINGS = {MAP_SIZE + 1, 10 * MAP_SIZE + 10};
    static final String[] LANDING_NAMES = {"Bến Bắc", "Bến Nam"};
    /** The one sect (school 2) and the points a disciple gets to spend (Info.points[5]). */
    static final String[] SECTS = {"Thiếu Lâm"};
    static final int FREE_POINTS = 5;
    /** Guild members on a page (32). */
    static final int PAGE = 2;
    /** Every role's full mana (profile 6). */
    static final int MANA = 100;
    /**
     * The fixed world's items, ids FIRST_ITEM + index (layout of an item in the bag reply 47): an hp
     * potion (type 2, heals 50) and a mana potion (type 3, 50), the ids the shortcuts 血瓶 / 蓝瓶 ask
     * for when the bag has none, a wooden sword any school may wear (type 56) and the sect's sword
     * (type 51, school 2, binds on wearing); both swords are worn in place 0, from level 1. Each:
     * name, type, icon, look, stats.
     */
    static final int FIRST_ITEM = 1369;
    static final Object[][] ITEMS = {{"Bình máu", new Integer(2), new Integer(1), new Integer(0), stats(0, 50, 0, 0), new Integer(0), new Integer(10)},
        {"Bình nội lực", new Integer(3), new Integer(2), new Integer(0), stats(0, 50, 0, 0), new Integer(0), new Integer(10)},
        {"Kiếm gỗ", new Integer(56), new Integer(0xc1), new Integer(1), stats(26, 5, 0, 40), new Integer(0), new Integer(50)},
        {"Kiếm Thiếu Lâm", new Integer(51), new Integer(0xc2), new Integer(2), stats(26, 12, 2, 60), new Integer(0), new Integer(100)},
        {"Bao lì xì", new Integer(21), new Integer(3), new Integer(0), stats(0, 0, 0, 0), new Integer(0xc000), new Integer(20)},
        {"Túi thương nhân", new Integer(1), new Integer(4), new Integer(0), stats(0, 0, 0, 0), new Integer(1), new Integer(20)},
        {"Sạp hàng", new Integer(1), new Integer(5), new Integer(0), stats(0, 0, 0, 0), new Integer(2), new Integer(20)},
        {"Phù truyền tống", new Integer(1), new Integer(6), new Integer(0), stats(0, 0, 0, 0), new Integer(3), new Integer(20)},
        {"Bùa tự động", new Integer(1), new Integer(7), new Integer(0), stats(0, 0, 0, 0), new Integer(5), new Integer(20)}};
    /** A new role's bag: {item id, count}. */
    static final int[][] STARTER_BAG = {{FIRST_ITEM, 5}, {FIRST_ITEM + 1, 5}, {FIRST_ITEM + 2, 1}, {FIRST_ITEM + 3, 1},
        {FIRST_ITEM + 4, 1}, {FIRST_ITEM + 5, 1}, {FIRST_ITEM + 6, 1}, {FIRST_ITEM + 7, 1}, {FIRST_ITEM + 8, 1}};
    /** The coachman's mount (id above 10: the client's hasMount) and its one beast soul. */
    static final int MOUNT_ID = 11, SOUL = 901;
    static final String MOUNT = "Ngựa", SOUL_NAME = "兽魂";
    /**
     * The sect's skill tree (125), given on joining with SKILL_POINTS: 普通攻击 (id 0, learnt) and two
     * skills of school 2 below it, each under the one above (ids of berk.a.SkillTable's tables: target
     * kind 2, an attack on a target): id, parent id, col, row, level needed, mana; name; description.
     */
    static final Object[][] SKILLS = {{new int[]{0, -1, 0, 0, 0, 0}, "普通攻击", "Đánh thường một mục tiêu."},
        {new int[]{1, 0, 0, 1, 1, 10}, "Kiếm khí", "Một nhát kiếm vào mục tiêu gần."},
        {new int[]{4, 1, 0, 2, 1, 20}, "Kiếm trận", "Kiếm trận đánh mục tiêu trong 4 ô."}};
    static final int SKILL_POINTS = 2;
    /** 商城's categories (GameConfig.shopCategories), one per kind of item its bag tab acts on: category k sells item FIRST_ITEM + 4 + k. */
    static final String[] CATEGORIES = {"Vật phẩm", "Cửa hàng", "Sạp hàng", "Truyền tống", "Tự động"};
    /** The billing stand-in (商城 119, gold orders 110): unpaid, so refused; set to paid only by code among the tests. */
    public boolean paid;
    /** The one recipe (126, 128), {item id, count}: the sect's sword, of a wooden sword and two hp potions. */
    static final int[][] RECIPE = {{FIRST_ITEM + 3, 1}, {FIRST_ITEM + 2, 1}, {FIRST_ITEM, 2}};
    /** Auction listings a search page (64). */
    static final int LISTINGS_PAGE = 3;
    /** The fixed world's two monsters of one template (1, look 0): actor ids MONSTER_ID, MONSTER_ID - 1, their home cells. */
    static final String MONSTER_NAME = "Sói";
    static final int MONSTER_ID = -101, MONSTER_HP = 30;
    static final int[][] MONSTER_HOMES = {{9, 3}, {9, 5}};
    /**
     * The one rule of a hit (11, any skill): it takes DAMAGE off its target; a monster's kill gives
     * its killer KILL_GOLD, the quest QUEST_GOLD; the dead are back after RESPAWN ms.
     */
    static final int DAMAGE = 10, KILL_GOLD = 10, QUEST_GOLD = 50, RESPAWN = 3000;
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
    /** Guild members in the order they joined: Object[]{Integer role id, String guild, Integer rank (1 leader .. 6)}. */
    final Vector guild = new Vector();
    /** Guild name -> String notice (89). */
    final Hashtable guildNotices = new Hashtable();
    /** role id -> Vector of int[]{item id, count} (its bag), int[8] worn item ids. */
    final Hashtable bags = new Hashtable(), worn = new Hashtable();
    /** role id -> int[]{fused beast soul id, held beast soul id} (0 none) of the mount the coachman gave. */
    final Hashtable mounts = new Hashtable();
    /** role id -> int[] the levels of SKILLS' skills, then the skill points left (a disciple's). */
    final Hashtable skills = new Hashtable();
    /** role id -> Vector of int[]{item id, count, price} (its stall). */
    final Hashtable stalls = new Hashtable();
    /** role id -> String, the anti-auto code last asked of that role (read by the tests). */
    public final Hashtable codes = new Hashtable();
    /** Anti-auto: a check every CHECK_EVERY steps and attacks (auto mode itself is never sent). */
    static final int CHECK_EVERY = 20;
    /** role id -> Integer gold; role id -> Integer monsters it killed. */
    final Hashtable gold = new Hashtable(), kills = new Hashtable();
    /** role id -> Vector of Integer role ids that attacked it (its enemies, 105). */
    final Hashtable enemies = new Hashtable();
    /** The monsters' hp (0: dead until it comes back). */
    final int[] monsterHp = {MONSTER_HP, MONSTER_HP};
    final java.util.Timer timer = new java.util.Timer(true);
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
    /**
     * Auction listings: int[]{item id, count, hours, price (the highest bid), buyout, seller id, bidder id (0 none),
     * start second}.
     */
    final Vector listings = new Vector();
    /** Gold orders: int[]{id, side (1 buy, 2 sell; negative once done), amount (lots of 100 gold), unit price, owner id}. */
    final Vector orders = new Vector();
    /** Milliseconds the clock is ahead (test code may move it on). */
    public long skew;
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
                in.readInt();
                System.out.println("center request " + code);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                DataOutputStream p = new DataOutputStream(b);
                if (code == 114) refuse(in, p); // a top-up sent to the address a Nạp tiền row gave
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
        /** Role ids invited into this player's party. */
        final Vector party = new Vector();
        /** Status of the quest giver's quest for this player: 3 offered, 1 taken, 10 to hand in, 2 handed in. */
        byte quest = 3;
        /** Offset of the guild page this player asked for last (32); the notice board it asked for last (133). */
        int page, board;
        /** Steps and attacks sent; the anti-auto code asked (null: none). */
        int moves;
        String asked;
        int hp = HP;
        /** The pk mode (row of 223, 0 Thực hành), the settings byte (100; bit 1 clear: 切磋开关 on), the duel's other player. */
        byte pk, settings = -1;
        Client duel;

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
                if ((code == 11 || code == 13) && role != null && ++moves % CHECK_EVERY == 0) check();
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
                        hp = HP;
                        pushActors();
                        b.reset();
                        writeStatus(p);
                        frame(out, 14, b.toByteArray());
                        b.reset();
                        writeProfile(p, role);
                        frame(out, 6, b.toByteArray());
                        b.reset();
                        writeSkills(p, "");
                        frame(out, 125, b.toByteArray());
                        b.reset();
                        writeFriends(p);
                        frame(out, 24, b.toByteArray());
                        b.reset();
                        writeGuild(p);
                        frame(out, 37, b.toByteArray());
                        pushBag(id);
                        b.reset();
                        if (mounts.containsKey(role[1])) {
                            writeMount(p, role);
                            frame(out, 152, b.toByteArray());
                            b.reset();
                        }
                        p.writeShort(MONSTER_HOMES.length);
                        for (int i = 0; i < MONSTER_HOMES.length; i++) {
                            p.writeInt(MONSTER_ID - i);
                            p.writeShort(1);
                            p.writeUTF(MONSTER_NAME);
                            p.writeByte(0);
                            p.writeInt(monsterHp[i]);
                            p.writeInt(MONSTER_HP);
                            p.writeByte(MONSTER_HOMES[i][0]);
                            p.writeByte(MONSTER_HOMES[i][1]);
                            p.writeBoolean(true); // wanders
                        }
                        frame(out, 160, b.toByteArray());
                        addGold(role[1], 0);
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
                        if (action == 4) recruit(id); // a guild invite
                        if (action == 7 && role != null) {
                            enemies(role[1]).removeElement(id);
                            writeEnemies(p); // the enemies list (30) without that row
                            frame(out, 105, b.toByteArray());
                            b.reset();
                        }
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
                        if (to <= 0) { // a notice, Làm mới (-1) or Hủy (-2): the board's notices again (133)
                            writeNotices(p);
                            frame(out, 133, b.toByteArray());
                            b.reset();
                        }
                        // An item mail takes the item from the sender's bag (one it does not hold is not sent).
                        if (role != null && v[1] == 2 && roleById(to) != null && !blocks(accountOf(to), role)) {
                            if (!take(((Integer) role[1]).intValue(), v[3], v[4])) break;
                            pushBag(((Integer) role[1]).intValue());
                        }
                        if (role != null && roleById(to) != null && !blocks(accountOf(to), role) && (v[1] != 1 || v[2] <= gold(role[1]))) { // money: not more than the gold
                            if (v[1] == 1) addGold(role[1], -v[2]);
                            if (title.length() == 0) title = (String) role[0]; // untitled: the sender
                            Object[] m = {title, body, String.valueOf(nextId++), role, v};
                            mailbox(to)[0].addElement(m);
                            mailbox(((Integer) role[1]).intValue())[1].addElement(m);
                        } else if (role != null && v[1] == 1 && v[2] > gold(role[1])) {
                            p.writeUTF("Không đủ vàng"); // refused: shown as the other refusals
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
                                int[] v = (int[]) m[4];
                                // An item mail's item or money, as the mail leaves the inbox: accepted, the recipient's; else the sender's again.
                                int owner = action == 2 ? v[0] : ((Integer) ((Object[]) m[3])[1]).intValue();
                                boolean left = mailbox(v[0])[0].removeElement(m);
                                if (left && v[1] == 2) {
                                    put(owner, v[3], v[4]);
                                    pushBag(owner);
                                }
                                // Money still in the inbox: accepted, to the recipient; refused or cancelled, back to its sender.
                                if (left && v[1] == 1 && action > 1) addGold(new Integer(owner), v[2]);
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
                    case 204:
                    case 205:
                    case 206: {
                        int npc = in.readShort(), entry = in.readShort();
                        String answer = "";
                        if (npc == 1 && entry == 1) {
                            answer = "Ở đây có:";
                            for (int i = 0; i < onMap.size(); i++) answer += " " + ((Client) onMap.elementAt(i)).role[0];
                        } else if (npc == 1 && entry == 2) {
                            answer = "Bạn đang ở ô (" + row + "," + col + ")";
                        } else if (npc == 4 && entry == 2 && role != null && !sects.containsKey(role[1])) {
                            sects.put(role[1], new Integer(entry));
                            int[] levels = new int[SKILLS.length + 1];
                            levels[0] = 1; // 普通攻击
                            levels[SKILLS.length] = SKILL_POINTS;
                            skills.put(role[1], levels);
                            points.put(role[1], new int[11]);
                            ((int[]) points.get(role[1]))[5] = FREE_POINTS;
                            writeProfile(p, role);
                            frame(out, 6, b.toByteArray());
                            b.reset();
                            writeSkills(p, "");
                            frame(out, 125, b.toByteArray());
                            b.reset();
                            answer = "Bạn đã gia nhập " + SECTS[entry - 2];
                        } else if (npc == 5 && entry == 5 && role != null && guildRow(role[1]) == null) {
                            guild.addElement(new Object[]{role[1], "Bang " + role[0], new Integer(1)});
                            guildChanged(new Object[]{role[1]});
                            answer = "Bạn đã lập Bang " + role[0];
                        } else if (npc == 6 && entry == 1 && role != null && !mounts.containsKey(role[1])) {
                            mounts.put(role[1], new int[]{0, SOUL});
                            writeMount(p, role);
                            frame(out, 152, b.toByteArray());
                            b.reset();
                            answer = "Bạn đã nhận " + MOUNT;
                        }
                        if (npc == 3 && quest == 1) { // the quest's goal: Lái Đò talked to; it is to hand in (121)
                            quest = 10;
                            frame(out, 121, java.nio.ByteBuffer.allocate(5).putInt(1).put(quest).array());
                        }
                        writeMenu(p, npc);
                        p.writeUTF(answer);
                        break;
                    }
                    case 84: {
                        int npc = in.readShort(), cell = in.readShort();
                        // A teleport (npc 0, the place's name): the one map stands for every place, entered in its middle.
                        boolean moved = npc == 0;
                        if (moved) cell = MAP_SIZE / 2 * MAP_SIZE + MAP_SIZE / 2;
                        for (int i = 0; i < LANDINGS.length; i++) moved |= npc == 3 && cell == LANDINGS[i];
                        if (moved) {
                            row = cell / MAP_SIZE;
                            col = cell % MAP_SIZE;
                            p.writeByte(row);
                            p.writeByte(col);
                            pushActors();
                        }
                        break;
                    }
                    case 121: {
                        int id = in.readInt(), mode = in.readInt();
                        if (id == 1 && (mode != 1 || quest == 10)) {
                            if (mode == 1) addGold(role[1], QUEST_GOLD);
                            quest = (byte) (mode == 0 ? 1 : mode == 1 ? 2 : 3); // mode 2 drops it: offered again
                            p.writeInt(id);
                            p.writeByte(quest);
                        }
                        break;
                    }
                    case 104:
                        writeMenu(p, in.readShort());
                        break;
                    case 152: {
                        Object[] r = roleById(in.readInt());
                        if (r != null) writeMount(p, r);
                        break;
                    }
                    case 153: {
                        // A beast soul (int id, byte 0 separate, 1 fuse, 2 discard) of the player's mount.
                        int soul = in.readInt(), how = in.readByte();
                        int[] m = role == null ? null : (int[]) mounts.get(role[1]);
                        if (m != null && how == 0 && m[0] == soul) {
                            m[0] = 0;
                            m[1] = soul;
                        } else if (m != null && how > 0 && m[1] == soul && (how == 2 || m[0] == 0)) {
                            m[0] = how == 1 ? soul : m[0];
                            m[1] = 0;
                        }
                        if (role != null) writeMount(p, role);
                        break;
                    }
                    case 125: {
                        // Learning: a point, the skill above learnt and the level needed raise the skill's level.
                        int id = in.readInt();
                        int[] levels = role == null ? null : (int[]) skills.get(role[1]);
                        String answer = "Bạn chưa có kỹ năng này.";
                        for (int i = 0; levels != null && i < SKILLS.length; i++) {
                            int[] k = (int[]) SKILLS[i][0];
                            if (k[0] != id) continue;
                            int parent = 0;
                            while (k[1] >= 0 && ((int[]) SKILLS[parent][0])[0] != k[1]) parent++;
                            if (levels[SKILLS.length] < 1) answer = "Không đủ điểm kỹ năng.";
                            else if (k[1] >= 0 && levels[parent] < 1) answer = "Cần học " + SKILLS[parent][1] + " trước.";
                            else if (level(role[1]) < k[4]) answer = "Cần đạt cấp " + k[4] + ".";
                            else {
                                levels[i]++;
                                levels[SKILLS.length]--;
                                answer = "";
                            }
                        }
                        writeSkills(p, answer);
                        break;
                    }
                    case 133:
                        board = in.readByte();
                        writeNotices(p);
                        break;
                    case 114:
                        refuse(in, p);
                        break;
                    case 37:
                        writeGuild(p);
                        break;
                    case 47: {
                        // The bag's moves: n of int item id, byte count, byte op (0 wear, 1 take off, 2 drop).
                        if (role == null) break;
                        int id = ((Integer) role[1]).intValue();
                        int[] on = worn(id);
                        while (in.available() > 0) {
                            int item = in.readInt(), count = in.readByte(), op = in.readByte();
                            if (op == 0 && item >= FIRST_ITEM + 2 && item <= FIRST_ITEM + 3 && take(id, item, 1)) {
                                int place = 0; // both swords: the weapon's place
                                if (on[place] != 0) put(id, on[place], 1);
                                on[place] = item;
                            } else if (op == 1) {
                                for (int i = 0; i < on.length; i++) {
                                    if (on[i] == item) {
                                        on[i] = 0;
                                        put(id, item, 1);
                                        break;
                                    }
                                }
                            } else if (op == 2) {
                                take(id, item, count);
                            } else if (op == 3 && take(id, item, count)) {
                                put(stall(id), item, count); // put up in the stall
                            } else if (op == 4 && take(stall(id), item, count)) {
                                put(id, item, count); // taken down
                            } else if (op == 5 && item >= FIRST_ITEM && item < FIRST_ITEM + ITEMS.length && take(id, item, count)) {
                                addGold(role[1], value(item) * count); // sold to the shop window
                            } else if (op == 6 && item >= FIRST_ITEM && item <= FIRST_ITEM + 1 && value(item) * count <= gold(role[1])) {
                                addGold(role[1], -value(item) * count); // bought from its goods
                                put(id, item, count);
                            }
                        }
                        writeBag(p, id);
                        break;
                    }
                    case 78: {
                        // A potion used: one fewer, hp (14) or mana (6) healed by its effect; the bag.
                        if (role == null) break;
                        int id = ((Integer) role[1]).intValue(), item = in.readInt();
                        int potion = item - FIRST_ITEM; // 0 hp, 1 mana
                        if ((potion == 0 || potion == 1) && take(id, item, 1)) {
                            if (potion == 0) hp = Math.min(HP, hp + ((char[]) ITEMS[potion][4])[1]);
                            if (potion == 0) writeStatus(p);
                            else writeProfile(p, role); // mana: full (MANA), as nothing spends it
                            frame(out, potion == 0 ? 14 : 6, b.toByteArray());
                            b.reset();
                            if (potion == 0) pushProfile();
                        }
                        writeBag(p, id);
                        break;
                    }
                    case 116: {
                        // 商城's category (byte): its one item, given any number of times.
                        int k = in.readByte();
                        p.writeShort(k >= 0 && k < CATEGORIES.length ? 1 : 0);
                        if (k >= 0 && k < CATEGORIES.length) {
                            p.writeInt(FIRST_ITEM + 4 + k);
                            p.writeByte(1);
                            writeItem(p, FIRST_ITEM + 4 + k, 0x2000);
                        }
                        break;
                    }
                    case 94:
                        // The stall's prices: n of int item id, int price.
                        while (role != null && in.available() > 0) {
                            int item = in.readInt(), price = in.readInt();
                            Vector stall = stall(((Integer) role[1]).intValue());
                            for (int i = 0; i < stall.size(); i++) {
                                if (((int[]) stall.elementAt(i))[0] == item) ((int[]) stall.elementAt(i))[2] = price;
                            }
                        }
                        break;
                    case 50:
                        // The player's own stall (short npc id 0).
                        if (role != null) writeStall(p, ((Integer) role[1]).intValue());
                        break;
                    case 95:
                        // Another player's stall (int role id).
                        writeStall(p, in.readInt());
                        break;
                    case 96: {
                        // A buy from it (int seller id, int item id, int price, int count): the item and the gold move.
                        int seller = in.readInt(), item = in.readInt(), price = in.readInt(), count = in.readInt();
                        if (role != null && price * count <= gold(role[1]) && stallPrice(seller, item) == price && take(stall(seller), item, count)) {
                            put(id(role), item, count);
                            pushBag(id(role));
                            addGold(role[1], -price * count);
                            addGold(new Integer(seller), price * count);
                        }
                        writeStall(p, seller);
                        break;
                    }
                    case 52:
                        // The shop window's goods (int -1): both potions, 99 each.
                        p.writeShort(2);
                        for (int i = 0; i < 2; i++) {
                            p.writeInt(FIRST_ITEM + i);
                            p.writeByte(99);
                            writeItem(p, FIRST_ITEM + i);
                        }
                        break;
                    case 119: {
                        // 商城: int mode (3 buy, 1 give, 2 co-op), int member id, int item id; unpaid: nothing moves.
                        int mode = in.readInt(), member = in.readInt(), item = in.readInt();
                        if (!paid || role == null) {
                            p.writeUTF("Chưa thanh toán: không mua được.");
                            break;
                        }
                        int to = mode == 3 ? ((Integer) role[1]).intValue() : member;
                        put(to, item, 1);
                        pushBag(to);
                        p.writeUTF("Đã mua " + ITEMS[item - FIRST_ITEM][0] + ".");
                        break;
                    }
                    case 117: {
                        // 使用 (int 1) takes one of the item; 查看 (2) names it.
                        int mode = in.readInt(), item = in.readInt();
                        if (role == null || item < FIRST_ITEM || item >= FIRST_ITEM + ITEMS.length) break;
                        String name = (String) ITEMS[item - FIRST_ITEM][0];
                        if (mode == 1 && take(((Integer) role[1]).intValue(), item, 1)) {
                            pushBag(((Integer) role[1]).intValue());
                            p.writeUTF("Đã dùng " + name + ".");
                        } else {
                            p.writeUTF(name + ": còn " + count(((Integer) role[1]).intValue(), item) + ".");
                        }
                        break;
                    }
                    case 92: {
                        // The anti-auto code typed (UTF): right or wrong, then asked no more until the next check.
                        String typed = in.readUTF();
                        p.writeUTF(typed.equals(asked) ? "Mã đúng." : "Mã sai.");
                        asked = null;
                        break;
                    }
                    case 11: {
                        int target = in.readInt(), kind = in.readInt(), skill = in.readInt(), m = MONSTER_ID - target;
                        if (role == null || hp == 0) break;
                        if (kind == 1 && m >= 0 && m < monsterHp.length && monsterHp[m] > 0) {
                            monsterHp[m] = Math.max(0, monsterHp[m] - DAMAGE);
                            toAll(16, status(target, skill, monsterHp[m], -1, monsterHp[m] == 0 ? 4 : 0, 1, id(role), 0, true));
                            if (monsterHp[m] > 0) {
                                hurt(target, 1, 0); // it strikes back
                            } else {
                                addGold(role[1], KILL_GOLD);
                                kills.put(role[1], new Integer(kills.containsKey(role[1]) ? ((Integer) kills.get(role[1])).intValue() + 1 : 1));
                                later(new Later() {
                                    public void run() throws IOException {
                                        monsterHp[MONSTER_ID - target] = MONSTER_HP;
                                        toAll(16, status(target, -2, MONSTER_HP, -1, 0, 0, 0, 0, false));
                                    }
                                });
                            }
                        }
                        Client c = client(target);
                        if (kind == 0 && c != null && c != this && c.hp > 0) {
                            if (!enemies(c.role[1]).contains(role[1])) enemies(c.role[1]).addElement(role[1]);
                            frame(c.out, 14, status(id(role), skill, hp, HP, 0, 0, id(role), 0, true)); // 正在攻击你
                            c.hurt(id(role), 0, skill);
                        }
                        break;
                    }
                    case 106:
                        pk = (byte) (in.readByte() - 1);
                        p.writeByte(pk);
                        pushActors();
                        break;
                    case 100:
                        settings = in.readByte();
                        break;
                    case 53: {
                        Client c = client(in.readInt());
                        if (c != null && c != this && (c.settings & 2) == 0) {
                            duel = c;
                            c.duel = this;
                            pushActors();
                        }
                        break;
                    }
                    case 87: {
                        int to = in.readInt();
                        for (int i = 0; i < onMap.size() && role != null; i++) {
                            Client c = (Client) onMap.elementAt(i);
                            if (c != this && (to == -1 ? c.party.contains(role[1]) : id(c.role) == to)) {
                                row = c.row;
                                col = c.col < MAP_SIZE - 1 ? c.col + 1 : c.col - 1;
                                p.writeByte(row);
                                p.writeByte(col);
                                pushActors();
                                break;
                            }
                        }
                        break;
                    }
                    case 99: {
                        // A ranking (int kind 1..5) of what the stand-in keeps under the ranking's name: every
                        // role by its gold (1), its kills (2), how many accounts befriended it (4, 魅力) or its
                        // level (5, 高手); every guild by its members (3).
                        int kind = in.readInt();
                        Vector ranked = new Vector();
                        for (int i = 0; kind == 3 && i < guild.size(); i++) {
                            Object name = ((Object[]) guild.elementAt(i))[1];
                            int figure = 0;
                            for (int j = 0; j < guild.size(); j++) figure += name.equals(((Object[]) guild.elementAt(j))[1]) ? 1 : 0;
                            if (((Object[]) guild.elementAt(i))[2].equals(new Integer(1))) rank(ranked, name, figure); // once, by its leader
                        }
                        for (java.util.Enumeration e = roles.elements(); kind != 3 && e.hasMoreElements();) {
                            Vector list = (Vector) e.nextElement();
                            for (int i = 0; i < list.size(); i++) {
                                Object[] r = (Object[]) list.elementAt(i);
                                int figure = kind == 5 ? level(r[1]) : kind == 1 ? gold(r[1]) : kind == 2 && kills.containsKey(r[1]) ? ((Integer) kills.get(r[1])).intValue() : 0;
                                for (java.util.Enumeration f = friends.elements(); kind == 4 && f.hasMoreElements();) {
                                    if (((Vector) f.nextElement()).contains(r[1])) figure++;
                                }
                                rank(ranked, r[0], figure);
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
                    case 105:
                        writeEnemies(p);
                        break;
                    case 32:
                        page = in.readInt();
                        writeGuildPage(p);
                        break;
                    case 30:
                        recruit(new Integer(in.readInt()));
                        break;
                    case 36: {
                        Integer id = new Integer(in.readInt());
                        int rank = in.readInt();
                        Object[] own = role == null ? null : guildRow(role[1]), m = guildRow(id);
                        if (own != null && m != null && m != own && m[1].equals(own[1])) {
                            if (rank == 7) guild.removeElement(m); // kicked
                            m[2] = new Integer(rank);
                            if (rank == 1) own[2] = new Integer(6); // the lead handed over
                            guildChanged(new Object[]{id, role[1]});
                        }
                        break;
                    }
                    case 89: {
                        Object[] own = role == null ? null : guildRow(role[1]);
                        if (own != null && in.available() > 0) guildNotices.put(own[1], in.readUTF()); // a post
                        p.writeUTF(own == null || guildNotices.get(own[1]) == null ? "" : (String) guildNotices.get(own[1]));
                        break;
                    }
                    case 38:
                        p.writeShort(0);
                        break;
                    case 110:
                    case 112: {
                        // A gold order (int side: 1 buy, 2 sell; int amount in lots of 100 gold; int unit price), or
                        // the player's own order drawn (int order id); then the orders as for 111.
                        int[] o = code == 110 ? new int[]{nextId++, in.readInt(), in.readInt(), in.readInt(), role == null ? 0 : id(role)}
                                : order(in.readInt());
                        String message = "";
                        if (role == null || o == null || code == 112 && o[4] != id(role)) {
                            message = "Không có lệnh này";
                        } else if (code == 112) {
                            orders.removeElement(o);
                            if (o[1] == 2) addGold(role[1], o[2] * 100); // an open sale's gold, back
                            message = "Đã rút lệnh";
                        } else if (o[1] == 1 && !paid) {
                            message = "Chưa thanh toán: không mua được vàng";
                        } else if (o[1] == 2 && gold(role[1]) < o[2] * 100) {
                            message = "Không đủ vàng";
                        } else if (o[1] == 1 || o[1] == 2) {
                            if (o[1] == 2) addGold(role[1], -o[2] * 100);
                            orders.addElement(o);
                            message = "Đã đặt lệnh";
                            // It takes the first open order of the other side, of another player, of its amount, at a price it
                            // meets: both are done, the gold goes to the buyer.
                            for (int i = 0; i < orders.size(); i++) {
                                int[] m = (int[]) orders.elementAt(i);
                                if (m[1] == 3 - o[1] && m[4] != o[4] && m[2] == o[2] && (o[1] == 1 ? o[3] >= m[3] : o[3] <= m[3])) {
                                    addGold(new Integer(o[1] == 1 ? o[4] : m[4]), o[2] * 100);
                                    m[1] = -m[1];
                                    o[1] = -o[1];
                                    message = "Đã khớp lệnh";
                                    break;
                                }
                            }
                        }
                        p.writeUTF(message);
                    }
                    // falls through: the orders
                    case 111: {
                        // The open orders, then the player's own (done: side negative): n of int id, byte side, int amount, int price.
                        Vector own = new Vector(), open = new Vector();
                        for (int i = 0; i < orders.size(); i++) {
                            int[] o = (int[]) orders.elementAt(i);
                            if (o[1] > 0) open.addElement(o);
                            if (role != null && o[4] == id(role)) own.addElement(o);
                        }
                        for (int k = 0; k < 2; k++) {
                            Vector list = k == 0 ? open : own;
                            p.writeShort(list.size());
                            for (int i = 0; i < list.size(); i++) {
                                int[] o = (int[]) list.elementAt(i);
                                p.writeInt(o[0]);
                                p.writeByte(o[1]);
                                p.writeInt(o[2]);
                                p.writeInt(o[3]);
                            }
                        }
                        break;
                    }
                    case 126: // the recipes: the one recipe, its items with their details
                        p.writeShort(1);
                        p.writeShort(RECIPE.length);
                        for (int i = 0; i < RECIPE.length; i++) {
                            p.writeInt(RECIPE[i][0]);
                            p.writeByte(RECIPE[i][1]);
                            writeItem(p, RECIPE[i][0]);
                        }
                        break;
                    case 128: {
                        // Production (int product id): the ingredients leave the bag, the product arrives; the bag.
                        if (role == null) break;
                        int id = ((Integer) role[1]).intValue();
                        boolean held = in.readInt() == RECIPE[0][0];
                        for (int i = 1; i < RECIPE.length; i++) held &= count(id, RECIPE[i][0]) >= RECIPE[i][1];
                        for (int i = 1; i < RECIPE.length && held; i++) take(id, RECIPE[i][0], RECIPE[i][1]);
                        if (held) put(id, RECIPE[0][0], RECIPE[0][1]);
                        writeBag(p, id);
                        break;
                    }
                    case 63: {
                        // A sale (int item id, byte count, int price, int buyout, int hours): the items leave the bag.
                        int item = in.readInt(), count = in.readByte(), price = in.readInt(), buyout = in.readInt(), hours = in.readInt();
                        if (role == null) break;
                        int id = ((Integer) role[1]).intValue();
                        settle();
                        if (listing(item, (String) role[0]) != null) {
                            p.writeUTF("Vật phẩm này đang được bán");
                        } else if (!take(id, item, count)) {
                            p.writeUTF("Không đủ vật phẩm");
                        } else {
                            listings.addElement(new int[]{item, count, hours, price, buyout, id, 0, seconds()});
                            pushBag(id);
                            p.writeUTF("Đã đăng bán");
                        }
                        break;
                    }
                    case 64:
                    case 66: {
                        // Search (9 type flags, UTF level, UTF name, int page offset) or the player's own listings.
                        settle();
                        Vector found = new Vector();
                        byte[] flags = new byte[9];
                        String level = "", name = "";
                        int offset = 0;
                        if (code == 64) {
                            in.readFully(flags);
                            level = in.readUTF().trim();
                            name = in.readUTF();
                            offset = in.readInt();
                        }
                        for (int i = 0; i < listings.size(); i++) {
                            int[] l = (int[]) listings.elementAt(i);
                            Object[] it = ITEMS[l[0] - FIRST_ITEM];
                            int type = ((Integer) it[1]).intValue() > 50 ? 7 : 8; // swords: weapons; the rest: other
                            boolean any = true;
                            for (int k = 0; k < flags.length; k++) any &= flags[k] == 0;
                            if (code == 66 ? role != null && l[5] == ((Integer) role[1]).intValue()
                                    : (any || flags[type] != 0) && ((String) it[0]).indexOf(name) >= 0
                                    && (level.length() == 0 || level.equals("" + (int) ((char[]) it[4])[0]))) found.addElement(l);
                        }
                        int end = code == 64 ? Math.min(found.size(), offset + LISTINGS_PAGE) : found.size();
                        p.writeShort(Math.max(0, end - offset));
                        for (int i = offset; i < end; i++) writeListing(p, (int[]) found.elementAt(i));
                        p.writeInt(offset > 0 ? Math.max(0, offset - LISTINGS_PAGE) : -1);
                        p.writeInt(end < found.size() ? end : 0);
                        break;
                    }
                    case 65: {
                        // A listing (int item id, UTF seller), then byte action (0 refresh, 1 bid, 2 buy out, 3 cancel), int price.
                        int item = in.readInt();
                        settle();
                        int[] l = listing(item, in.readUTF());
                        int action = in.available() > 0 ? in.readByte() : 0;
                        int price = in.available() > 0 ? in.readInt() : 0, cost = action == 2 && l != null ? l[4] : price;
                        String message = "";
                        if (l != null && action == 3 && role != null && l[5] == ((Integer) role[1]).intValue()) {
                            listings.removeElement(l);
                            if (l[6] != 0) addGold(new Integer(l[6]), l[3]); // the bid held, back
                            put(l[5], l[0], l[1]);
                            pushBag(l[5]);
                            message = "Đã hủy bán";
                        } else if (l != null && (action == 1 || action == 2) && role != null) {
                            // A bid above the price, or the buyout: the gold is held (the bid before it goes back) or paid.
                            if (action == 1 && price <= l[3]) {
                                message = "Giá phải cao hơn " + l[3];
                            } else if (gold(role[1]) < cost) {
                                message = "Không đủ vàng";
                            } else {
                                if (l[6] != 0) addGold(new Integer(l[6]), l[3]);
                                addGold(role[1], -cost);
                                l[3] = cost;
                                l[6] = ((Integer) role[1]).intValue();
                                if (action == 2) l[7] = seconds() - l[2] * 60; // bought: it ends now
                                message = action == 2 ? "Đã mua" : "Đã đặt giá";
                                settle();
                            }
                        } else if (l == null) {
                            message = "Vật phẩm không còn bán";
                        }
                        p.writeUTF(message);
                        p.writeByte(listings.contains(l) ? 1 : 0);
                        if (listings.contains(l)) writeListing(p, l);
                        break;
                    }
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

        /** The notices of the board the player asked for last (133): short n, n of int poster id, UTF text. */
        void writeNotices(DataOutputStream p) throws IOException {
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
        }

        /** The player's skills (125, layout above) and the answer: none before the player joins the sect. */
        void writeSkills(DataOutputStream p, String answer) throws IOException {
            int[] levels = role == null ? null : (int[]) skills.get(role[1]);
            p.writeShort(levels == null ? 0 : SKILLS.length);
            for (int i = 0; levels != null && i < SKILLS.length; i++) {
                int[] k = (int[]) SKILLS[i][0];
                p.writeInt(k[0]);
                p.writeUTF((String) SKILLS[i][1]);
                p.writeInt(k[1]);
                p.writeInt(levels[i]);
                p.writeByte(k[2]);
                p.writeByte(k[3]);
                p.writeInt(k[4]);
                p.writeInt(k[5]);
                p.writeUTF((String) SKILLS[i][2]);
            }
            p.writeInt(levels == null ? 0 : levels[SKILLS.length]);
            p.writeUTF(answer);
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

        /** The player's enemies (105), in the friends' layout. */
        void writeEnemies(DataOutputStream p) throws IOException {
            Vector list = role == null ? new Vector() : enemies(role[1]);
            p.writeShort(list.size());
            for (int i = 0; i < list.size(); i++) {
                int e = ((Integer) list.elementAt(i)).intValue();
                p.writeInt(e);
                p.writeUTF(roleById(e) == null ? "" : (String) roleById(e)[0]);
                p.writeByte(onMap(e) ? 89 : 0);
            }
        }

        /**
         * A hit on this player by the one rule: its status (14) to everyone, its profile (6) to it; at hp 0 it lies dead
         * (status 4), its duel ends, and after RESPAWN it is back at the enter cell with full hp (14, 6, 84 to it, the
         * actors).
         */
        void hurt(int sourceId, int sourceKind, int action) throws IOException {
            hp = Math.max(0, hp - DAMAGE);
            toAll(14, status(id(role), action, hp, HP, hp == 0 ? 4 : 0, 1, sourceId, sourceKind, true));
            pushProfile();
            if (hp > 0) return;
            if (duel != null) duel.duel = null;
            duel = null;
            pushActors();
            later(new Later() {
                public void run() throws IOException {
                    if (!onMap.contains(Client.this)) return;
                    hp = HP;
                    row = col = MAP_SIZE / 2;
                    toAll(14, status(id(role), -1, HP, HP, 0, 0, 0, 0, false));
                    pushProfile();
                    frame(out, 84, new byte[]{(byte) row, (byte) col});
                    pushActors();
                }
            });
        }

        /** Sends this player its profile (6) as kept, after its hp changed (14). */
        void pushProfile() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            writeProfile(new DataOutputStream(b), role);
            frame(out, 6, b.toByteArray());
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
            } else if (id == 5 && role != null && guildRow(role[1]) == null) {
                p.writeShort(1);
                option(p, 5, 5, ENTRY_LABELS[5]); // founds a guild
            } else if (id == 6 && role != null && !mounts.containsKey(role[1])) {
                p.writeShort(1);
                option(p, 6, 1, ENTRY_LABELS[6]); // the mount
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

        /** The player's guild (37): byte rank (0 none), UTF guild name. */
        void writeGuild(DataOutputStream p) throws IOException {
            Object[] own = role == null ? null : guildRow(role[1]);
            p.writeByte(own == null ? 0 : ((Integer) own[2]).intValue());
            p.writeUTF(own == null ? "" : (String) own[1]);
        }

        /**
         * The player's guild page from offset page (32): short n, n of int id, UTF name, byte rank
         * (negative: offline); int previous page (-1 none), int next page (0 none).
         */
        void writeGuildPage(DataOutputStream p) throws IOException {
            Object[] own = role == null ? null : guildRow(role[1]);
            Vector list = new Vector();
            for (int i = 0; own != null && i < guild.size(); i++) {
                if (((Object[]) guild.elementAt(i))[1].equals(own[1])) list.addElement(guild.elementAt(i));
            }
            if (page < 0 || page >= list.size()) page = 0;
            int n = Math.min(PAGE, list.size() - page);
            p.writeShort(n);
            for (int i = page; i < page + n; i++) {
                Object[] m = (Object[]) list.elementAt(i);
                int id = ((Integer) m[0]).intValue(), rank = ((Integer) m[2]).intValue();
                p.writeInt(id);
                p.writeUTF((String) roleById(id)[0]);
                p.writeByte(onMap(id) ? rank : -rank);
            }
            p.writeInt(page > 0 ? page - PAGE : -1);
            p.writeInt(page + PAGE < list.size() ? page + PAGE : 0);
        }

        /** Takes the role of that id, in no guild, into the player's guild as a member (6). */
        void recruit(Integer id) {
            Object[] own = role == null ? null : guildRow(role[1]);
            if (own != null && roleById(id.intValue()) != null && guildRow(id) == null) {
                guild.addElement(new Object[]{id, own[1], new Integer(6)});
                guildChanged(new Object[]{id});
            }
        }

        /** Sends this player its guild (37) or its guild page (32). */
        void push(int code) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(b);
            try {
                if (code == 37) writeGuild(p);
                else writeGuildPage(p);
                frame(out, code, b.toByteArray());
            } catch (IOException e) {
                // that client is leaving
            }
        }

        /** The player's status (14): its hp, no action, nothing hurt it. */
        void writeStatus(DataOutputStream p) throws IOException {
            p.writeInt(((Integer) role[1]).intValue());
            p.writeShort(-1); // no action
            p.writeInt(hp);
            p.writeInt(hp);
            p.writeInt(0); // status
            p.writeByte(0); // role
            p.writeInt(0); // source id
            p.writeByte(0); // source kind
            p.writeBoolean(false);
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
            // The top-up rows: label, branch, 3 values, question (one of each branch; layout in ServerReplies).
            String host = http.getAddress().getAddress().getHostAddress(), port = "" + httpPort();
            String[][] rows = {{"Thẻ cào", "3", "10|20|50", "20", "Nạp tiền bằng thẻ cào?"},
                {"Cổng 1", "1", host, port, "Nạp tiền qua cổng 1?"}, {"Cổng 2", "2", host, port, "Nạp tiền qua cổng 2?"},
                {"Thẻ", "3", "10|20|50", "", "Nạp tiền bằng thẻ?"}, {"Thẻ 31", "3", "10|20|50", "31", "Nạp tiền bằng thẻ 31?"},
                {"Tribe 4", "4", "12|345", "", "Nạp tiền Tribe 4?"}, {"Tribe 5", "5", "12", "", "Nạp tiền Tribe 5?"},
                {"Tribe 6", "6", "12|345", "", "Nạp tiền Tribe 6?"}, {"Khác", "0", "nap", "", "Nạp tiền?"}};
            p.writeShort(rows.length);
            for (int i = 0; i < rows.length; i++) {
                p.writeUTF(rows[i][0]);
                p.writeByte(Integer.parseInt(rows[i][1]));
                for (int k = 2; k < 5; k++) p.writeUTF(rows[i][k]);
            }
            p.writeShort(CATEGORIES.length);
            for (int i = 0; i < CATEGORIES.length; i++) {
                p.writeUTF(CATEGORIES[i]);
                p.writeByte(i);
            }
        }

        /** The anti-auto check (18): a new code of four digits, its picture (PNG) pushed; 92 checks the code typed. */
        void check() throws IOException {
            asked = String.valueOf(1000 + new java.util.Random().nextInt(9000));
            codes.put(role[1], asked);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
            image.getGraphics().drawString(asked, 4, 13);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            new DataOutputStream(b).writeInt(png.size());
            png.writeTo(b);
            frame(out, 18, b.toByteArray());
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
 * A role's profile (6): its hp as its player's connection keeps it (full off the map), max hp HP, full mana, its
 * worn items' ids; no stats nor description, so those are 0 and empty; its sect (school) and its points once it
 * joined one; its level.
     */
    void writeProfile(DataOutputStream p, Object[] r) throws IOException {
        Integer sect = (Integer) sects.get(r[1]);
        Client c = client(((Integer) r[1]).intValue());
        p.writeInt(((Integer) r[1]).intValue());
        p.writeInt(c == null ? HP : c.hp);
        p.writeInt(HP);
        for (int i = 0; i < 2; i++) p.writeInt(MANA); // mana, max mana
        for (int i = 0; i < 11; i++) p.writeInt(points.containsKey(r[1]) ? ((int[]) points.get(r[1]))[i] : 0);
        p.writeByte(sect == null ? 0 : sect.intValue()); // school
        p.writeUTF("");
        for (int i = 0; i < 8; i++) p.writeInt(worn(((Integer) r[1]).intValue())[i]);
        p.writeInt(level(r[1]));
    }

    /** A role's worn item ids by place (0 none). */
    int[] worn(int id) {
        int[] on = (int[]) worn.get(new Integer(id));
        if (on == null) worn.put(new Integer(id), on = new int[8]);
        return on;
    }

    /** A role's bag of int[]{item id, count}, the starter bag at first. */
    Vector bag(int id) {
        Vector bag = (Vector) bags.get(new Integer(id));
        if (bag == null) {
            bags.put(new Integer(id), bag = new Vector());
            for (int i = 0; i < STARTER_BAG.length; i++) bag.addElement(STARTER_BAG[i].clone());
        }
        return bag;
    }

    /** Takes count of an item from a role's bag; false (nothing taken) when it holds fewer. */
    boolean take(int id, int item, int count) {
        return take(bag(id), item, count);
    }

    /** Takes count of an item from a bag or stall; false (nothing taken) when it holds fewer. */
    static boolean take(Vector bag, int item, int count) {
        for (int i = 0; i < bag.size(); i++) {
            int[] slot = (int[]) bag.elementAt(i);
            if (slot[0] == item && slot[1] >= count && count > 0) {
                if ((slot[1] -= count) == 0) bag.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /** How many of an item a role's bag holds. */
    int count(int id, int item) {
        int n = 0;
        for (int i = 0; i < bag(id).size(); i++) {
            int[] slot = (int[]) bag(id).elementAt(i);
            if (slot[0] == item) n += slot[1];
        }
        return n;
    }

    /** Puts count of an item into a role's bag. */
    void put(int id, int item, int count) {
        put(bag(id), item, count);
    }

    /** Puts count of an item into a bag or stall (a new stall slot has no price). */
    static void put(Vector bag, int item, int count) {
        for (int i = 0; i < bag.size(); i++) {
            int[] slot = (int[]) bag.elementAt(i);
            if (slot[0] == item) {
                slot[1] += count;
                return;
            }
        }
        bag.addElement(new int[]{item, count, 0});
    }

    /** A role's stall: Vector of int[]{item id, count, price}. */
    Vector stall(int id) {
        Vector stall = (Vector) stalls.get(new Integer(id));
        if (stall == null) stalls.put(new Integer(id), stall = new Vector());
        return stall;
    }

    /** The price of an item in a role's stall (-1: not there). */
    int stallPrice(int id, int item) {
        for (int i = 0; i < stall(id).size(); i++) {
            if (((int[]) stall(id).elementAt(i))[0] == item) return ((int[]) stall(id).elementAt(i))[2];
        }
        return -1;
    }

    /** An item's value: what the shop window pays for it and asks. */
    static int value(int item) {
        return ((Integer) ITEMS[item - FIRST_ITEM][6]).intValue();
    }

    /** A stall (50, 95, 96): short n, n of int item id, byte count, the item, int price. */
    void writeStall(DataOutputStream p, int id) throws IOException {
        Vector stall = stall(id);
        p.writeShort(stall.size());
        for (int i = 0; i < stall.size(); i++) {
            int[] slot = (int[]) stall.elementAt(i);
            p.writeInt(slot[0]);
            p.writeByte(slot[1]);
            writeItem(p, slot[0]);
            p.writeInt(slot[2]);
        }
    }

    /** The bag reply (47, 78): the role's bag, then its 8 worn items (0 none), each item with its details. */
    void writeBag(DataOutputStream p, int id) throws IOException {
        Vector bag = bag(id);
        p.writeShort(bag.size());
        for (int i = 0; i < bag.size(); i++) {
            int[] slot = (int[]) bag.elementAt(i);
            p.writeInt(slot[0]);
            p.writeByte(slot[1]);
            writeItem(p, slot[0]);
        }
        for (int i = 0; i < 8; i++) {
            p.writeInt(worn(id)[i]);
            if (worn(id)[i] != 0) writeItem(p, worn(id)[i]);
        }
    }

    /** An item's details: UTF name, byte type, byte icon, byte look, byte n, n stat chars, int flags, int value, int price. */
    static void writeItem(DataOutputStream p, int item) throws IOException {
        writeItem(p, item, value(item));
    }

    /** An item's details with that value (商城's pages: 0x2000, every item may be given); its price is its value(). */
    static void writeItem(DataOutputStream p, int item, int value) throws IOException {
        Object[] it = ITEMS[item - FIRST_ITEM];
        p.writeUTF((String) it[0]);
        for (int i = 1; i < 4; i++) p.writeByte(((Integer) it[i]).intValue());
        char[] stats = (char[]) it[4];
        p.writeByte(stats.length);
        for (int i = 0; i < stats.length; i++) p.writeChar(stats[i]);
        p.writeInt(((Integer) it[5]).intValue());
        p.writeInt(value);
        p.writeInt(value(item)); // the price Thông tin shows
    }

    /** Stats of an item (level 0 for potions, 1 for gear): n 0 a potion {level, effect}; else gear of n words with
     * attack [1], bind state [n - 3] and durability [n - 2], [n - 1]. */
    static char[] stats(int n, int effect, int bind, int durability) {
        if (n == 0) return new char[]{0, (char) effect};
        char[] s = new char[n];
        s[0] = 1;
        s[1] = (char) effect;
        s[n - 3] = (char) bind;
        s[n - 2] = s[n - 1] = (char) durability;
        return s;
    }

    /** The stand-in's clock in seconds (a listing's hour is 60 of them), moved on by skew. */
    int seconds() {
        return (int) ((System.currentTimeMillis() + skew) / 1000);
    }

    /** The gold order of that id, or null. */
    int[] order(int id) {
        for (int i = 0; i < orders.size(); i++) {
            if (((int[]) orders.elementAt(i))[0] == id) return (int[]) orders.elementAt(i);
        }
        return null;
    }

    /** The open listing of that item by that seller, or null. */
    int[] listing(int item, String seller) {
        for (int i = 0; i < listings.size(); i++) {
            int[] l = (int[]) listings.elementAt(i);
            if (l[0] == item && seller.equals(roleById(l[5])[0])) return l;
        }
        return null;
    }

    /** A listing (64, 66, 65): int item id, byte count, UTF item name, int hours left, int price, int buyout, UTF seller. */
    void writeListing(DataOutputStream p, int[] l) throws IOException {
        p.writeInt(l[0]);
        p.writeByte(l[1]);
        p.writeUTF((String) ITEMS[l[0] - FIRST_ITEM][0]);
        p.writeInt((l[7] + l[2] * 60 - seconds() + 59) / 60); // hours left, rounded up
        p.writeInt(l[3]);
        p.writeInt(l[4]);
        p.writeUTF((String) roleById(l[5])[0]);
    }

    /**
     * Listings whose time ran out (or bought out): the item goes into the highest bidder's bag and the bid to the
     * seller, or with no bid back into its seller's bag (47 pushed).
     */
    void settle() throws IOException {
        for (int i = listings.size() - 1; i >= 0; i--) {
            int[] l = (int[]) listings.elementAt(i);
            if (seconds() < l[7] + l[2] * 60) continue;
            listings.removeElementAt(i);
            if (l[6] != 0) addGold(new Integer(l[5]), l[3]);
            put(l[6] != 0 ? l[6] : l[5], l[0], l[1]);
            pushBag(l[6] != 0 ? l[6] : l[5]);
        }
    }

    /** Sends the role's bag (47) to its player on the map, if any. */
    void pushBag(int id) throws IOException {
        for (int i = 0; i < onMap.size(); i++) {
            Client c = (Client) onMap.elementAt(i);
            if (((Integer) c.role[1]).intValue() != id) continue;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            writeBag(new DataOutputStream(b), id);
            frame(c.out, 47, b.toByteArray());
        }
    }

    /**
     * A role's mount (152, layout in berk.ui.ServerReplies): none (id 0) until the coachman gave one;
     * level 1, every figure 1, inheritance 10% while its soul is fused.
     */
    void writeMount(DataOutputStream p, Object[] r) throws IOException {
        int[] m = (int[]) mounts.get(r[1]);
        p.writeInt(((Integer) r[1]).intValue());
        p.writeInt(m == null ? 0 : MOUNT_ID);
        p.writeByte(m == null ? 0 : 1);
        p.writeUTF(m == null ? "" : MOUNT);
        p.writeByte(m != null && m[0] != 0 ? 10 : 0);
        for (int i = 0; i < 5; i++) p.writeInt(m == null ? 0 : 1);
        p.writeUTF(m == null ? "" : "Không");
        p.writeInt(m == null ? 0 : m[0]);
        p.writeUTF(m != null && m[0] != 0 ? SOUL_NAME : "");
        p.writeShort(m != null && m[1] != 0 ? 1 : 0);
        if (m != null && m[1] != 0) {
            p.writeInt(m[1]);
            p.writeByte(1);
            p.writeUTF(SOUL_NAME);
        }
    }

    /** A top-up (114: int kind, UTF account, UTF card, UTF password, int face) -> refused as unpaid, nothing credited. */
    static void refuse(DataInputStream in, DataOutputStream p) throws IOException {
        int kind = in.readInt();
        in.readUTF();
        String card = in.readUTF();
        in.readUTF();
        p.writeUTF((card.length() > 0 ? "Thẻ " + card : "Nạp " + kind) + " chưa thanh toán: không nạp " + in.readInt() + ".");
    }

    /** Puts name with its figure into a ranking, highest first. */
    static void rank(Vector ranked, Object name, int figure) {
        int k = 0;
        while (k < ranked.size() && ((int[]) ((Object[]) ranked.elementAt(k))[1])[0] >= figure) k++;
        ranked.insertElementAt(new Object[]{name, new int[]{figure}}, k);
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

    /** The guild row of the role of that id, or null. */
    Object[] guildRow(Object id) {
        for (int i = 0; i < guild.size(); i++) {
            if (((Object[]) guild.elementAt(i))[0].equals(id)) return (Object[]) guild.elementAt(i);
        }
        return null;
    }

    /** After a guild change: the changed roles on the map get their guild (37), every guild member there its page (32). */
    void guildChanged(Object[] ids) {
        for (int i = 0; i < onMap.size(); i++) {
            Client c = (Client) onMap.elementAt(i);
            for (int k = 0; k < ids.length; k++) {
                if (c.role[1].equals(ids[k])) c.push(37);
            }
            if (guildRow(c.role[1]) != null) c.push(32);
        }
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

    /**
     * Sends every player on the map the actors there (12), each with its team as that player sees it:
     * 1 (may be attacked) when it is in a pk mode other than 0 or in a duel with that player, else 0.
     */
    void pushActors() throws IOException {
        for (int k = 0; k < onMap.size(); k++) {
            Client to = (Client) onMap.elementAt(k);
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
                p.writeByte(c.pk != 0 || c.duel == to ? 1 : 0);
            }
            try {
                frame(to.out, 12, b.toByteArray());
            } catch (IOException e) {
                // that client is leaving
            }
        }
    }

    /** Sends a frame to every player on the map. */
    void toAll(int code, byte[] payload) {
        for (int i = 0; i < onMap.size(); i++) {
            try {
                frame(((Client) onMap.elementAt(i)).out, code, payload);
            } catch (IOException e) {
                // that client is leaving
            }
        }
    }

    /**
     * A status push (14 with prevHp, 15, 16 without: prevHp -1): int id, short action, int hp, [int prevHp,]
     * int status, byte role (0 the one acting, 1 the one hit), int source id, byte source kind, boolean offensive.
     */
    static byte[] status(int id, int action, int hp, int prevHp, int status, int role, int sourceId, int sourceKind,
            boolean offensive) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(b);
        p.writeInt(id);
        p.writeShort(action);
        p.writeInt(hp);
        if (prevHp >= 0) p.writeInt(prevHp);
        p.writeInt(status);
        p.writeByte(role);
        p.writeInt(sourceId);
        p.writeByte(sourceKind);
        p.writeBoolean(offensive);
        return b.toByteArray();
    }

    static int id(Object[] role) {
        return ((Integer) role[1]).intValue();
    }

    /** The player on the map whose role has that id, or null. */
    Client client(int id) {
        for (int i = 0; i < onMap.size(); i++) {
            if (id(((Client) onMap.elementAt(i)).role) == id) return (Client) onMap.elementAt(i);
        }
        return null;
    }

    Vector enemies(Object id) {
        Vector list = (Vector) enemies.get(id);
        if (list == null) enemies.put(id, list = new Vector());
        return list;
    }

    int gold(Object id) {
        return gold.containsKey(id) ? ((Integer) gold.get(id)).intValue() : 0;
    }

    /** Adds n gold to a role's and sends that player, if on the map, its gold (161: int gold). */
    void addGold(Object id, int n) throws IOException {
        gold.put(id, new Integer(gold(id) + n));
        Client c = client(((Integer) id).intValue());
        if (c != null) frame(c.out, 161, java.nio.ByteBuffer.allocate(4).putInt(gold(id)).array());
    }

    /** Work done RESPAWN ms later under the server's lock. */
    interface Later {
        void run() throws IOException;
    }

    void later(final Later job) {
        timer.schedule(new java.util.TimerTask() {
            public void run() {
                synchronized (GameServer.this) {
                    try {
                        job.run();
                    } catch (IOException e) {
                        // a client gone meanwhile
                    }
                }
            }
        }, RESPAWN);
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
