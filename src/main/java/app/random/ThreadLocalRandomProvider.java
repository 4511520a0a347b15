/*
 * Supplies randomness from c() as the calling thread's ThreadLocalRandom, so each thread uses its
 * own generator.
 */
package app.random;

import j4.i_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends k4.a_2 {
    @Override
    public Random c() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        i_2.e(current, "current()");
        return current;
    }
}
