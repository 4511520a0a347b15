/*
 * Starts a coroutine from a block that takes a receiver and a continuation. It builds an
 * unintercepted continuation from the block, receiver and completion, and passes that through
 * intercepted.
 */
package app.coroutines;

import app.checks.NullChecks;
import app.core.Result;
import app.core.Unit;
import app.functions.BinaryFunction;
import app.suspension.CoroutineIntrinsics;

public final class CoroutinesKt {

    public static final <R, T> void startCoroutine(BinaryFunction<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> continuation) {
        NullChecks.checkParameterNotNull(block, "<this>");
        NullChecks.checkParameterNotNull(continuation, "completion");
        Continuation intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createUnintercepted(block,receiver,continuation));
        Result.Companion companion = Result.Companion;
        // The coroutine then begins when the continuation is resumed with a wrapped Unit.
        intercepted.resumeWith(Result.wrap(Unit.INSTANCE));
    }
}
