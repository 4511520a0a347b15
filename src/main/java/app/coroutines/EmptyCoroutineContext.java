/*
 * A singleton context with no elements. Lookups find nothing, removing a key and folding return
 * the input unchanged, and adding another context returns that context. This makes it the identity
 * value for plus.
 */
package app.coroutines;

import app.checks.NullChecks;
import app.functions.BinaryFunction;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    /**
     * This is the only instance, because the constructor is private.
     */
    public final static EmptyCoroutineContext instance;
    static {
        instance = new EmptyCoroutineContext();
    }

    private EmptyCoroutineContext() {}

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        NullChecks.checkParameterNotNull(key, "key");
        // No element is present under any key.
        return null;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        NullChecks.checkParameterNotNull(key, "key");
        return this;
    }

    @Override
    public int hashCode() {
        // The hash is constant because there are no elements to contribute to it.
        return 0;
    }

    @Override
    public <R> R fold(R initial, BinaryFunction<? super R,? super CoroutineContext.Element,? extends R> operation) {
        NullChecks.checkParameterNotNull(operation, "operation");
        return initial;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        NullChecks.checkParameterNotNull(context, "context");
        // Empty plus X is X itself, and no new object is created.
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
