package berk.ui;

/**
 * Connect thread started for network types below 3 before the caller waits 5 s for the
 * connection: it builds the connection of its type (the caller keeps one set in the meantime).
 * loadState is set to -1 when the game quits.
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

    public void run() {
        if (Game.getConnection() == null) {
            Game.setConnection(new CommTask(Game.getUi(), type == 1 ? 13 : 12));
        }
    }
}
