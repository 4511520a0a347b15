/*
 * Screen orientations mapped to integer codes: PORTRAIT to 0 and LANDSCAPE to 1.
 */
package app.zennonix.db;

public enum Orientation {
    PORTRAIT(0),
    LANDSCAPE(1);

    private final int value;

    private Orientation(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
