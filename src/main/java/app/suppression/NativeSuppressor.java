/*
 * Attaches the suppressed throwable directly using Throwable.addSuppressed.
 */
package app.suppression;

final class NativeSuppressor extends Suppressor {
    @Override
    public final void suppress(Throwable originalException, Throwable suppressed) {
        originalException.addSuppressed(suppressed);
    }
}
