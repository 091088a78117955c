package app;

/**
 * Runnable that starts the midlet selected in the list.
 */
class MidletStarter implements Runnable {

	final AppState manager;
	
	MidletStarter(AppState manager) {
		this.manager = manager;
	}
	
	public void run() {
		// Reads the selection when run, not when the starter is created.
		manager.startMidlet(AppState.getMidletList(manager).getSelectedIndex());
	}
}
