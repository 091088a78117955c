package berk.ui;

/** Class at CleanupDispatcher index 6; nothing else in the game uses this class, so it keeps no state. */
public class Enemy {
    public static void cleanup() {}
}
