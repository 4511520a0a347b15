/*
 * A callback that receives a coroutine's result as a plain Object and exposes the context the
 * coroutine runs in.
 */
package app.coroutines;

public interface Continuation<T> {
    void resumeWith(Object result);

    public CoroutineContext getContext();
}
