package berk.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * An NPC of the map: its Actor, tile position, name and the menus the server gives it
 * (options, quest/service rewards, travel destinations). The statics hold the NPC-related
 * tables: quest-mark icons, the NPC image cache, sect and equipment-slot names, the player
 * name map and the notices of a board.
 */
public class Npc implements Serializer {
    /** Quest-mark icons: [0] quest available, [1] quest under way, [2] quest ready to hand in. */
    private static Image[] icons = new Image[3];
    private static Image[] selectImages = new Image[3];
    /** Images "/npc/id.h", Integer id to Image. */
    private static ActorList npcImages = new ActorList();
    /** Sect names; sect s (s >= 2) is sectNames[s - 2]. */
    public static String[] sectNames = new String[0];
    /** Equipment slot names, each starting with a two-character number ("1." ...). */
    public static String[] equipNames = new String[0];
    /** Labels of the non-quest menu entry types, by type. */
    public static String[] entryLabels = new String[0];
    /** NamedEntry by Integer id: names of players met through NPC menus. */
    private static Hashtable friendMap = new Hashtable();
    /** NamedEntry rows answered for the last bulletin choice. */
    private static Vector notices = new Vector();

    public Actor actor;
    public short id;
    public String name;
    public byte row;
    public byte col;
    /** Object[] {Byte type, NamedEntry} menu options, the first rows of rewards. */
    public Vector options = new Vector();
    /** Object[] {Byte type, ..}; type 0 carries a TabPanel quest. */
    public Vector rewards = new Vector();
    /** Object[] {String name, Short destination, Short price}. */
    public Vector destinations = new Vector();
    /** Request code of this NPC's menu choices. */
    public int menuType;
    public int yOffset;
    /** A built-in NPC (not standing on the map). */
    public boolean isSystem;

    /**
     * Per-frame update while the NPC is on screen: its quest mark (actor.wanderMode, drawn by
     * an as icon 0/1/2) follows its quests: 2 when one can be handed in, else 0 when one can be
     * taken, else 1 when one is under way, else none (-1).
     */
    public void tick() {
        if (actor == null) {
            return;
        }
        byte mark = -1;
        for (int i = 0; i < rewards.size(); i++) {
            Object[] entry = (Object[]) rewards.elementAt(i);
            if (((Byte) entry[0]).byteValue() != 0) {
                continue;
            }
            int status = ((TabPanel) entry[1]).status;
            if (status == 2) {
                mark = 2;
                break;
            }
            if (status == 0) {
                mark = 0;
            } else if (status == 1 && mark == -1) {
                mark = 1;
            }
        }
        actor.wanderMode = mark;
    }

    /** Drops the answers of the previous menu choice, before a new choice is made. */
    public void resetMenu() {
        rewards.removeAllElements();
        destinations.removeAllElements();
        notices.removeAllElements();
    }

    /** Sends the choice of option index to the server: {npc id, option id}, code menuType. */
    public void selectOption(int index) {
        NamedEntry entry = (NamedEntry) ((Object[]) options.elementAt(index))[1];
        Game.sendRequest(new short[]{id, (short) entry.id}, menuType);
    }

    public void write(int code, DataOutputStream out) throws IOException {
        out.writeShort(id);
    }

    /**
     * The NPC and its menu (layout in ServerReplies, NPC rows): short id, UTF name; short n options
     * of byte type, int id, UTF name, each also a row of rewards (24 labels it by type); short n
     * quests of int id, UTF title, byte status, UTF text, type-0 rows of rewards after the
     * options; short n destinations of UTF name, short cell, short price.
     */
    public void read(int code, DataInputStream in) throws IOException {
        // The stall asked again (99's 4.Làm mới asks 50 through an Npc) is read by the context.
        if (code == 50) {
            Game.getUi().read(code, in);
            return;
        }
        id = in.readShort();
        name = in.readUTF();
        options.removeAllElements();
        for (int i = in.readShort(); i > 0; i--) {
            Object[] option = {new Byte(in.readByte()), new NamedEntry(in.readInt(), in.readUTF())};
            options.addElement(option);
            rewards.addElement(option);
        }
        for (int i = in.readShort(); i > 0; i--) {
            TabPanel quest = new TabPanel();
            quest.questId = in.readInt();
            quest.title = in.readUTF();
            quest.status = in.readByte();
            quest.content = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23,
                    GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
            quest.content.addLine(in.readUTF());
            rewards.addElement(new Object[]{new Byte((byte) 0), quest});
        }
        for (int i = in.readShort(); i > 0; i--) {
            destinations.addElement(new Object[]{in.readUTF(), new Short(in.readShort()), new Short(in.readShort())});
        }
    }

    public static Image[] getIcons() {
        return icons;
    }

    public static Image[] getSelectImages() {
        return selectImages;
    }

    public static ActorList getNpcImages() {
        return npcImages;
    }

    public static String[] getSectNames() {
        return sectNames;
    }

    public static String[] getEquipNames() {
        return equipNames;
    }

    /** Label of a non-quest menu entry type, or "" for an unknown type. */
    public static String describe(byte type) {
        return type >= 0 && type < entryLabels.length ? entryLabels[type] : "";
    }

    public static Hashtable getFriendMap() {
        return friendMap;
    }

    public static Vector getNotices() {
        return notices;
    }

    public static void cleanup() {
        icons = new Image[3];
        selectImages = new Image[3];
        npcImages = new ActorList();
        sectNames = new String[0];
        equipNames = new String[0];
        entryLabels = new String[0];
        friendMap = new Hashtable();
        notices = new Vector();
    }
}
