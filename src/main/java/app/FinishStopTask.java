package app;

import java.util.TimerTask;

/**
 * Ends a stop two seconds on: cancels the midlet's timers, releases its pending clean-up
 * callbacks, shows its base icon and makes it launchable again, even when a release fails.
 */
class FinishStopTask extends TimerTask {
    int index;

    public FinishStopTask(int index) {
        this.index = index;
    }

    public void run() {
        if (AppState.getTimers()[index] != null) {
            for (int i = AppState.getTimers()[index].size() - 1; i >= 0; i--)
                ((MidletTimer) AppState.getTimers()[index].elementAt(i)).cancel();
            AppState.getTimers()[index].removeAllElements();
            AppState.getTimers()[index] = null;
        }
        try {
            AppState.resetPending(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppState.getMidletList(AppState.instance).set(index, AppState.getMidletList(AppState.instance).getString(index), AppState.getIconFor(index, 0));
        AppState.getMidletStates()[index] = 0;
    }
}
