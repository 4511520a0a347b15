/*
 * Device categories, each carrying a display string from getValue; for example, TAB gives
 * "tablet".
 */
package app.zennonix.db;

public enum DeviceType {
    PHONE("phone"),
    TAB("tablet"),
    TV("Android TV");

    private final String value;

    private DeviceType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
