package app.threading;

public final class ExecutorHelper {

    /**
     * Routes the task to the provider's background executor, never running it on the caller's
     * thread.
     */
    public static void executeOn(ExecutorProvider provider, Runnable task) {
        provider.getBackgroundExecutor().execute(task);
    }
}
