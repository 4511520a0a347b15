package app.crash

import android.os.Process
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ZennonixUncaughtExceptionHandler(private val defaultHandler : Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    /**
     * Creating an instance installs it as the process-wide default handler.
     */
    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    private val listeners = ArrayList<CrashHandler>()

    private val mutex = Mutex()

    fun addCallback(listener: CrashHandler) {
        listeners.add(listener)
    }

    /**
     * Listeners run in the order they were added. The mutex makes crashes on several threads run
     * one at a time.
     */
    override fun uncaughtException(thread: Thread, error: Throwable) {
        // blocks the crashing thread until every listener has handled the crash
        runBlocking {
            mutex.withLock {
                listeners.forEach {
                    try {
                        it.handleCrash(thread, error)
                    } catch (e: Throwable) {
                        // a listener that throws does not stop the others or the chaining below
                    }
                }
                // pass on to the previous handler unless it is one of ours
                if (defaultHandler != null && defaultHandler !is ZennonixUncaughtExceptionHandler) {
                    defaultHandler.uncaughtException(thread, error)
                }else{
                    // With no handler to chain to, the process is killed instead of being left
                    // running.
                    Process.killProcess(Process.myPid())
                }
            }
        }
    }
}
