/*
 * An Executor that adds one query, isBusy, whose meaning is left to implementations.
 */
package app.threading;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {

    boolean isBusy();
}
