package berk.ui;

/** Class at CleanupDispatcher index 7; nothing else in the game uses this class, so it keeps no state. */
public class Scene {
    public static void cleanup() {}
}
