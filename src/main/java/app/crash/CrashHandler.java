package app.crash;

import w3.s_2;

public interface CrashHandler {
    /**
     * Suspending call that handles an uncaught throwable from the given thread.
     */
    Object handleCrash(Thread thread, Throwable throwable, a4.d_2<? super s_2> continuation);
}
