/*
 * A progress reporter that holds a work database and an executor provider, along with a class-wide
 * log tag created once when the class loads. Its constructor only stores the two collaborators as
 * given.
 */
package app.work;

import androidx.work.impl.WorkDatabase;

import app.threading.ExecutorProvider;
import app.worker.ProgressReporter;
import app.worker.WorkLogger;

public class ProgressUpdater implements ProgressReporter {
    static final String tag;
    final WorkDatabase workDatabase;
    final ExecutorProvider taskExecutor;

    static {
        tag = WorkLogger.createTag("WorkProgressUpdater");
    }

    public ProgressUpdater(final WorkDatabase workDatabase, final ExecutorProvider taskExecutor) {
        this.workDatabase = workDatabase;
        this.taskExecutor = taskExecutor;
    }
}
