package app;

import java.util.TimerTask;

class MinimizeTask extends TimerTask {
	public void run() {
		// Clearing the task under the lock makes sure pauseAndShowList runs only once, even when
		// several runs race.
		synchronized(AppState.getBacklightTimer()) {
			if (AppState.getBacklightTask() != null) {
				AppState.setBacklightTask(null);
				AppState.instance.pauseAndShowList(AppState.activeIndex);
			}
		}
	}
}
