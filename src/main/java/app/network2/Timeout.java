/*
 * Runtime-retained method annotation carrying one timeout in milliseconds, which
 * TimeoutInterceptor reads from the invoked Retrofit method.
 */
package app.network2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Timeout {
    int timeInMillis();
}
