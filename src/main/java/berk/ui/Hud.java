package berk.ui;

/** Class at CleanupDispatcher index 17; nothing else in the game uses this class, so it keeps no state. */
public class Hud {
    public static void cleanup() {}
}
