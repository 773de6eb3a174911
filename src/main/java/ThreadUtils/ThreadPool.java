package ThreadUtils;

import com.common.common.utils.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the ad parts' background work (network, SDK calls) off the main thread.
 */
public class ThreadPool {
    /**
     * Cached pool: idle threads are reused and new ones made as needed, so no task waits behind
     * another.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory("COM-AdsPool"));

    public static void runOnThreadPool(Runnable task) {
        pool.execute(task);
    }
}
