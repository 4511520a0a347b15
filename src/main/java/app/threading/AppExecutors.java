/*
 * Adapts a caller-supplied Executor to the WorkManager TaskExecutor interface. Background work
 * goes through a SerialExecutor that wraps the given executor, and main-thread work is posted to a
 * Handler on the main Looper.
 */
package app.threading;

import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class AppExecutors implements TaskExecutor {

    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final SerialExecutor backgroundExecutor;
    private final Executor mainExecutor;

    public AppExecutors(Executor executor) {
        // posts every task to the main thread
        this.mainExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
        // SerialExecutor runs submitted tasks one at a time in submission order, even when the
        // given executor has many threads.
        this.backgroundExecutor = new SerialExecutor(executor);
    }

    @Override
    public void executeOnBackgroundThread(Runnable command) {
        // Routes through the serial background executor, so the same ordering holds.
        ExecutorHelper.executeOn(this, command);
    }

    @Override
    public void postToMainThread(Runnable command) {
        mainHandler.post(command);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return this.mainExecutor;
    }

    @Override
    public SerialExecutor getBackgroundExecutor() {
        return this.backgroundExecutor;
    }

}
