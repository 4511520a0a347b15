/*
 * A polymorphic key that ties a subtype key to a base key. A context lookup can then match either
 * this key or the root base key, and narrow a found element with the supplied cast function.
 */
package app.coroutines;

import app.checks.NullChecks;
import app.functions.UnaryFunction;

public abstract class ElementKey<B extends CoroutineContext.Element,E extends B> implements CoroutineContext.Key<E> {

    private final UnaryFunction<CoroutineContext.Element,E> safeCast;
    private final CoroutineContext.Key<?> topKey;

    public ElementKey(CoroutineContext.Key<B> baseKey, UnaryFunction<? super CoroutineContext.Element,? extends E> safeCast) {
        NullChecks.checkParameterNotNull(baseKey, "baseKey");
        NullChecks.checkParameterNotNull(safeCast, "safeCast");
        this.safeCast = (UnaryFunction<CoroutineContext.Element, E>) safeCast;
        // Chains collapse to the root: if A is a plain key, B's base is A and C's base is B, then
        // C's topKey is A.
        this.topKey = baseKey instanceof ElementKey ? ((ElementKey<?, ?>) baseKey).topKey : baseKey;
    }

    public final boolean isSubKeyOf(CoroutineContext.Key<?> key) {
        NullChecks.checkParameterNotNull(key, "key");
        // This is true for this exact key or the root base key only, not for keys in between.
        return key == this || topKey == key;
    }

    public final E tryCast(CoroutineContext.Element element){
        NullChecks.checkParameterNotNull(element, "element");
        return this.safeCast.invoke(element);
    }
}
