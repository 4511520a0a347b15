/*
 * Declares a single-method crash-handling contract that runs inside a coroutine.
 */
package app.crash

interface CrashHandler {
    /**
     * Suspending call that handles an uncaught throwable from the given thread.
     */
    suspend fun handleCrash(thread: Thread, throwable: Throwable)
}
