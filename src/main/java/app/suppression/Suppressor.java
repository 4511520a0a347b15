/*
 * Abstract strategy for attaching a suppressed throwable to an original one; NativeSuppressor and
 * CacheSuppressor implement it.
 */
package app.suppression;

abstract class Suppressor {
    private static final Throwable[] EMPTY_THROWABLES = new Throwable[0];

    public abstract void suppress(Throwable originalException, Throwable suppressed);
}
