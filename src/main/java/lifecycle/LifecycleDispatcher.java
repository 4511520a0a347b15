/*
 * Takes a Lifecycle event from outside; ReportManager acts on ON_STOP.
 */
package lifecycle;

import androidx.lifecycle.Lifecycle;

public interface LifecycleDispatcher {
    void dispatch(Lifecycle.Event event);
}
