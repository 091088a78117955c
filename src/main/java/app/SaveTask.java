package app;

import java.util.TimerTask;

/**
 * Cancels any scheduled tasks for the slot, saves it, refreshes its log entry and resets its
 * counter.
 */
class SaveTask extends TimerTask {
    int index;

    public SaveTask(int i) {
        index = i;
    }

    public void run() {
        if (Host.getTimers()[index] != null) {
            for (int i = 0; i < Host.getTimers()[index].size(); i++)
                ((ScheduledTask) Host.getTimers()[index].elementAt(i)).cancel();
            Host.getTimers()[index].removeAllElements();
            Host.getTimers()[index] = null;
        }
        try {
            Host.saveSlot(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the slot again after saving, so the log shows the value that was stored.
        Host.getLog(Host.appState).set(index, Host.getLog(Host.appState).getString(index), Host.readSlot(index, 0));
        Host.getCounters()[index] = 0;
    }
}
