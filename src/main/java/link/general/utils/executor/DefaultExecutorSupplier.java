/*
 * Hands out one shared pair of executors: a fixed thread pool for background work, and an executor
 * that posts each task to the main thread's looper so results can be handed back there.
 */
package link.general.utils.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The executors of background work (image decoding) and of its return to the main thread. */
public class DefaultExecutorSupplier {

    private static DefaultExecutorSupplier instance;

    /**
     * The pool size is the processor count but never under two: 8 cores give 8 threads, 1 core
     * gives 2.
     */
    private final ExecutorService background = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (instance == null) instance = new DefaultExecutorSupplier();
        return instance;
    }

    public Executor forBackgroundTasks() {
        return background;
    }

    public Executor forMainThreadTasks() {
        return mainThread;
    }
}
