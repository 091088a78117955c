package berk.ui;

import berk.a.ac;

import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Connection for network types 1-9 (built as type 12 or 13), 12, 13 and 15 up, and the center
 * task that fetches the server list (request 150). Requests are queued as {entity, Integer code};
 * moving them over the wire is not written yet.
 */
public class CommTask implements ac {
    /** Name of the chosen server (row element 1). */
    public static String serverName = null;

    public Serializer context;
    public int type;
    /** Timer task of the center connection (null on game connections). */
    public TimerTask flushTask;
    public Hashtable cache;
    public String url;
    /** Queued requests: Object[]{Serializer entity, Integer code}. */
    public Vector queue = new Vector();
    public boolean closed;
    public int snapshot;
    public long updateTime;

    public CommTask(Serializer context, int type) {
        this.context = context;
        this.type = type;
    }

    public CommTask(Serializer context, int type, TimerTask flushTask, Hashtable cache, String url) {
        this(context, type);
        this.flushTask = flushTask;
        this.cache = cache;
        this.url = url;
    }

    public static void setServerName(String name) {
        serverName = name;
    }

    public static void cleanup() {
        serverName = null;
    }

    public void addItem(Serializer item, int code) {
        queue.addElement(new Object[]{item, new Integer(code)});
    }

    /** Takes a queued request for item with code out of the queue. */
    public void removeItem(Serializer item, int code) {
        for (int i = 0; i < queue.size(); i++) {
            Object[] r = (Object[]) queue.elementAt(i);
            if (r[0] == item && ((Integer) r[1]).intValue() == code) {
                queue.removeElementAt(i);
                return;
            }
        }
    }

    /** Closes the connection: drops queued requests and stops the timer task. */
    public void clear() {
        queue.removeAllElements();
        if (flushTask != null) {
            flushTask.cancel();
        }
        closed = true;
    }

    public void update(int snapshot, long time) {
        this.snapshot = snapshot;
        updateTime = time;
    }
}
