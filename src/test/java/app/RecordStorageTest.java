/*
 * Checks RecordStorage's position-based operations on the emulator's in-memory record stores,
 * writing one-letter items and reading them back by position into a string. Each test uses its own
 * store name so their contents don't mix, and the reopen tests close the store and build a new
 * RecordStorage on the same name to show that order and contents are kept in the record store
 * itself.
 */
package app;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The ordering rules of RecordStorage, on MicroEmulator's in-memory record stores. */
public class RecordStorageTest {

    /**
     * Writes one UTF string per item; a null string makes writeTo throw, which gives a failing
     * write.
     */
    static class Rec implements Persistable {
        String s;
        Rec(String s) { this.s = s; }
        public void writeTo(DataOutputStream out) throws IOException { out.writeUTF(s); }
        public void readFrom(DataInputStream in) throws IOException { s = in.readUTF(); }
    }

    @BeforeClass
    public static void emulator() {
        Emulator.start();
    }

    /**
     * Capacity 4; each letter of items is appended as one item, and an empty items string just
     * opens the store.
     */
    static RecordStorage store(String name, String items) {
        RecordStorage rs = new RecordStorage(4, name);
        for (int i = 0; i < items.length(); i++) assertTrue(rs.append(new Rec(items.substring(i, i + 1))));
        return rs;
    }

    /** The stored items in position order. */
    static String order(RecordStorage rs) {
        String out = "";
        for (int i = 0; i < rs.size(); i++) {
            Rec r = new Rec("?");
            assertTrue(rs.read(i, r));
            out += r.s;
        }
        return out;
    }

    @Test
    public void insertMoveAndSwapReorder() {
        RecordStorage rs = store("rs-order", "ab");
        rs.insert(new Rec("c"), 0);
        rs.insert(new Rec("d"), 2);
        // ab, then c inserted at 0 gives cab, then d inserted at 2 gives cadb.
        assertEquals("cadb", order(rs));
        assertFalse(rs.append(new Rec("e"))); // full at 4
        // move takes the item out and puts it at the target position: c from 0 to 3 gives adbc,
        // then c from 3 to 1 gives acdb, and swap(0, 3) gives bcda.
        rs.move(0, 3);
        assertEquals("adbc", order(rs));
        rs.move(3, 1);
        assertEquals("acdb", order(rs));
        rs.swap(0, 3);
        assertEquals("bcda", order(rs));
    }

    @Test
    public void replaceRemoveAndClear() {
        RecordStorage rs = store("rs-edit", "abc");
        rs.replace(1, new Rec("x"));
        assertEquals("axc", order(rs));
        assertTrue(rs.remove(0));
        assertEquals("xc", order(rs));
        rs.append(new Rec("d")); // takes the freed slot
        assertEquals("xcd", order(rs));
        assertTrue(rs.clear());
        assertEquals("", order(rs));
        rs.append(new Rec("e"));
        assertEquals("e", order(rs));
    }

    @Test
    public void reopenKeepsOrder() {
        RecordStorage rs = store("rs-reopen", "abcd");
        rs.move(3, 0);
        rs.remove(2);
        rs.replace(0, new Rec("z"));
        rs.insert(new Rec("e"), 1);
        // abcd, move(3, 0) gives dabc, remove(2) gives dac, replace(0) gives zac, insert at 1
        // gives zeac.
        assertEquals("zeac", order(rs));
        rs.close();
        assertEquals("zeac", order(store("rs-reopen", "")));
    }

    @Test
    public void reopenPastSlot127() {
        // 130 appends take positions past 127, and a reopened store must still report them all and
        // read the last one back.
        RecordStorage rs = new RecordStorage(200, "rs-big");
        for (int i = 0; i < 130; i++) assertTrue(rs.append(new Rec("r" + i)));
        rs.close();
        rs = new RecordStorage(200, "rs-big");
        assertEquals(130, rs.size());
        Rec r = new Rec("?");
        assertTrue(rs.read(129, r));
        assertEquals("r129", r.s);
    }

    @Test
    public void failedInsertLeavesTheStoreAsItWas() {
        RecordStorage rs = store("rs-fail", "ab");
        // A write that throws makes append return false and leaves the size at 2; the next append
        // and a reopen show no trace of the failed item.
        assertFalse(rs.append(new Rec(null))); // writeUTF(null) throws
        assertEquals(2, rs.size());
        assertTrue(rs.append(new Rec("c")));
        assertEquals("abc", order(rs));
        rs.close();
        assertEquals("abc", order(store("rs-fail", "")));
    }
}
