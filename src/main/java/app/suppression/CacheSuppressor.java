/*
 * Records suppressed throwables in a SuppressionCache list keyed by the original throwable's
 * identity, leaving the Throwable object itself untouched. Self suppression and null suppressed
 * throwables are rejected before anything is stored, and repeated calls for one original append to
 * the same list.
 */
package app.suppression;

import java.util.List;
import java.util.Objects;

final class CacheSuppressor extends Suppressor {

    private final SuppressionCache suppressionCache = new SuppressionCache();

    @Override
    public final void suppress(Throwable originalException, Throwable suppressed) {
        // The identity check comes first, so passing the same object twice, even null twice,
        // raises IllegalArgumentException rather than a null error.
        if (suppressed == originalException) {
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
        }
        Objects.requireNonNull(suppressed, "The suppressed exception cannot be null.");
        // The cache hands back the existing list for this throwable or a new one, so each call
        // appends to the same list.
        List<Throwable> suppressedExceptions = suppressionCache.getOrCreateList(originalException, true);

        suppressedExceptions.add(suppressed);
    }
}
