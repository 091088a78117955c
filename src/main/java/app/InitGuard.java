package app;


/**
 * Holds the static data of berk.a.ServerConnection and guards its one-time initialization.
 */
public class InitGuard {
    /**
     * 0 = not started, 1 = running on initThread, 2 = done, 3 = failed; a failed class makes every
     * later call throw.
     */
    public static int initState = 0;
    public static Thread initThread;
	static byte[] data;

    public static final byte[] getData() {
    	ensureInitialized();
        return data;
    }
    public static final void setData(byte[] value) {
    	ensureInitialized();
        data = value;
    }

    public static void staticInit() {
        data = new byte[]{1, 0, 0, 0, 0, 0, 0, 0};
    }

    // Runs staticInit once; other threads wait until it has finished.
    public static void ensureInitialized() {
        // Fast path - already initialized
        if (initState == 2) {
            return;
        }

        // Re-entry from the thread that is initializing
        if (initThread == Thread.currentThread()) {
            return;
        }

        Class lock = null;
        try {
            // Use Class.forName to get the target class
            lock = Class.forName("berk.a.ServerConnection");

            // Synchronized initialization
            synchronized (lock) {
                // Wait for initialization if in progress by another thread
                while (initState == 1) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }

                // Check again if initialized by another thread
                if (initState == 2) {
                    return;
                }

                if (initState == 3) {
                    throw new Exception();
                }

                // Set initialization in progress
                initState = 1;
                initThread = Thread.currentThread();
            }

            // Execute static initialization
            try {
                staticInit();
            } catch (Exception e) {
                initState = 3;
                e.printStackTrace();
            }

            if (initState == 3) {
                synchronized (lock) {
                    initThread = null;
                    lock.notifyAll();
                }
                throw new RuntimeException();
            }

            synchronized (lock) {
                initState = 2;
                lock.notifyAll();
            }
            // Reported only after state 2 is published and waiting threads are woken.
            AppState.queueCallback(2, -4, 0);
            initThread = null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void cleanup() {
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
