package berk.ui;

import java.util.TimerTask;

/**
 * Timer task handed to the center CommTask (server list), which cancels it on close; nothing in
 * the game schedules it. Not app.MinimizeTask (the launcher's trigger-key task).
 */
public class FlushTask extends TimerTask {
    public void run() {
    }
}
