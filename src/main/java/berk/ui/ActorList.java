package berk.ui;

import java.util.Hashtable;

/**
 * Cache of objects by key (Integer ids). A null value can be stored to remember that the
 * object is missing, so a failed load is not retried.
 */
public class ActorList {
    private static final Object MISSING = new Object();
    private Hashtable table;

    public ActorList() {
        table = new Hashtable();
    }

    public ActorList(int capacity) {
        table = new Hashtable(capacity);
    }

    /** The cached object, or null when absent or stored as missing. */
    public Object get(Object key) {
        Object value = table.get(key);
        return value == MISSING ? null : value;
    }

    public void put(Object key, Object value) {
        table.put(key, value == null ? MISSING : value);
    }

    /** True when the key was stored with a null value. */
    public boolean isMissing(Object key) {
        return table.get(key) == MISSING;
    }

    public void reset() {
        table.clear();
    }
}
