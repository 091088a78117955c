package berk.ui;

/**
 * Connect thread started for network types below 3 before the caller waits 5 s for the
 * connection. loadState is set to -1 when the game quits. The connection opens its own socket on
 * its first request (CommTask), so there is nothing left for run() to do.
 */
public class RetryThread extends Thread {
    public static int loadState = 0;

    public int type;

    public RetryThread(int type) {
        this.type = type;
    }

    public static void setLoadState(int state) {
        loadState = state;
    }

    public static void cleanup() {
        loadState = 0;
    }

    public void run() {
    }
}
