/*
 * Declares one shared constant, DEFAULT_ID, a boxed Long with value 4.
 */
package app.network;

public interface LongConstants {
    Long DEFAULT_ID = 4L;
}
