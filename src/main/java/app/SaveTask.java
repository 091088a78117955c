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
        if (AppState.getListeners()[index] != null) {
            for (int i = AppState.getListeners()[index].size() - 1; i >= 0; i--)
                ((ScheduledTask) AppState.getListeners()[index].elementAt(i)).cancel();
            AppState.getListeners()[index].removeAllElements();
            AppState.getListeners()[index] = null;
        }
        try {
            AppState.resetPending(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the slot again after saving, so the log shows the value that was stored.
        AppState.getMidletList(AppState.instance).set(index, AppState.getMidletList(AppState.instance).getString(index), AppState.getIconFor(index, 0));
        AppState.getMidletStates()[index] = 0;
    }
}
