package berk.ui;

import berk.a.ServerConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

/**
 * Connection for network types 1-9 (built as type 12 or 13), 12, 13 and 15 up, and the center
 * task that fetches the server list (request 150, built with a url).
 * <p>
 * Framing, both ways: one message = int code, int length, then length payload bytes (big-endian,
 * as DataOutputStream writes). A request's payload is what its entity writes through
 * Serializer.write(code, out) (the context's for a null entity); a reply's payload is read through
 * Serializer.read(code, in) from a stream over exactly those bytes.
 * <p>
 * Routing: request sends and waits for a reply of the same code; the oldest entity
 * waiting on that code reads it. submit sends without waiting. A reply nobody waits
 * for (a push from the server), or one whose entity is null, is read by the context. A reply
 * shorter than its reader expects (an empty acknowledgement) leaves the rest as it was. Replies
 * are read while holding the game canvas (its loop and paint are synchronized on it).
 * <p>
 * The game connection is one socket, socket://host:port of the chosen server row (LoginTask.host,
 * LoginTask.port), opened on the first request and kept until close. The center task sends each
 * request as one HTTP POST to its url with the request frame as body; the response body is reply
 * frames. The setting localHost (host:port of this machine) replaces the host:port of the url
 * and the host of the server row.
 */
public class CommTask implements ServerConnection, Runnable {
    /** Name of the chosen server (row element 1). */
    public static String serverName = null;
    /** host:port that stands for the servers (midlet property Server-Host), or null. */
    public static String localHost = null;

    public Serializer context;
    public int type;
    /** Timer task of the center connection (null on game connections). */
    public TimerTask flushTask;
    public String url;
    /** Requests not sent yet: Object[]{Serializer entity, Integer code, Boolean wait}. */
    public Vector queue = new Vector();
    /** Requests sent and waiting for their reply: Object[]{Serializer entity, Integer code}. */
    public Vector waiting = new Vector();
    public boolean closed;
    public int snapshot;
    private Thread thread;
    private StreamConnection socket;
    private DataOutputStream out;

    public CommTask(Serializer context, int type) {
        this.context = context;
        this.type = type;
    }

    public CommTask(Serializer context, int type, TimerTask flushTask, Hashtable cache, String url) {
        this(context, type);
        this.flushTask = flushTask;
        this.url = url;
    }

    public static void setServerName(String name) {
        serverName = name;
    }

    public static void setLocalHost(String hostPort) {
        localHost = hostPort;
    }

    /** Request: sends item's request code and routes the reply of that code back to item. */
    public void request(Serializer item, int code) {
        send(item, code, true);
    }

    /** Submit: sends item's request code without waiting for a reply. */
    public void submit(Serializer item, int code) {
        send(item, code, false);
    }

    private synchronized void send(Serializer item, int code, boolean wait) {
        if (closed) {
            return;
        }
        queue.addElement(new Object[]{item, new Integer(code), wait ? Boolean.TRUE : Boolean.FALSE});
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
        notifyAll();
    }

    /** Close: drops queued and waiting requests, closes the socket and stops the timer task. */
    public void close() {
        synchronized (this) {
            queue.removeAllElements();
            waiting.removeAllElements();
            closed = true;
            notifyAll();
        }
        if (flushTask != null) {
            flushTask.cancel();
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
    }

    /** Move sink: the loop reports the player's cell; a changed cell goes out as request 13 (int cell). */
    public void reportCell(int snapshot, long time) {
        if (snapshot != this.snapshot) {
            submit(new NamedEntry(snapshot, null), 13);
        }
        this.snapshot = snapshot;
    }

    /** The sender: writes queued requests in order until closed. */
    public void run() {
        try {
            while (true) {
                Object[] r;
                synchronized (this) {
                    while (!closed && queue.isEmpty()) {
                        wait();
                    }
                    if (closed) {
                        return;
                    }
                    r = (Object[]) queue.elementAt(0);
                    queue.removeElementAt(0);
                    if (r[2] == Boolean.TRUE) {
                        waiting.addElement(new Object[]{r[0], r[1]});
                    }
                }
                byte[] frame = frame(r[0] != null ? (Serializer) r[0] : context, ((Integer) r[1]).intValue());
                if (url != null) {
                    post(frame);
                } else {
                    if (socket == null) {
                        open();
                    }
                    out.write(frame);
                    out.flush();
                }
            }
        } catch (Exception e) {
            if (!closed) {
                e.printStackTrace();
                close();
            }
        }
    }

    /** One request frame: code, length, the entity's bytes. */
    static byte[] frame(Serializer item, int code) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (item != null) {
            item.write(code, new DataOutputStream(body));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(code);
        d.writeInt(body.size());
        d.write(body.toByteArray());
        return b.toByteArray();
    }

    /** Opens the game socket and starts reading its replies on another thread. */
    private void open() throws IOException {
        String host = LoginTask.host;
        if (localHost != null) {
            int colon = localHost.indexOf(':');
            host = colon < 0 ? localHost : localHost.substring(0, colon);
        }
        socket = (StreamConnection) Connector.open("socket://" + host + ":" + LoginTask.port);
        out = socket.openDataOutputStream();
        final DataInputStream in = socket.openDataInputStream();
        new Thread() {
            public void run() {
                try {
                    while (!closed && readReply(in)) {
                    }
                } catch (IOException e) {
                    closed = true;
                }
            }
        }.start();
    }

    /** The center request: one POST to the url, whose response holds the reply frames. */
    private void post(byte[] frame) throws IOException {
        String address = url;
        if (localHost != null) {
            int start = url.indexOf("://") + 3;
            int end = url.indexOf('/', start);
            address = url.substring(0, start) + localHost + url.substring(end);
        }
        HttpConnection c = (HttpConnection) Connector.open(address);
        try {
            c.setRequestMethod(HttpConnection.POST);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            DataOutputStream o = c.openDataOutputStream();
            o.write(frame);
            o.close();
            DataInputStream in = c.openDataInputStream();
            try {
                while (!closed && readReply(in)) {
                }
            } finally {
                in.close();
            }
        } finally {
            c.close();
        }
    }

    /** Reads one reply frame and hands it to its reader; false at the end of the stream. */
    boolean readReply(DataInputStream in) throws IOException {
        int code;
        try {
            code = in.readInt();
        } catch (java.io.EOFException e) {
            return false;
        }
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        Serializer reader = context;
        synchronized (this) {
            for (int i = 0; i < waiting.size(); i++) {
                Object[] w = (Object[]) waiting.elementAt(i);
                if (((Integer) w[1]).intValue() == code) {
                    waiting.removeElementAt(i);
                    if (w[0] != null) {
                        reader = (Serializer) w[0];
                    }
                    break;
                }
            }
        }
        if (reader != null && !closed) {
            Object lock = Tribe.canvas() != null ? (Object) Tribe.canvas() : this;
            synchronized (lock) {
                try {
                    reader.read(code, new DataInputStream(new ByteArrayInputStream(body)));
                } catch (java.io.EOFException e) {
                    // A shorter (e.g. empty) result leaves the rest of the entity as it was.
                }
            }
        }
        return true;
    }
}
