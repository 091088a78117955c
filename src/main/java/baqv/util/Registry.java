package baqv.util;

/**
 * Library class listed by the launcher's CleanupDispatcher (package 18013); it keeps no static state.
 */
public final class Registry {
    public static void cleanup() {
    }
}
