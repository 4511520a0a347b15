/*
 * Holds one int constant, popupBackgroundId, assigned once in a static initializer.
 */
package app.resources;

public final class ResourceIds {
    public static final int popupBackgroundId;

    static {
        popupBackgroundId = 2131230855;
    }
}
