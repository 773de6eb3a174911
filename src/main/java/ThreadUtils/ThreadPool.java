package ThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the ad parts' background work (network, SDK calls) off the main thread.
 */
public class ThreadPool {
    private static final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "COM-AdsPool");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnThreadPool(Runnable task) {
        pool.execute(task);
    }
}
