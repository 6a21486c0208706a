// Stands in for the bundled Copilot SDK's executors (com.cyvotia.core.network), which are not in the
// repository: written from RetroFitOkHttpClientCreator, AuthenticatedApiServerHandler and
// IamServerHandler.
package com.cyvotia.core.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Network calls run on daemon threads; request callbacks are delivered on the main thread.
 */
public class DefaultExecutorSupplier {

    private static DefaultExecutorSupplier msInstance;

    private final ExecutorService mSingleThreadNetworkExecutor = Executors.newSingleThreadExecutor(new DaemonThreadFactory());
    private final ExecutorService mParallelNetworkExecutor = Executors.newCachedThreadPool(new DaemonThreadFactory());
    private final Executor mCallbacksExecutor = new Executor() {
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            mMainHandler.post(runnable);
        }
    };

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (msInstance == null) {
            msInstance = new DefaultExecutorSupplier();
        }
        return msInstance;
    }

    public ExecutorService forSignleThreadNetworkExecutionCalls() {
        return mSingleThreadNetworkExecutor;
    }

    public ExecutorService forParallelNetworkExecutionCalls() {
        return mParallelNetworkExecutor;
    }

    public Executor forCallbacks() {
        return mCallbacksExecutor;
    }

    private static class DaemonThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "copilot-network");
            thread.setDaemon(true);
            return thread;
        }
    }
}
