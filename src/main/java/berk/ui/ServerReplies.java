package berk.ui;

import berk.a.ActorManager;
import berk.a.PathFinder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The context the connections report to (Game.getUi()): reads the replies that no entity of its
 * own reads (the entity was null or one of Game's payload wrappers) and the server's pushes, puts
 * them into the game's lists and re-opens or refreshes the menu they concern. Payloads, by code:
 * <ul>
 * <li>150 server list: short n, n rows of 5 UTF (label, name, host, port, path).</li>
 * <li>1 login, 2 guest, 10 register, 5 create, 7 delete: byte ok; ok = 0: UTF message; else
 * short n, n roles of UTF name, int id, int look. 9 in-game registration (request UTF account,
 * UTF password, UTF role nickname, UTF phone): byte ok; ok = 0: UTF message. An accepted 1, 9 or
 * 10 keeps the account and password it sent and the server row (Game.keepLogin).</li>
 * <li>80 password (request UTF password, byte mode; 208 sends the new password with mode 3, which
 * the game keeps; 7.Khóa (245) locks the account with mode 1, 8.Mở khóa (246) unlocks it with mode 2):
 * UTF message, shown when not empty.</li>
 * <li>3 enter: UTF map name, byte width, byte height, width * height tile bytes, short n, n
 * footprint bytes, int player id, byte row, byte col; the map's markers: short n, n of short cell,
 * UTF name, int count (GameMap.tiles, names, counts); its labels: short n, n of UTF name, byte x,
 * byte y (LabelSet); its NPCs: short n, n of short menu code, int actor id, byte look, byte row,
 * byte col and the NPC rows below, each an Npc in GameMap.npcs (drawn, found by npcAt,
 * listed by Chỉ đường 5 with the markers and labels); short n sect names (Npc.sectNames,
 * school 2 the first); short n menu row labels by type (Npc.entryLabels); Nạp tiền's rows
 * (GameConfig.queueB, menu 6, dispatch 100): short n, n of UTF label, byte branch, 3 UTF: branch
 * 1 and 2 an address, a port and the question (105, 113); 3 the faces ("10|20|50"), the card kind
 * and the question (no kind 110, tens digit 2 114, else 111); 4 to 6 "Tribe id|value", "" and the
 * question (1003 to 1005); any other a key, "" and the question (110).; 商城's
 * categories (GameConfig.shopCategories, menu 4): short n, n of UTF label, byte category.</li>
 * <li>NPC rows (Npc.read): short id, UTF name; short n options of byte type (above 0), int id,
 * UTF name, also the first rows of the NPC's menu (24, labelled by type); short n quests of int
 * id, UTF title, byte status (3 offered: 24 opens it, 23), UTF text; short n destinations of UTF
 * name, short cell, short price (210).</li>
 * <li>An NPC menu choice (24, Npc.selectOption: request npc.menuType, short npc id, short option
 * id): the NPC rows, UTF answer (a dialog when not empty); destinations open 210, else 24 is
 * rebuilt. The notice board (148, the built-in NPC of code 104) asks 104 with its short id: the
 * NPC rows (its options are the boards), read by that Npc.</li>
 * <li>133 a board's notices (148: request byte board): short n, n of int poster id, UTF text,
 * into Npc.getNotices() (149). A notice is posted from 152 as request 132 with int board,
 * UTF title, UTF body (150's refresh and cancel send -1 and -2 with two empty UTF); after each the board's
 * notices come again (133), over which 149 is built anew. An empty board
 * gives 149 its list with no rows, whose keys open 150 with no entry (2.Phát hành: the first notice).</li>
 * <li>84 ferry (210: request short npc id, short cell, short price, UTF ""), teleport (the world
 * map 8 opened by 74's 打开 of open type 3: short 0, short 0, short 0, UTF place): byte row, byte
 * col, the player's new cell. 87 Chuyển (224, from the enemies' 234, the friends' 44 and the party's
 * 61: request int player id, -1 the party's leader): the same, a cell next to that player.</li>
 * <li>121 quest taken or handed in (23, TabPanel.submit: int quest id, int mode, int npc id): int
 * quest id, byte status, on the NPCs' quest rows; a quest not in the quest log (2) joins it. Also
 * pushed when a quest's goal is reached: status 10, which the NPC's menu (24) opens as 8, handed
 * in with mode 1. The quest
 * log's delete question (1001) confirmed sends mode 2 (npc -1): status 3 (offered again) takes it out of
 * the log.</li>
 * <li>91 quest search (22, no payload) and 99 a ranking (136's rows open 68, 69, 71, 72, 137 with
 * int kind 1..5): short n, n UTF lines into Game.getPlayerNames(), which those pages show.</li>
 * <li>93 report (38 7.Báo cáo, open from level 15: int role id): UTF message, shown.</li>
 * <li>114 card top-up (197, opened by confirming the card row's question 114 or 111: request int card
 * kind, UTF account, UTF card number, UTF password, int face): UTF message, shown. The other
 * questions, confirmed (GameCanvas), send 114 in that layout with the question as the kind, no
 * password and face 0: 110 with the key its row set, 1003 to 1005 with no card; 105 and 113 with no
 * card, as one HTTP POST (a center request) to http://address:port/center/GameComm of their row.</li>
 * <li>152 a mount (request int role id: 247 the player's own, asked only when its mount id is above
 * 10; 248 another's, from 249 "2.Ngựa"; pushed after the coachman's choice and after enter to a
 * player with a mount), also the reply to 153: int role id, int mount id (the player's own:
 * Actor.mountId, hasMount above 10), byte level (GameConfig.mountLevel), UTF name (mountName),
 * byte beast soul inheritance % (soulInheritance), 5 ints Mã lực, root bones, body, intellect, agility
 * (Character.setMountFigures), UTF skill (mountSkill), the fused beast soul: int item id (0 none),
 * UTF name (247's GameUi.ownFusedSoul, 248's otherFusedSoul), short n held beast souls of int item id, byte count,
 * UTF name (the player's own: Item.getEquipList(), 247's list); 247 and 248 are painted
 * again. 153 a beast soul of the player's mount (request int item id, byte 0 分离 251, 1 融合 252,
 * 2 丢弃: dialog 153 confirmed).</li>
 * <li>85 mount / dismount (the 战马 shortcut 203, or a dismount before an action; no payload):
 * empty reply.</li>
 * <li>125 skills (pushed after enter and whenever they change; also the reply to 2.Học (202,
 * ItemBag.execute: request int skill id)): short n, n skills of int id (berk.a.SkillTable's tables by id),
 * UTF name, int parent id (-1 none), int level (0 not learnt), byte col, byte row (the tree's
 * cell), int level needed, int mana, UTF description; int skill points; UTF message (a dialog when
 * not empty: why a skill could not be learnt). Into ItemBag.getItems() (tree 16, shortcut picker
 * through refreshGrid) and Character's skill points.</li>
 * <li>117 (74's 使用 / 查看: int 1 or 2,
 * int item id; item menu 20's 1.Sử dụng of type 21: 1), 119 商城 (74's 1.Mua: int 3, int 0, int
 * item id; 3.Gửi tặng / 4.Hợp tác, a member picked in 89 / 88: int 1 or 2, int member id, int item
 * id), 92 the anti-auto code (dialog 92, opened by back on the map over a picture 18: fire types
 * the code, its confirm sends UTF code): UTF message, shown.</li>
 * <li>12 actors around the player (push): short n, n of int id, byte kind, byte look, UTF name,
 * byte row, byte col, byte team (Character.team: 0 when PopupMenu.canPerformAction refuses that
 * player as a target), each other player kept by id for ActorManager.findActor (the player among them: its row gives its look and name, and the player stays
 * out of the listed actors, which updateActors walks to their pushed cells; the party marks them
 * again, as below).</li>
 * <li>8 quit: empty; back to the login menu.</li>
 * <li>160 the map's monsters (push after enter): short n, n of int actor id, short template,
 * UTF template name (Cell.names), byte look, int hp, int max hp, byte home row, byte home col,
 * boolean wanders (Actor.jittering); each a Cell in GameMap.monsters, its Actor of kind 1 at its
 * home cell (goalCell, anchor), moved by ActorManager's runAi.</li>
 * <li>161 the player's gold (push): int gold (Character.gold).</li>
 * <li>11 attack (ActorManager.useSkill: int target id, int target kind, int skill id; own id and kind 0 for
 * skills on oneself): no reply; the results come as status pushes 14 and 16 below (status 4:
 * dead, flashing; a monster's action -2: back). 106 pk mode (223: request byte row + 1): byte row
 * 0-4, kept in GameConfig.pkMode. 53 duel (38 4.Thách đấu: request int player id) and 100
 * settings (7: request byte flags, a flag on clears its bit (GameUi.updateBit), bit 1 切磋开关):
 * empty replies.</li>
 * <li>6 profile (the reply to request 6, int actor id, read by that Character; pushed after enter
 * for the player, Game.getPlayer()): int actor id, int hp, int max hp, int mana, int max mana,
 * 11 ints Info.points, byte school, UTF description, 8 ints Info.equipIds (the worn items' ids),
 * int level (Character.level, also the level items need). A pushed one rebuilds the stat page (15); Tăng
 * điểm's Lưu (123: 5 ints, the points added to the attributes) has an empty reply and the profile pushed.</li>
 * <li>Lists the menus show (replies; a shorter payload leaves the list empty):
 * 24 contact action (request int id, byte action: 1 befriend, 2 unfriend (44's 7.Xóa nick, its
 * question confirmed), 4 invite into the player's guild, 5 blacklist (38's 9.Bảo vệ, likewise), 6 off
 * the blacklist (29 > 64 1.Xóa), 7 off the enemies; GuildMember.read hands it here),
 * 32 guild member page (request: int Game.getPageOffset(), written by this context), 38 guild
 * search page, 105 enemies: short n, n contacts of int id, UTF name, byte status (89 online; a
 * guild member's rank, 1 leader, 2 vice, 3 left, 4 right, 5 elite, 6 member, negative when
 * offline), into GuildMember.getMembers() (friends 26, search 156), getGuildMembers() (guild
 * 27) or getEnemies() (30); 24 has a second such list after it, the blacklist, into
 * GuildMember.getBlacklist() (29); 32 then int previous page offset (-1 none), int next page offset
 * (0 none), into Game.setPrevPage/setNextPage (49's 8.Trang trên / 9.Trang dưới, 27's left and
 * right keys);
 * 17 party invite, 20 leave, 21 kick, 22 new leader (also pushed as 17 to the other members):
 * short n, n of int id, UTF name (the leader first), into Game.getGroupMembers() (party 28); the
 * player and the actors in the party are greeted, its leader highlighted, and a member's
 * Game.getFollowTarget() is the leader's actor, which [theo sau đội trưởng] (60, 23) follows;
 * 118 mailbox: byte box (1 inbox 117, 2 outbox 118), short n, n mails of UTF title, byte type,
 * int amount, (types 2 and 4: int item id, byte count), UTF note, UTF status (the mail's key,
 * which the views 123/124 keep in mailKey), byte replies, int sender id, UTF sender name, into
 * Quest.getInbox()/getOutbox();
 * 64 market search (request: 9 type flags, UTF level, UTF name, int Game.getPageOffset(),
 * written by this context; 222's 2.Trang trên / 3.Trang dưới ask it again from the previous or
 * next page) and 66 the player's own listings (asked on opening 241): short n, n listings of int
 * item id, byte count, UTF item name, int duration (hours left), int price (the highest bid),
 * int buyout, UTF seller, into PartyMenu.getListings() (111) or getOwnListings() (241), then
 * int previous page offset (-1 none), int next page offset (0 none), into Game.setPrevPage /
 * setNextPage (222);
 * 126 recipes (asked on opening 75): short n, n recipes of short k, k slots (the product, then the
 * ingredients) of int item id, byte count and the item (below), into PartyMenu.getRecipes();
 * 47 bag (pushed after enter and when a mail moves an item; the reply to the bag's close, whose
 * request is the moves queued in GameConfig.bagMoves, n of int item id, byte count, byte op: 0 wear,
 * 1 take off, 2 drop, 3 store (put up in the stall), 4 take out (taken down), 5 sell, 6 buy), 78 use item (request int item id, or
 * 1369 / 1370 for a shortcut potion the bag lacks; Item.read hands it here): short n, n
 * slots of int item id, byte count and the item; then the 8 worn items, each int item id (0 none)
 * and for an item the item; an item is UTF name, byte type, byte icon, byte look (the weapon's,
 * worn in place 0), byte n, n stat chars ([0] the level needed; potions [1] the effect; gear 26:
 * [1..4] base stats, [23] low byte 2 binds on wearing, [24]/[25] durability), int flags (0x8000
 * 使用, 0x4000 查看, low byte the open type: 1 shop window, 2 stall, 3 teleport, 5 auto mode; the
 * actions of 商城's bag tab, 74), int value (the shop window's price; on 商城's pages 0x2000 marks
 * an item that may be given), int price (Item.price, Thông tin's Giá; a stall's price, read after the
 * item, replaces it), into Item.getBag() (bag 14, 42, 198 and 商城's bag tab 73) and
 * Character.equippedItems(); 128 production (218, request the product's int item id) answers
 * with the bag too;
 * 116 商城's page (4's row: request byte category), 52 the shop window's goods (74 打开 of open
 * type 1: request int -1): short n, n of int item id, byte count, the item, into
 * Item.getCategoryItems() (73's top grid, copies of their own) or getSellItems() (91);
 * 50 the player's stall (74 打开 of open type 2 submits 50 with short 0, 99's 4.Làm mới asks it
 * through an Npc, which hands it here), 95 another player's stall (32: request int role id),
 * 96 a buy from it (41 over 40: request int seller id, int item id, int price, int count): short
 * n, n of int item id, byte count, the item, int price, into Item.getStorage() (95's top
 * grid) or getQuickItems() (32's). The stall's prices (3.Giá, 98) go out with the bag's moves as
 * submit 94: n of int item id, int price.
 * An open menu built by refreshMenu from the list is rebuilt; one whose refresh is the request
 * itself (27, 30, 111, 117, 118, 156) is put back to progress 0, so its painter rebuilds it.</li>
 * <li>Status pushes, by the sink they feed: 14 character (ActorManager.applyCharacterStatus): int actor
 * id, short action (-1 none), int hp, int prevHp, int status, byte role (0 the one acting, 1
 * the one hit), int sourceId, byte sourceKind, boolean offensive; 15 NPC (ActorManager.applyNpcStatus, NPC found by actor id) and 16 monster
 * (ActorManager.applyCellStatus, GameMap.monsterAt): the same without prevHp; 18 the anti-auto picture
 * (GameConfig.setVerifyImageData): int n, n image bytes, shown on the next back key on the map.</li>
 * <li>19 chat line (push; the request 19 that InputForm sends from chat 163 is byte channel, int
 * whisper target id (-1 none), UTF text): byte channel, int sender id, UTF sender name, UTF text,
 * into GameUi.addChannelMessage (the channel's tab, and the map's chat lines for channels 0, 2
 * and 3) behind a sender link (ChatPanel.LINK_SENDER) that chat 163's left soft key whispers to.</li>
 * <li>Mail 132 (request {int recipient id, UTF title, UTF body}; text mail 237 sends no title;
 * the money mail 236 and the item mail 35 add byte type (1 money, 2 item), int amount (the money
 * or the price), int item id, int count (0, 0 for money)): empty reply, or a refusal's UTF message
 * (a money mail above the gold), shown; the mail is read back in
 * the mailboxes (118). Mail action 122 (request {UTF key, byte action: 1 delete, 2 accept,
 * 3 refuse, 4 cancel}, from the views 123/124): empty reply; the box is asked again.</li>
 * <li>37 the player's guild (pushed after enter and when it changes; asked on opening 27):
 * byte rank (Game.setFactionLevel, 0 none), UTF guild name (the player's guildName, 225).
 * Recruiting 30 (int role id, 38's 6.Tuyển guld) and rank 36 (int member id, int rank: 2..6,
 * 7 out, 1 the lead, from 48): empty replies; the change comes back as 37 and 32.
 * 89 the guild's notice (asked on opening 27 and by 57; 57's input form posts its text as 89
 * with UTF text): UTF notice, GameConfig.pageTitle (47).</li>
 * <li>Auction: 63 a sale (103's <确定开始拍卖>: request int item id, byte count, the bag item
 * picked into pickedItem; int price, int buyout, from labelD / labelE; int hours, the first flagged
 * duration): UTF message, shown. 65 a listing (222 / 242's 1.Tìm kiếm opens 233 with it; request
 * int item id, UTF seller (PartyMenu.write), then from 233's buttons byte action: 0 refresh, 1 bid
 * (int price, typed into mapName), 2 buy out, 3 cancel, and int price): UTF message (shown when
 * not empty), byte open; open 1: the listing as in 64, into the listing 233 shows, which is
 * rebuilt; 0 (sold, taken back, run out): it leaves 111's and 241's lists and 233 closes with
 * its menu (222, 242) onto the list, painted again.</li>
 * <li>Gold orders: 111 (asked by 66's 1.Mua vàng and 127's 4.Làm mới): short n, n open orders of
 * int id, byte side (1 buy, 2 sell), int amount (lots of 100 gold), int unit price, into
 * GameConfig.goldOrders (126); short n, the player's own in the same layout (side negative once done),
 * into ownGoldOrders (128, 127's 3.Rút tiền). 110 an order (131 1.Mua vàng / 132 2.Bán vàng: request int
 * side, int amount, int unit price) and 112 an own order drawn (128's row, 127's 1.Gửi: request int
 * id): UTF message (shown when not empty), then the orders as 111.</li>
 * </ul>
 * Other codes (but the NPCs' menu codes) carry nothing the game reads here.
 */
public final class ServerReplies implements Serializer {
    public static final ServerReplies INSTANCE = new ServerReplies();

    private ServerReplies() {
    }

    /** A request's part written when it goes out: the guild page (32) and the market search (64) ask from Game's page offset. */
    public void write(int code, DataOutputStream out) throws IOException {
        if (code == 32 || code == 64) {
            out.writeInt(Game.getPageOffset());
        }
    }

    public void read(int code, DataInputStream in) throws IOException {
        CharCreateState s = GameConfig.session;
        switch (code) {
            case 150: {
                Game.getFriendRows().removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    String[] row = new String[5];
                    for (int k = 0; k < 5; k++) {
                        row[k] = in.readUTF();
                    }
                    Game.getFriendRows().addElement(row);
                }
                if (s != null && (s.code == 187 || s.code == 188)) {
                    s.progress = 0;
                    PopupMenu.refreshMenu(s.code);
                }
                return;
            }
            case 1:
            case 2:
            case 9:
            case 10:
            case 5:
            case 7: {
                if (in.readByte() == 0) {
                    Game.showDialog(-1, 1, in.readUTF(), -1);
                    return;
                }
                if (code == 1 || code == 9 || code == 10) {
                    Game.keepLogin();
                }
                // In-game registration closes its form over the map menu, which drops 注册 now.
                if (code == 9) {
                    PopupMenu.popMenuState();
                    PopupMenu.refreshMenu(31);
                    return;
                }
                Vector roles = Game.characters();
                roles.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    String name = in.readUTF();
                    roles.addElement(new Object[]{name, new int[]{in.readInt(), in.readInt()}});
                }
                if (s != null && s.code == 194) {
                    PopupMenu.popMenuState();
                }
                if (GameConfig.session != null && GameConfig.session.code != 193) {
                    PopupMenu.dispatch(193, null);
                }
                return;
            }
            case 3: {
                GameMap map = new GameMap();
                map.currentName = in.readUTF();
                map.width = in.readByte();
                map.height = in.readByte();
                map.cells = new byte[map.width * map.height];
                in.readFully(map.cells);
                GameMap.footprints = new byte[in.readShort()];
                in.readFully(GameMap.footprints);
                Game.getPlayer().actorId = in.readInt();
                Actor player = Character.getPlayer();
                ActorManager.setIdentity(player, 3, Game.getPlayer().actorId, player.spriteId);
                byte row = in.readByte();
                byte col = in.readByte();
                Game.setMap(map);
                PathFinder.loadLevel(map);
                ActorManager.placeOnTile(player, row, col, (byte) 2, map);
                player.goalRow = row;
                player.goalCol = col;
                map.tiles = new short[in.readShort()];
                map.names = new String[map.tiles.length];
                map.counts = new int[map.tiles.length];
                for (int i = 0; i < map.tiles.length; i++) {
                    map.tiles[i] = in.readShort();
                    map.names[i] = in.readUTF();
                    map.counts[i] = in.readInt();
                }
                LabelSet.names = new String[in.readShort()];
                LabelSet.coords = new int[LabelSet.names.length * 2];
                for (int i = 0; i < LabelSet.names.length; i++) {
                    LabelSet.names[i] = in.readUTF();
                    LabelSet.coords[i * 2] = in.readByte();
                    LabelSet.coords[i * 2 + 1] = in.readByte();
                }
                for (int i = in.readShort(); i > 0; i--) {
                    Npc npc = new Npc();
                    npc.menuType = in.readShort();
                    npc.actor = new Actor();
                    ActorManager.setIdentity(npc.actor, 2, in.readInt(), in.readByte());
                    npc.row = in.readByte();
                    npc.col = in.readByte();
                    npc.read(code, in);
                    npc.actor.caption = npc.name;
                    ActorManager.placeOnTile(npc.actor, npc.row, npc.col, (byte) 2, map);
                    npc.tick();
                    map.npcs.addElement(npc);
                }
                Npc.sectNames = strings(in);
                Npc.entryLabels = strings(in);
                Vector rows = new Vector();
                for (int i = in.readShort(); i > 0; i--) {
                    rows.addElement(new Object[]{in.readUTF(), new Byte(in.readByte()), in.readUTF(), in.readUTF(), in.readUTF()});
                }
                GameConfig.setQueueB(rows);
                Vector categories = new Vector();
                for (int i = in.readShort(); i > 0; i--) {
                    categories.addElement(new Object[]{in.readUTF(), new Byte(in.readByte())});
                }
                GameConfig.setShopCategories(categories);
                GameMap.ready = true;
                // The map is the frame under every menu: a fresh stack with the map frame (code 0).
                GameConfig.session = new CharCreateState();
                return;
            }
            case 12: {
                // A fresh list: updateActors keeps the one before to tell new actors from known ones.
                Vector actors = new Vector();
                for (int i = in.readShort(); i > 0; i--) {
                    int id = in.readInt();
                    byte kind = in.readByte();
                    byte look = in.readByte();
                    Character.findById(id).name = in.readUTF();
                    byte row = in.readByte();
                    byte col = in.readByte();
                    Character.findById(id).team = in.readByte();
                    // The player's own row: it keeps its own actor, kind 3 and place, and stays out of
                    // the list, whose actors updateActors walks to their goals (the player walks its own).
                    Actor a = Character.getPlayer();
                    if (id != Game.getPlayer().actorId) {
                        a = new Actor();
                        ActorManager.setIdentity(a, kind, id, look);
                        a.goalRow = row;
                        a.goalCol = col;
                        ActorManager.placeOnTile(a, row, col, (byte) 2, Game.getMap());
                        ActorManager.getActorMap().put(new Integer(id), a);
                    } else {
                        a.spriteId = look;
                        Game.getPlayer().name = Character.findById(id).name;
                    }
                    ActorManager.setAppearance(a, look, (byte) 0, (byte) 0, false);
                    if (a != Character.getPlayer()) {
                        actors.addElement(a);
                    }
                }
                ActorManager.setCurrentActors(actors);
                ActorManager.setSwapLists(true);
                lead();
                return;
            }
            case 6:
                Game.getPlayer().read(code, in);
                Game.loadBars();
                shown(s, new int[]{15}, new int[]{15});
                return;
            case 64:
            case 66: {
                Vector listings = code == 64 ? PartyMenu.getListings() : PartyMenu.getOwnListings();
                listings.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    PartyMenu p = new PartyMenu();
                    ItemSlot slot = new ItemSlot();
                    slot.item = Item.byId(in.readInt());
                    slot.count = in.readByte();
                    slot.item.name = in.readUTF();
                    p.slots = new ItemSlot[]{slot};
                    p.duration = in.readInt();
                    p.prices[0] = in.readInt();
                    p.prices[1] = in.readInt();
                    p.seller = in.readUTF();
                    listings.addElement(p);
                }
                Game.setPrevPage(in.readInt());
                Game.setNextPage(in.readInt());
                shown(s, new int[0], new int[]{111, 241});
                return;
            }
            case 65: {
                String message = in.readUTF();
                if (message.length() > 0) {
                    Game.showDialog(-1, 1, message, -1);
                }
                if (s == null || s.code != 233) {
                    return;
                }
                PartyMenu p = (PartyMenu) s.data;
                if (in.readByte() == 0) {
                    // Gone (bought, taken back, run out): it leaves the lists, whose page (111, 241) shows again.
                    PartyMenu.getListings().removeElement(p);
                    PartyMenu.getOwnListings().removeElement(p);
                    PopupMenu.popMenuState();
                    PopupMenu.popMenuState();
                    shown(GameConfig.session, new int[0], new int[]{111, 241});
                    return;
                }
                in.skipBytes(5);
                in.readUTF();
                p.duration = in.readInt();
                p.prices[0] = in.readInt();
                p.prices[1] = in.readInt();
                p.seller = in.readUTF();
                PopupMenu.refreshMenu(233);
                return;
            }
            case 110:
            case 112: {
                String message = in.readUTF();
                if (message.length() > 0) {
                    Game.showDialog(-1, 1, message, -1);
                }
            }
            // falls through: the orders
            case 111: {
                GameConfig.goldOrders = new Vector();
                GameConfig.ownGoldOrders = new Vector();
                for (int k = 0; k < 2; k++) {
                    for (int i = in.readShort(); i > 0; i--) {
                        (k == 0 ? GameConfig.goldOrders : GameConfig.ownGoldOrders).addElement(new int[]{in.readInt(), in.readByte(), in.readInt(), in.readInt()});
                    }
                }
                shown(s, new int[0], new int[]{126, 128});
                return;
            }
            case 126: {
                Vector recipes = PartyMenu.getRecipes();
                recipes.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    PartyMenu p = new PartyMenu();
                    p.slots = new ItemSlot[in.readShort()];
                    for (int k = 0; k < p.slots.length; k++) {
                        p.slots[k] = new ItemSlot();
                        p.slots[k].item = Item.byId(in.readInt());
                        p.slots[k].count = in.readByte();
                        item(p.slots[k].item, in);
                    }
                    recipes.addElement(p);
                }
                shown(s, new int[0], new int[]{75});
                return;
            }
            case 8:
                GameMap.ready = false;
                PopupMenu.dispatch(186, null);
                return;
            case 24:
            case 32:
            case 38:
            case 105: {
                // 24 brings the friends, then the blacklist.
                Vector list = code == 105 ? GuildMember.getEnemies() : code == 32 ? GuildMember.getGuildMembers() : GuildMember.getMembers();
                for (int k = code == 24 ? 2 : 1; k > 0; k--, list = GuildMember.getBlacklist()) {
                    list.removeAllElements();
                    for (int i = in.readShort(); i > 0; i--) {
                        GuildMember m = new GuildMember(in.readInt());
                        m.name = in.readUTF();
                        m.status = in.readByte();
                        list.addElement(m);
                    }
                }
                if (code == 32) {
                    Game.setPrevPage(in.readInt());
                    Game.setNextPage(in.readInt());
                    // A page pushed under a member's menu (49, 48): the guild list is built again when it is on top.
                    for (CharCreateState f = s; f != null; f = f.parent) {
                        if (f.code == 27) {
                            f.progress = 0;
                        }
                    }
                }
                shown(s, new int[]{26, 29}, new int[]{27, 30, 156});
                return;
            }
            case 17:
            case 20:
            case 21:
            case 22: {
                Vector party = Game.getGroupMembers();
                party.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    Character c = Character.findById(in.readInt());
                    c.name = in.readUTF();
                    party.addElement(c);
                }
                lead();
                shown(s, new int[]{28}, new int[0]);
                return;
            }
            case 118: {
                Vector box = in.readByte() == 2 ? Quest.getOutbox() : Quest.getInbox();
                box.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    Quest mail = new Quest();
                    mail.title = in.readUTF();
                    mail.type = in.readByte();
                    mail.amount = in.readInt();
                    if (mail.type == 2 || mail.type == 4) {
                        mail.attachment = new ItemSlot();
                        mail.attachment.item = Item.byId(in.readInt());
                        mail.attachment.count = in.readByte();
                    }
                    mail.note = in.readUTF();
                    mail.status = in.readUTF();
                    mail.replies = in.readByte();
                    mail.sender = new GuildMember(in.readInt());
                    mail.sender.name = in.readUTF();
                    box.addElement(mail);
                }
                shown(s, new int[0], new int[]{117, 118});
                return;
            }
            case 47:
            case 78:
            case 128: {
                Vector bag = Item.getBag();
                bag.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    ItemSlot slot = new ItemSlot();
                    slot.item = Item.byId(in.readInt());
                    slot.count = in.readByte();
                    item(slot.item, in);
                    bag.addElement(slot);
                }
                Item[] worn = Character.equippedItems();
                for (int i = 0; i < worn.length; i++) {
                    worn[i] = Item.byId(in.readInt());
                    if (worn[i] != null) {
                        item(worn[i], in);
                    }
                }
                shown(s, new int[]{14, 42, 198}, new int[0]);
                return;
            }
            case 14:
            case 15:
            case 16: {
                int id = in.readInt();
                int action = in.readShort();
                int hp = in.readInt();
                int prevHp = code == 14 ? in.readInt() : 0;
                int status = in.readInt();
                int role = in.readByte();
                int sourceId = in.readInt();
                int sourceKind = in.readByte();
                boolean offensive = in.readBoolean();
                if (code == 14) {
                    Character c = id == Game.getPlayer().actorId ? Game.getPlayer() : Character.findById(id);
                    ActorManager.applyCharacterStatus(c, action, hp, prevHp, status, role, sourceId, sourceKind, offensive);
                } else if (code == 15 && GameMap.npcAt(id) != null) {
                    ActorManager.applyNpcStatus(GameMap.npcAt(id), action, hp, status, role, sourceId, sourceKind, offensive);
                } else if (code == 16 && GameMap.monsterAt(id) != null) {
                    ActorManager.applyCellStatus(GameMap.monsterAt(id), action, hp, status, role, sourceId, sourceKind, offensive);
                }
                return;
            }
            case 18: {
                byte[] picture = new byte[in.readInt()];
                in.readFully(picture);
                GameConfig.setVerifyImageData(picture);
                return;
            }
            case 19: {
                int channel = in.readByte();
                int id = in.readInt();
                String name = in.readUTF();
                GameUi.addChannelMessage("<玩家" + id + "," + name + ">:" + in.readUTF(), 0xffffff, channel);
                return;
            }
            case 160: {
                GameMap.monsters.clear();
                for (int i = in.readShort(); i > 0; i--) {
                    Cell cell = new Cell();
                    cell.actorId = in.readInt();
                    Actor a = cell.actor = new Actor();
                    a.itemId = in.readShort();
                    Cell.names.put(new Integer(a.itemId), in.readUTF());
                    ActorManager.setIdentity(a, 1, cell.actorId, in.readByte());
                    a.hp = in.readInt();
                    a.maxHp = in.readInt();
                    a.anchorRow = a.goalRow = in.readByte();
                    a.anchorCol = a.goalCol = in.readByte();
                    a.jittering = in.readBoolean();
                    a.speed = 2;
                    ActorManager.placeOnTile(a, a.goalRow, a.goalCol, (byte) 2, Game.getMap());
                    a.goalCell = a.cellIndex;
                    GameMap.monsters.put(new Integer(cell.actorId), cell);
                }
                return;
            }
            case 161:
                Character.setGold(in.readInt());
                return;
            case 106:
                GameConfig.setPkMode(in.readByte());
                return;
            case 84:
            case 87:
                Character.getPlayer().pendingMoves.removeAllElements();
                ActorManager.placeOnTile(Character.getPlayer(), in.readByte(), in.readByte(), (byte) 2, Game.getMap());
                return;
            case 121: {
                int id = in.readInt();
                byte status = in.readByte();
                TabPanel taken = null;
                for (int i = 0; i < Game.getMap().npcs.size(); i++) {
                    Vector rewards = ((Npc) Game.getMap().npcs.elementAt(i)).rewards;
                    for (int k = 0; k < rewards.size(); k++) {
                        Object[] row = (Object[]) rewards.elementAt(k);
                        if (((Byte) row[0]).byteValue() == 0 && ((TabPanel) row[1]).questId == id) {
                            taken = (TabPanel) row[1];
                            taken.status = status;
                        }
                    }
                }
                // A quest not yet in the quest log (2) joins it; a dropped one (offered again, 3) leaves it.
                Vector log = TabPanel.getTaskList();
                for (int i = log.size() - 1; i >= 0; i--) {
                    if (((TabPanel) log.elementAt(i)).questId == id) {
                        ((TabPanel) log.elementAt(i)).status = status;
                        taken = null;
                        if (status == 3) {
                            log.removeElementAt(i);
                        }
                    }
                }
                if (taken != null) {
                    log.addElement(taken);
                }
                shown(s, new int[]{23}, new int[0]);
                return;
            }
            case 133: {
                Vector entries = Npc.getNotices();
                entries.removeAllElements();
                // A board shown again (after a post, Làm mới or Hủy) is built anew over its board's id.
                if (s != null && s.code == 149 && s.data instanceof Object[]) {
                    s.data = ((Object[]) ((Object[]) s.data)[1])[1];
                }
                for (int i = in.readShort(); i > 0; i--) {
                    entries.addElement(new NamedEntry(in.readInt(), in.readUTF()));
                }
                // An empty board's 149 takes the list form its painter gives a full one, with no rows, so its keys
                // open 150 with no entry (2.Phát hành posts the first notice).
                if (entries.isEmpty() && s != null && s.code == 149 && s.data instanceof Integer) {
                    s.data = new Object[]{new Object[]{new String[0], new boolean[0]}, new Object[]{entries, s.data}};
                    s.progress = 1;
                } else {
                    shown(s, new int[0], new int[]{149});
                }
                return;
            }
            case 93:
            case 63:
            case 132:
            case 114:
            case 117:
            case 119:
            case 92:
                Game.showDialog(-1, 1, in.readUTF(), -1);
                return;
            case 37:
                Game.setFactionLevel(in.readByte());
                Game.getPlayer().guildName = in.readUTF();
                return;
            case 89:
                GameConfig.pageTitle = in.readUTF();
                shown(s, new int[]{47}, new int[0]);
                return;
            case 152:
            case 153: {
                // The player's own mount gives its id (hasMount) and fills 247; another's fills 248.
                boolean own = in.readInt() == Game.getPlayer().actorId;
                int mountId = in.readInt();
                if (own) {
                    Character.getPlayer().mountId = mountId;
                }
                GameConfig.mountLevel = in.readByte();
                GameConfig.mountName = in.readUTF();
                GameConfig.soulInheritance = in.readByte();
                Character.setMountFigures(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
                GameConfig.mountSkill = in.readUTF();
                Item soul = Item.byId(in.readInt());
                String soulName = in.readUTF();
                ItemSlot fused = null;
                if (soul != null) {
                    fused = new ItemSlot();
                    fused.item = soul;
                    fused.item.name = soulName;
                    fused.count = 1;
                }
                Vector souls = own ? Item.getEquipList() : new Vector();
                souls.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    ItemSlot slot = new ItemSlot();
                    slot.item = Item.byId(in.readInt());
                    slot.count = in.readByte();
                    slot.item.name = in.readUTF();
                    souls.addElement(slot);
                }
                if (own) {
                    GameUi.setOwnFusedSoul(fused);
                } else {
                    GameUi.setOtherFusedSoul(fused);
                }
                shown(s, new int[0], new int[]{247, 248});
                return;
            }
            case 125: {
                Vector skills = ItemBag.getSkills();
                skills.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    ItemBag skill = new ItemBag();
                    skill.id = in.readInt();
                    skill.name = in.readUTF();
                    skill.parentId = in.readInt();
                    skill.level = in.readInt();
                    skill.col = in.readByte();
                    skill.row = in.readByte();
                    skill.reqLevel = in.readInt();
                    skill.requiredMana = in.readInt();
                    skill.description = in.readUTF();
                    skills.addElement(skill);
                }
                Character.setSkillPoints(in.readInt());
                PopupMenu.refreshGrid();
                String answer = in.readUTF();
                if (answer.length() > 0) {
                    Game.showDialog(-1, 1, answer, -1);
                }
                shown(s, new int[]{16}, new int[0]);
                return;
            }
            case 50:
            case 95:
            case 96: {
                // A stall: the player's own (50, 95's top grid) or another player's (95, and 96 after a buy; 32's).
                Vector list = code == 50 ? Item.getStorage() : Item.getQuickItems();
                list.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    ItemSlot slot = new ItemSlot();
                    slot.item = Item.byId(in.readInt());
                    slot.count = in.readByte();
                    item(slot.item, in);
                    slot.item.price = in.readInt();
                    list.addElement(slot);
                }
                return;
            }
            case 116:
            case 52: {
                // 商城's page keeps its own copies (their value: 0x2000 giftable); the shop's goods are the items.
                Vector list = code == 116 ? Item.getCategoryItems() : Item.getSellItems();
                list.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    ItemSlot slot = new ItemSlot();
                    int id = in.readInt();
                    slot.item = code == 116 ? new Item() : Item.byId(id);
                    slot.item.id = id;
                    slot.count = in.readByte();
                    item(slot.item, in);
                    list.addElement(slot);
                }
                return;
            }
            case 80: {
                String message = in.readUTF();
                if (message.length() > 0) {
                    Game.showDialog(-1, 1, message, -1);
                }
                return;
            }
            case 91:
            case 99: {
                Vector names = Game.getPlayerNames();
                names.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    names.addElement(in.readUTF());
                }
                shown(s, new int[0], new int[]{22, 17, 68, 69, 71, 72, 137, 140, 145, 146, 238});
                return;
            }
            default: {
                GameMap map = Game.getMap();
                for (int i = 0; map != null && i < map.npcs.size(); i++) {
                    Npc npc = (Npc) map.npcs.elementAt(i);
                    if (npc.menuType == code) {
                        npc.read(code, in);
                        String answer = in.readUTF();
                        if (answer.length() > 0) {
                            Game.showDialog(-1, 1, answer, -1);
                        }
                        if (!npc.destinations.isEmpty()) {
                            PopupMenu.dispatch(210, npc);
                        } else {
                            shown(s, new int[]{24}, new int[0]);
                        }
                        return;
                    }
                }
            }
        }
    }

    /** An item's details: UTF name, byte type, byte icon, byte look (worn as the weapon), byte n, n stat chars, int flags, int value, int price. */
    private static void item(Item item, DataInputStream in) throws IOException {
        item.name = in.readUTF();
        item.type = in.readByte();
        item.iconId = in.readByte();
        item.appearance = in.readByte();
        item.stats = new char[in.readByte()];
        for (int k = 0; k < item.stats.length; k++) {
            item.stats[k] = in.readChar();
        }
        item.flags = in.readInt();
        item.value = in.readInt();
        item.price = in.readInt();
    }

    /**
     * The party (leader first) marks the player and the actors around it: greeted a member, highlighted
     * the leader, whom a member follows (Game.getFollowTarget, while on the map); out of a party, no following.
     */
    private static void lead() {
        Vector party = Game.getGroupMembers();
        Vector actors = (Vector) ActorManager.getCurrentActors().clone();
        actors.addElement(Character.getPlayer());
        Game.setFollowTarget(null);
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            a.greeted = party.contains(Character.findById(a.id));
            a.highlighted = a.greeted && party.indexOf(Character.findById(a.id)) == 0;
            if (a.highlighted && a != Character.getPlayer()) {
                Game.setFollowTarget(a);
            }
        }
        Character.getPlayer().following &= Character.getPlayer().greeted;
    }

    /** short n, n UTF. */
    private static String[] strings(DataInputStream in) throws IOException {
        String[] names = new String[in.readShort()];
        for (int i = 0; i < names.length; i++) {
            names[i] = in.readUTF();
        }
        return names;
    }

    /** The open menu shows a refilled list again: rebuilt by refreshMenu, or by its painter from progress 0. */
    private static void shown(CharCreateState s, int[] rebuilt, int[] painted) {
        if (s == null) {
            return;
        }
        for (int i = 0; i < rebuilt.length; i++) {
            if (s.code == rebuilt[i]) {
                PopupMenu.refreshMenu(s.code);
            }
        }
        for (int i = 0; i < painted.length; i++) {
            if (s.code == painted[i]) {
                s.progress = 0;
            }
        }
    }
}
