package app;

import java.util.TimerTask;

class FlushTask extends TimerTask {
	public void run() {
		// Clearing the timer under the lock makes sure goBack runs only once, even when several
		// flushes race.
		synchronized(Host.getLock()) {
			if (Host.getTimer() != null) {
				Host.setTimer(null);
				Host.appState.goBack();
			}
		}
	}
}
