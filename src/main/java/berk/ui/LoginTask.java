package berk.ui;

import berk.a.ac;

import java.util.Vector;

/**
 * Gateway connection for network types 10, 11 and 14, addressed by the host, port and path of
 * the chosen server row. Requests are queued as {entity, Integer code}; moving them over the wire
 * is not written yet.
 */
public class LoginTask implements ac {
    public static String host = null;
    public static String port = null;
    public static String path = null;

    public Serializer context;
    public int type;
    /** Queued requests: Object[]{Serializer entity, Integer code}. */
    public Vector queue = new Vector();
    public boolean closed;
    public int snapshot;
    public long updateTime;

    public LoginTask(Serializer context, int type) {
        this.context = context;
        this.type = type;
    }

    public static void setHost(String value) {
        host = value;
    }

    public static void setPort(String value) {
        port = value;
    }

    public static void setPath(String value) {
        path = value;
    }

    public static void cleanup() {
        host = null;
        port = null;
        path = null;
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

    /** Closes the connection and drops queued requests. */
    public void clear() {
        queue.removeAllElements();
        closed = true;
    }

    public void update(int snapshot, long time) {
        this.snapshot = snapshot;
        updateTime = time;
    }
}
