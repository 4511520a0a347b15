/*
 * An abstract context element that stores its own key and delegates get, plus, fold and minusKey
 * to the shared defaults in CoroutineContext.Element.DefaultImpls. A subclass only has to pass its
 * key to the constructor.
 */
package app.coroutines;

import app.checks.NullChecks;
import app.functions.BinaryFunction;

public abstract class ContextElement implements CoroutineContext.Element {
    private final CoroutineContext.Key<?> key;

    /**
     * The key is null-checked and then fixed for the element's lifetime, and getKey returns it
     * unchanged.
     */
    public ContextElement(CoroutineContext.Key<?> key) {
        NullChecks.checkParameterNotNull(key, "key");
        this.key = key;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        return key;
    }
    @Override
    public <R> R fold(R initial, BinaryFunction<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }
}
