/*
 * Bridges to Throwable.addSuppressed through reflection, using a Method looked up once when the
 * nested ThrowableMethods class is first initialized, and offers a factory for a Kotlin Random.
 * addSuppressed does nothing when no matching method was found. Any failure during the call is
 * rethrown as is through rethrow.
 */
package app.util;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

/**
 * Helper class for suppressed exceptions support.
 */
public class SuppressionHelper {


    /**
     * Both arguments are null-checked first. That failure, reflective access errors and the
     * InvocationTargetException wrapping anything addSuppressed throws all leave unchanged through
     * rethrow.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method addSuppressed = ThrowableMethods.addSuppressedMethod;
            if (addSuppressed != null) {
                addSuppressed.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public Random createStrategy() {
        // Each call returns a new FallbackThreadLocalRandom instance.
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable without declaring it, so checked exceptions of the reflective call pass through unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Throwable's suppression methods, looked up reflectively once
    private static final class ThrowableMethods {

        public static final ThrowableMethods INSTANCE = new ThrowableMethods();

        public static final Method addSuppressedMethod;

        public static final Method getSuppressedMethod;


        static {
            // getMethods lists Throwable's public methods, inherited ones included.
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            int length = throwableMethods.length;
            int index = 0;
            Method addSuppressed;
            // Picks the first method named addSuppressed whose parameter list is exactly one
            // Throwable; singleOrNull gives null for any other parameter count, so other overloads
            // cannot match. If the scan ends without a match, the field is null.
            while (true) {
                if (index >= length) {
                    addSuppressed = null;
                    break;
                }
                Method it = throwableMethods[index];
                int matches = 0;
                if (Intrinsics.areEqual(it.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = it.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        matches = 1;
                    }
                }
                if (matches != 0) {
                    addSuppressed = it;
                    break;
                }
                index++;
            }
            addSuppressedMethod = addSuppressed;
            Method getSuppressed = null;
            // getSuppressed is matched by name alone, and the first hit is taken.
            for (int i = 0; i < throwableMethods.length; i++) {
                Method item = throwableMethods[i];
                if (Intrinsics.areEqual(item.getName(), "getSuppressed")) {
                    getSuppressed = item;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }

    }

}
