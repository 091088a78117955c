package berk.ui;

/** Class at CleanupDispatcher index 5; nothing else in the game uses this class, so it keeps no state. */
public class Layer {
    public static void cleanup() {}
}
