package berk.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An item, plus the static item lists (bag, storage, equipment, shop pages...) that hold
 * ItemSlots. Items are known by id: byId hands out one shared record per id, which stays a
 * placeholder (iconId 0, stackCount 0) until its details arrive. An item equals another item,
 * or an ItemSlot holding an item, with the same id, so Vector.indexOf(item) finds its slot.
 */
public class Item implements Serializer {
    private static Hashtable known = new Hashtable();
    private static Vector bag = new Vector();
    private static Vector quickItems = new Vector();
    private static Vector categoryItems = new Vector();
    private static Vector sellItems = new Vector();
    private static Vector storage = new Vector();
    private static Vector equipList = new Vector();
    private static Vector items = new Vector();
    private static Vector stalls = new Vector();
    private static Vector guildBoard = new Vector();

    public int id;
    /** Item type: 1 material, 2/3 potions (cooldown groups), 21 and 24 special, 41..92 gear. */
    public byte type;
    /** Stat words; for gear [0] is the level requirement, the last three hold bind state etc. */
    public char[] stats;
    public byte iconId;
    public String name = "";
    public int price;
    /** Largest stack; 0 until the item's details are known. */
    public int stackCount;
    /** Working value of the price-entry pages; also carries the giftable bit 0x2000. */
    public int value;
    /** Bag actions: 0x8000 use, 0x4000 view, low byte the open variant. */
    public int flags;
    /** Weapon look shown when worn. */
    public byte appearance;
    /** Item this entry was derived from (shop and listing pages). */
    public Item source;
    // beast soul (type 24)
    public int strength;
    public int root;
    public int physique;
    public int insight;
    public int agility;
    public int exp;
    public int expToNext;

    /** The shared record for id, created on first use; null for id 0 or less (no item). */
    public static Item byId(int id) {
        if (id <= 0) {
            return null;
        }
        Integer key = new Integer(id);
        Item item = (Item)known.get(key);
        if (item == null) {
            item = new Item();
            item.id = id;
            known.put(key, item);
        }
        return item;
    }

    /** A fresh copy of src, or null when src is null. */
    public static Item cloneFrom(Item src) {
        if (src == null) {
            return null;
        }
        Item copy = new Item();
        copy.id = src.id;
        copy.type = src.type;
        copy.stats = src.stats == null ? null : (char[])src.stats.clone();
        copy.iconId = src.iconId;
        copy.name = src.name;
        copy.price = src.price;
        copy.stackCount = src.stackCount;
        copy.value = src.value;
        copy.flags = src.flags;
        copy.appearance = src.appearance;
        copy.source = src.source;
        copy.strength = src.strength;
        copy.root = src.root;
        copy.physique = src.physique;
        copy.insight = src.insight;
        copy.agility = src.agility;
        copy.exp = src.exp;
        copy.expToNext = src.expToNext;
        return copy;
    }

    /**
     * Adds n of item to a list of ItemSlots holding at most max slots: first tops up slots of
     * the same item to its stack size, then opens new slots. Returns false, leaving the list
     * unchanged, when it does not fit.
     */
    public static boolean addTo(Item item, int n, Vector list, int max) {
        if (item == null || n <= 0) {
            return n <= 0;
        }
        int limit = item.stackCount;
        if (limit < 1) {
            limit = 1;
        } else if (limit > 255) {
            limit = 255;
        }
        int room = 0;
        for (int i = 0; i < list.size(); i++) {
            ItemSlot slot = (ItemSlot)list.elementAt(i);
            if (slot.item != null && slot.item.id == item.id && (slot.count & 0xff) < limit) {
                room += limit - (slot.count & 0xff);
            }
        }
        int left = n - room;
        if (left > 0 && list.size() + (left + limit - 1) / limit > max) {
            return false;
        }
        left = n;
        for (int i = 0; i < list.size() && left > 0; i++) {
            ItemSlot slot = (ItemSlot)list.elementAt(i);
            if (slot.item != null && slot.item.id == item.id && (slot.count & 0xff) < limit) {
                int put = Math.min(left, limit - (slot.count & 0xff));
                slot.count = (byte)((slot.count & 0xff) + put);
                left -= put;
            }
        }
        while (left > 0) {
            ItemSlot slot = new ItemSlot();
            slot.item = item;
            slot.count = (byte)Math.min(left, limit);
            left -= slot.count & 0xff;
            list.addElement(slot);
        }
        return true;
    }

    /** Takes n from slot, and removes the slot from list once it is empty. */
    public static void removeFrom(ItemSlot slot, int n, Vector list) {
        int count = (slot.count & 0xff) - n;
        if (count <= 0) {
            slot.count = 0;
            list.removeElement(slot);
        } else {
            slot.count = (byte)count;
        }
    }

    public static Vector getBag() {
        return bag;
    }

    public static Vector getQuickItems() {
        return quickItems;
    }

    public static Vector getCategoryItems() {
        return categoryItems;
    }

    public static Vector getSellItems() {
        return sellItems;
    }

    public static Vector getStorage() {
        return storage;
    }

    public static Vector getEquipList() {
        return equipList;
    }

    public static Vector getItems() {
        return items;
    }

    public static Vector getStalls() {
        return stalls;
    }

    public static Vector getGuildBoard() {
        return guildBoard;
    }

    /** The item's id is the request body; the stall's prices (94) add its price. */
    public void write(int code, DataOutputStream out) throws IOException {
        out.writeInt(id);
        if (code == 94) {
            out.writeInt(price);
        }
    }

    /** Replies to item requests carry nothing for the item itself: the bag they change is read by the context. */
    public void read(int code, DataInputStream in) throws IOException {
        Game.getUi().read(code, in);
    }

    public boolean equals(Object o) {
        if (o instanceof ItemSlot) {
            o = ((ItemSlot)o).item;
        }
        return o instanceof Item && ((Item)o).id == id;
    }

    public int hashCode() {
        return id;
    }

    public static void cleanup() {
        known = new Hashtable();
        bag = new Vector();
        quickItems = new Vector();
        categoryItems = new Vector();
        sellItems = new Vector();
        storage = new Vector();
        equipList = new Vector();
        items = new Vector();
        stalls = new Vector();
        guildBoard = new Vector();
    }
}
