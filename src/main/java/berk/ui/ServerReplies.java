package berk.ui;

import berk.a.an;
import berk.a.n;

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
 * short n, n roles of UTF name, int id, int look.</li>
 * <li>3 enter: UTF map name, byte width, byte height, width * height tile bytes, short n, n
 * footprint bytes, int player id, byte row, byte col.</li>
 * <li>12 actors around the player (push): short n, n of int id, byte kind, byte look, UTF name,
 * byte row, byte col (the player among them).</li>
 * <li>8 quit: empty; back to the login menu.</li>
 * </ul>
 * Other codes carry nothing the game reads here.
 */
public final class ServerReplies implements Serializer {
    public static final ServerReplies INSTANCE = new ServerReplies();

    private ServerReplies() {
    }

    public void write(int code, DataOutputStream out) {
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
            case 10:
            case 5:
            case 7: {
                if (in.readByte() == 0) {
                    Game.showDialog(-1, 1, in.readUTF(), -1);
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
                an.setIdentity(player, 3, Game.getPlayer().actorId, player.spriteId);
                byte row = in.readByte();
                byte col = in.readByte();
                Game.setMap(map);
                n.loadLevel(map);
                an.placeOnTile(player, row, col, (byte) 2, map);
                player.goalRow = row;
                player.goalCol = col;
                GameMap.ready = true;
                // The map is the frame under every menu: a fresh stack with the map frame (code 0).
                GameConfig.session = new CharCreateState();
                return;
            }
            case 12: {
                Vector actors = an.getCurrentActors();
                actors.removeAllElements();
                for (int i = in.readShort(); i > 0; i--) {
                    int id = in.readInt();
                    byte kind = in.readByte();
                    byte look = in.readByte();
                    Character.findById(id).name = in.readUTF();
                    byte row = in.readByte();
                    byte col = in.readByte();
                    // The player is listed too: it keeps its own actor, kind 3 and place.
                    Actor a = Character.getPlayer();
                    if (id != Game.getPlayer().actorId) {
                        a = new Actor();
                        an.setIdentity(a, kind, id, look);
                        a.goalRow = row;
                        a.goalCol = col;
                        an.placeOnTile(a, row, col, (byte) 2, Game.getMap());
                    } else {
                        a.spriteId = look;
                        Game.getPlayer().name = Character.findById(id).name;
                    }
                    an.setAppearance(a, look, (byte) 0, (byte) 0, false);
                    actors.addElement(a);
                }
                an.setSwapLists(true);
                return;
            }
            case 8:
                GameMap.ready = false;
                PopupMenu.dispatch(186, null);
                return;
            default:
        }
    }
}
