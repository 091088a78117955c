package app;

import java.util.Timer;

/**
 * Timer registered with its midlet; canceled at once if the midlet is not
 * running or launching.
 */
public class MidletTimer extends Timer {
	
	private final int registeredIndex;
	
	public MidletTimer(int midletGroup, int midletId) {
		registeredIndex = AppState.instance.findMidletIndex(midletGroup, midletId);
		// If the midlet is neither running nor launching, the timer is cancelled at once, and
		// later schedule calls throw IllegalStateException.
		if (!AppState.registerTimer(registeredIndex, this)) cancel();
	}
	
	public void cancel() {
		// Every cancel also removes the timer from its midlet's timer list.
		super.cancel();
		AppState.unregisterTimer(registeredIndex, this);
	}
}
