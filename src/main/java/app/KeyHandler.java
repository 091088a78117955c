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
	 * Receives the events passed on by <i>AppState.dispatchKeyReleased</i>.
	 */
	public void onKeyReleased(int code);

	/**
	 * Receives the events passed on by <i>AppState.dispatchKeyRepeated</i>.
	 */
	public void onKeyRepeated(int code);
}
