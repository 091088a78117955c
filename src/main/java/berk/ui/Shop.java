package berk.ui;

/** Class at CleanupDispatcher index 13; nothing else in the game uses this class, so it keeps no state. */
public class Shop {
    public static void cleanup() {}
}
