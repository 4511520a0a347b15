/*
 * On an uncaught exception, builds a fatal report from the throwable and hands it to the crash
 * tracker's store, all within the suspend call.
 */
package zennonix.crash

import android.content.Context
import app.crash.CrashHandler

/**
 * The crash tracker's listener on the uncaught-exception handler: it builds the fatal report and
 * hands it to the tracker's crash reporter.
 */
class CrashSettings(private val context: Context) : CrashHandler {
    override suspend fun handleCrash(thread: Thread, throwable: Throwable) {
        // Both the report builder and the tracker are reached through their INSTANCE singletons,
        // so every handler shares one store.
        AnalyticsTracker.INSTANCE.store.processCrashWithTimeout(IssueReportBuilder.INSTANCE.buildThrowableReport(throwable, true, null))
    }
}
