package berk.ui;

import java.util.TimerTask;

/**
 * Timer task handed to the center CommTask (server list). Not app.FlushTask (the launcher's
 * backlight task). What it flushes belongs to the connection work, which is not written yet.
 */
public class FlushTask extends TimerTask {
    public void run() {
    }
}
