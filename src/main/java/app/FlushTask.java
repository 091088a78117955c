package app;

import java.util.TimerTask;

class FlushTask extends TimerTask {
	public void run() {
		// Clearing the timer under the lock makes sure goBack runs only once, even when several
		// flushes race.
		synchronized(AppState.getBacklightTimer()) {
			if (AppState.getBacklightTask() != null) {
				AppState.setBacklightTask(null);
				AppState.instance.pauseAndShowList(AppState.activeIndex);
			}
		}
	}
}
