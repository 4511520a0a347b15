/*
 * Abstract base whose subclasses receive a Throwable through handle.
 */
package app.coroutines2;

import i4.l_2;
import kotlinx.coroutines.internal.n_2;
import w3.s_2;

public abstract class ThrowableHandler extends n_2 implements l_2<Throwable, s_2> {
    public abstract void handle(Throwable throwable);
}
