/*
 * Wraps a task so that the thread running it first takes the stored Android priority and then runs
 * the task on that same thread.
 */
package app.concurrent;

final class PriorityRunnable implements Runnable {
    private final Runnable delegate;
    private final int priority;

    public PriorityRunnable(Runnable runnable, int priority) {
        this.delegate = runnable;
        this.priority = priority;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(this.priority);
        this.delegate.run();
    }
}
