/*
 * Weak reference to a Throwable that serves as a map key by object identity rather than by
 * Throwable.equals. The identity hash is taken once at construction, so the hash code stays the
 * same after the referent is collected. Two references are equal when they are the same reference
 * object or when their hashes match and they hold the same referent.
 */
package app.suppression;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Objects;

final class IdentityWeakReference extends WeakReference<Throwable> {
    private final int identityHash;

    public IdentityWeakReference(Throwable reference, ReferenceQueue<Throwable> queue) {
        super(reference, queue);
        // A null referent throws NullPointerException here, after super has run.
        Objects.requireNonNull(reference, "The referent cannot be null");
        identityHash = System.identityHashCode(reference);
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other.getClass() == IdentityWeakReference.class) {
            // A cleared reference drained from the queue still matches its own map entry through
            // this check, which is how SuppressionCache removes it.
            if (this == other) {
                return true;
            } else {
                IdentityWeakReference ref = (IdentityWeakReference) other;
                // The cached hashes are compared first, as a cheap filter before the identity
                // comparison of the referents.
                return identityHash == ref.identityHash && get() == ref.get();
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return identityHash;
    }
}
