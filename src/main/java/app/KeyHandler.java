package app;

/**
 * Receives key events passed on by the AppState dispatch methods.
 */
public interface KeyHandler {

	/**
	 * Receives the events passed on by <i>AppState.dispatchKeyDown</i>.
	 */
	public void onKeyDown(int code);

	/**
	 * Receives the events passed on by <i>AppState.dispatchKeyCancel</i>.
	 */
	public void onKeyHeld(int code);

	/**
	 * Receives the events passed on by <i>AppState.dispatchKeyUp</i>.
	 */
	public void onKeyUp(int code);
}
