package app;

import java.util.TimerTask;

class MinimizeTask extends TimerTask {
	public void run() {
		// Clearing the task under the lock makes sure pauseAndShowList runs only once, even when
		// several runs race.
		synchronized(AppState.getTriggerKeyTimer()) {
			if (AppState.getMinimizeTask() != null) {
				AppState.setMinimizeTask(null);
				AppState.instance.pauseAndShowList(AppState.activeIndex);
			}
		}
	}
}
