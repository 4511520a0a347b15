/*
 * Holds a device's descriptive profile and the numeric ids a server assigns to it, and turns both
 * into JSON payloads. The twenty constructor strings are fixed and non-null. The server ids start
 * at -1 and deviceId starts empty until applyResponse copies them from a response or setters fill
 * them. toDeviceJson sends the descriptive strings, while buildSyncJson sends the resolved ids and
 * returns null until those ids, deviceId and osVersion are set and the payload stays within 10000
 * characters. equals and hashCode cover only the constructor strings, so later id and flag changes
 * leave identity unchanged.
 */
package app.zennonix.db;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONException;
import org.json.JSONObject;

public final class ZennonixDeviceInfo {
    public static final Companion Companion = new Companion(null);

    /**
     * Starts true in the constructor; only setActive changes it afterwards.
     */
    private boolean active;

    /**
     * Starts true in the constructor; only setReady changes it afterwards.
     */
    private boolean ready;

    /**
     * Starts false; applyResponse sets it true on every call whatever the response holds, and
     * setSynced can reset it.
     */
    private boolean synced;

    /**
     * The twenty final strings from here to zennonixRsaKey are checked non-null in the constructor
     * and are the only fields equals, hashCode and toString use.
     */
    private final String uuid;

    private final String model;

    private final String deviceType;

    private final String appVersionName;

    private final String appVersionCode;

    private final String serviceProvider;

    private final String timeZone;

    private final String ram;

    private final String rom;

    private final String osVersion;

    private final String screenWidth;

    private final String screenHeight;

    private final String zennonixAppVersionId;

    private final String zennonixAppReleaseVersionId;

    private final String zennonixPlatformId;

    private final String zennonixFrameworkId;

    private final String zennonixAaid;

    private final String zennonixApid;

    private final String zennonixMapId;

    private final String zennonixRsaKey;

    /**
     * The server-assigned ids use -1 to mean unresolved; isValid treats -1 in deviceTypeId,
     * timeZoneId or modelId as not ready to sync.
     */
    private long deviceTypeId;

    private long timeZoneId;

    private long modelId;

    /**
     * Empty until a response or setDeviceId supplies it; buildSyncJson needs it non-empty even
     * though the sync payload does not include it.
     */
    private String deviceId;

    /**
     * Empty until applyResponse runs with updateAnonymousId true or setAnonymousId is called.
     */
    private String anonymousId;

    /**
     * Starts at -1 and is sent as osversionid in the sync payload.
     */
    private long osVersionId;

    /**
     * Stays 0 until setSyncTimestamp is called; only its getter reads it here.
     */
    private long syncTimestamp;

    /**
     * Stays 0 until setRowId is called.
     */
    private int rowId;

    /**
     * Set to "android" by the constructor; it is not part of any JSON payload or of equality.
     */
    private String platform;


    /**
     * Each argument is checked for null before any field is assigned, so a null argument throws
     * before the object holds partial state; the mutable fields then get their starting values.
     */
    public ZennonixDeviceInfo(String uuid, String model, String deviceType, String appVersionName, String appVersionCode, String serviceProvider, String timeZone, String ram, String rom, String osVersion, String screenWidth, String screenHeight, String zennonixAppVersionId, String zennonixAppReleaseVersionId, String zennonixPlatformId, String zennonixFrameworkId, String zennonixAaid, String zennonixApid, String zennonixMapId, String zennonixRsaKey) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(appVersionName, "appVersionName");
        Intrinsics.checkNotNullParameter(appVersionCode, "appVersionCode");
        Intrinsics.checkNotNullParameter(serviceProvider, "serviceProvider");
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        Intrinsics.checkNotNullParameter(ram, "ram");
        Intrinsics.checkNotNullParameter(rom, "rom");
        Intrinsics.checkNotNullParameter(osVersion, "osVersion");
        Intrinsics.checkNotNullParameter(screenWidth, "screenWidth");
        Intrinsics.checkNotNullParameter(screenHeight, "screenHeight");
        Intrinsics.checkNotNullParameter(zennonixAppVersionId, "zennonixAppVersionId");
        Intrinsics.checkNotNullParameter(zennonixAppReleaseVersionId, "zennonixAppReleaseVersionId");
        Intrinsics.checkNotNullParameter(zennonixPlatformId, "zennonixPlatformId");
        Intrinsics.checkNotNullParameter(zennonixFrameworkId, "zennonixFrameworkId");
        Intrinsics.checkNotNullParameter(zennonixAaid, "zennonixAaid");
        Intrinsics.checkNotNullParameter(zennonixApid, "zennonixApid");
        Intrinsics.checkNotNullParameter(zennonixMapId, "zennonixMapId");
        Intrinsics.checkNotNullParameter(zennonixRsaKey, "zennonixRsaKey");
        this.uuid = uuid;
        this.model = model;
        this.deviceType = deviceType;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.serviceProvider = serviceProvider;
        this.timeZone = timeZone;
        this.ram = ram;
        this.rom = rom;
        this.osVersion = osVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.zennonixAppVersionId = zennonixAppVersionId;
        this.zennonixAppReleaseVersionId = zennonixAppReleaseVersionId;
        this.zennonixPlatformId = zennonixPlatformId;
        this.zennonixFrameworkId = zennonixFrameworkId;
        this.zennonixAaid = zennonixAaid;
        this.zennonixApid = zennonixApid;
        this.zennonixMapId = zennonixMapId;
        this.zennonixRsaKey = zennonixRsaKey;
        this.active = true;
        this.ready = true;
        // Marking each id -1 keeps buildSyncJson returning null until the ids are filled in.
        this.deviceTypeId = -1;
        this.timeZoneId = -1;
        this.modelId = -1;
        this.deviceId = "";
        this.anonymousId = "";
        this.osVersionId = -1;
        this.platform = "android";
    }

    /**
     * Overwrites deviceId and all four numeric ids from a server response, so an id absent from
     * the response goes back to -1 rather than keeping its old value. For example,
     * {"deviceid":"d1","modelid":5} gives deviceId d1, modelId 5 and -1 for the other three ids.
     */
    public final void applyResponse(JSONObject responseData, boolean updateAnonymousId) {
        Intrinsics.checkNotNullParameter(responseData, "responseData");
        String receivedDeviceId;
        String receivedAnonymousId;

        receivedDeviceId = responseData.optString("deviceid");
        // Falls back to empty so that deviceId never becomes null.
        if (receivedDeviceId == null) {
            receivedDeviceId = "";
        }
        this.deviceId = receivedDeviceId;

        // The fallback argument makes a missing key yield -1, the same unresolved value the
        // constructor uses.
        this.osVersionId = responseData.optLong("osversionid", -1);
        this.timeZoneId = responseData.optLong("timezoneid", -1);
        this.modelId = responseData.optLong("modelid", -1);
        this.deviceTypeId = responseData.optLong("devicetypeid", -1);
        // Set on every call, even when the response had none of the ids.
        this.synced = true;

        // anonymousId keeps its current value unless the caller asks for it to be replaced; when
        // it is replaced, a missing key gives an empty string.
        if (updateAnonymousId) {
            receivedAnonymousId = responseData.optString("anonymousid");
            if (receivedAnonymousId == null) {
                receivedAnonymousId = "";
            }
            this.anonymousId = receivedAnonymousId;
        }
    }

    /**
     * Builds the descriptive payload from fourteen of the constructor strings, leaving out uuid,
     * app version name and code, release version id, map id and RSA key; it needs no server ids,
     * so it works before any response.
     */
    public final JSONObject toDeviceJson() {
        try {
            JSONObject json = new JSONObject();

            json.put("appversionid", getZennonixAppVersionId());
            json.put("platformid", getZennonixPlatformId());
            json.put("aaid", getZennonixAaid());
            json.put("apid", getZennonixApid());
            json.put("frameworkid", getZennonixFrameworkId());
            json.put("devicetype", getDeviceType());
            json.put("model", getModel());
            json.put("osversion", getOsVersion());
            json.put("serviceprovider", getServiceProvider());
            json.put("timezone", getTimeZone());
            json.put("ram", getRam());
            json.put("rom", getRom());
            json.put("screenwidth", getScreenWidth());
            json.put("screenheight", getScreenHeight());
            return json;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds the sync payload from the server ids plus the platform, app, release and framework
     * strings, then returns null whenever isValid rejects it; callers must handle null until
     * applyResponse or the id setters have run.
     */
    public final JSONObject buildSyncJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("platformid", getZennonixPlatformId());
            // Written as a long; a value of -1 here already makes isValid fail.
            json.put("devicetypeid", getDeviceTypeId());
            json.put("apid", getZennonixApid());
            json.put("aaid", getZennonixAaid());
            json.put("appversionid", getZennonixAppVersionId());
            json.put("appreleaseversionid", getZennonixAppReleaseVersionId());
            json.put("osversionid", getOsVersionId());
            json.put("modelid", getModelId());
            json.put("frameworkid", getZennonixFrameworkId());
            json.put("timezoneid", getTimeZoneId());
            // The check runs after the object is built because it measures the serialized length.
            if (isValid(json)) {
                return json;
            }
            return null;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rejects payloads whose JSON text exceeds 10000 characters, then requires deviceTypeId,
     * timeZoneId and modelId to differ from -1 and deviceId and osVersion to be non-empty. Only
     * the length of content is read; the other checks use this object's fields. For example, after
     * a response without timezoneid, timeZoneId is -1 and the result is false.
     */
    private final boolean isValid(JSONObject content) {
        if (content.toString().length() > 10000) {
            return false;
        }
        return (this.deviceTypeId == -1 || this.timeZoneId == -1 || this.modelId == -1 || this.deviceId.length() == 0 || this.osVersion.length() == 0) ? false : true;
    }

    public final String getScreenWidth() {
        return this.screenWidth;
    }

    public final String getServiceProvider() {
        return this.serviceProvider;
    }

    public final String getTimeZone() {
        return this.timeZone;
    }

    public final long getTimeZoneId() {
        return this.timeZoneId;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final boolean getReady() {
        return this.ready;
    }

    public final boolean getActive() {
        return this.active;
    }

    public final boolean getSynced() {
        return this.synced;
    }

    public final void setReady(boolean value) {
        this.ready = value;
    }

    /**
     * Like the other string setters, rejects null through the parameter check, so the field stays
     * non-null.
     */
    public final void setAnonymousId(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.anonymousId = value;
    }

    public final void setDeviceId(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.deviceId = value;
    }

    public final void setDeviceTypeId(long value) {
        this.deviceTypeId = value;
    }

    public final void setActive(boolean value) {
        this.active = value;
    }

    public final void setSyncTimestamp(long value) {
        this.syncTimestamp = value;
    }

    public final void setModelId(long value) {
        this.modelId = value;
    }

    public final void setPlatform(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.platform = value;
    }

    public final void setOsVersionId(long value) {
        this.osVersionId = value;
    }

    public final void setRowId(int value) {
        this.rowId = value;
    }

    public final void setTimeZoneId(long value) {
        this.timeZoneId = value;
    }

    public final void setSynced(boolean value) {
        this.synced = value;
    }

    public final String getAnonymousId() {
        return this.anonymousId;
    }

    public final String getAppVersionCode() {
        return this.appVersionCode;
    }

    public final String getAppVersionName() {
        return this.appVersionName;
    }

    public final String getZennonixAaid() {
        return this.zennonixAaid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ZennonixDeviceInfo)) {
            return false;
        }
        ZennonixDeviceInfo that = (ZennonixDeviceInfo) other;
        if (!Intrinsics.areEqual(this.uuid, that.uuid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.model, that.model)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceType, that.deviceType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appVersionName, that.appVersionName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appVersionCode, that.appVersionCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.serviceProvider, that.serviceProvider)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.timeZone, that.timeZone)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ram, that.ram)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rom, that.rom)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.osVersion, that.osVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.screenWidth, that.screenWidth)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.screenHeight, that.screenHeight)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.zennonixAppVersionId, that.zennonixAppVersionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.zennonixAppReleaseVersionId, that.zennonixAppReleaseVersionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.zennonixPlatformId, that.zennonixPlatformId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.zennonixFrameworkId, that.zennonixFrameworkId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.zennonixAaid, that.zennonixAaid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.zennonixApid, that.zennonixApid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.zennonixMapId, that.zennonixMapId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.zennonixRsaKey, that.zennonixRsaKey)) {
            return false;
        }
        return true;
    }

    public final String getZennonixApid() {
        return this.zennonixApid;
    }

    public final String getZennonixAppReleaseVersionId() {
        return this.zennonixAppReleaseVersionId;
    }

    public final String getZennonixAppVersionId() {
        return this.zennonixAppVersionId;
    }

    @Override
    public int hashCode() {
        return (((((((((((((((((((((((((((((((((((((this.uuid.hashCode() * 31) + this.model.hashCode()) * 31) + this.deviceType.hashCode()) * 31) + this.appVersionName.hashCode()) * 31) + this.appVersionCode.hashCode()) * 31) + this.serviceProvider.hashCode()) * 31) + this.timeZone.hashCode()) * 31) + this.ram.hashCode()) * 31) + this.rom.hashCode()) * 31) + this.osVersion.hashCode()) * 31) + this.screenWidth.hashCode()) * 31) + this.screenHeight.hashCode()) * 31) + this.zennonixAppVersionId.hashCode()) * 31) + this.zennonixAppReleaseVersionId.hashCode()) * 31) + this.zennonixPlatformId.hashCode()) * 31) + this.zennonixFrameworkId.hashCode()) * 31) + this.zennonixAaid.hashCode()) * 31) + this.zennonixApid.hashCode()) * 31) + this.zennonixMapId.hashCode()) * 31) + this.zennonixRsaKey.hashCode();
    }

    public final String getZennonixFrameworkId() {
        return this.zennonixFrameworkId;
    }

    public final String getZennonixMapId() {
        return this.zennonixMapId;
    }

    public final String getZennonixPlatformId() {
        return this.zennonixPlatformId;
    }

    public final String getZennonixRsaKey() {
        return this.zennonixRsaKey;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getDeviceType() {
        return this.deviceType;
    }

    public final long getDeviceTypeId() {
        return this.deviceTypeId;
    }

    public final long getSyncTimestamp() {
        return this.syncTimestamp;
    }

    public final String getModel() {
        return this.model;
    }

    public final long getModelId() {
        return this.modelId;
    }

    public final String getPlatform() {
        return this.platform;
    }

    /**
     * Lists the same twenty constructor fields as equals; the server ids, deviceId and flags are
     * not shown.
     */
    @Override
    public String toString() {
        // The output includes zennonixRsaKey and the advertising-style ids in full.
        return "ZennonixDeviceInfo(uuid=" + this.uuid + ", model=" + this.model + ", deviceType=" + this.deviceType + ", appVersionName=" + this.appVersionName + ", appVersionCode=" + this.appVersionCode + ", serviceProvider=" + this.serviceProvider + ", timeZone=" + this.timeZone + ", ram=" + this.ram + ", rom=" + this.rom + ", osVersion=" + this.osVersion + ", screenWidth=" + this.screenWidth + ", screenHeight=" + this.screenHeight + ", zennonixAppVersionId=" + this.zennonixAppVersionId + ", zennonixAppReleaseVersionId=" + this.zennonixAppReleaseVersionId + ", zennonixPlatformId=" + this.zennonixPlatformId + ", zennonixFrameworkId=" + this.zennonixFrameworkId + ", zennonixAaid=" + this.zennonixAaid + ", zennonixApid=" + this.zennonixApid + ", zennonixMapId=" + this.zennonixMapId + ", zennonixRsaKey=" + this.zennonixRsaKey + ")";
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    public final long getOsVersionId() {
        return this.osVersionId;
    }

    public final String getRam() {
        return this.ram;
    }

    public final String getRom() {
        return this.rom;
    }

    public final int getRowId() {
        return this.rowId;
    }

    public final String getScreenHeight() {
        return this.screenHeight;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original exception object is
        // thrown unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e); the method never returns.
        throw (T) thrown;
    }

    /**
     * Holds no state or methods; its single static instance is created once when the outer class
     * loads.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Ignores its marker argument and delegates to the private constructor; the static field
         * passes null here.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
