/*
 * Lists the kinds of engagement event, each with a fixed string, such as "sessions" for SESSION,
 * that getValue returns.
 */
package engagement;

public enum EventType {
    SESSION("sessions"),
    EVENT("events"),
    API("apis"),
    SCREEN("screens"),
    APP_UPDATES_POPUP("popup"),
    RATE_US("rateus"),
    CROSS_PROMO("crosspromo"),
    RC("remoteconfig")
    ;

    private final String value;

    EventType(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
}
