/*
 * Runs a task on the background executor of the given TaskExecutor.
 */
package app.threading;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public final class ExecutorHelper {

    public static void executeOn(TaskExecutor provider, Runnable task) {
        provider.getBackgroundExecutor().execute(task);
    }
}
