/*
 * Holds one stored crash report row. The device and user row ids are fixed at creation, while the
 * row id, crash JSON text, sync failure count and session start time are set afterwards, as the
 * DAO does from the columns of the same names. Equality, hash and text form use only the two fixed
 * ids.
 */
package app.crash;

public final class CrashStats {
    private final int deviceRowId;
    /**
     * Starts as an empty string rather than null, and the setter rejects null.
     */
    private String crashJson = "";
    /**
     * A value of 0 means no row id has been given yet, and insert binds 0 as NULL.
     */
    private int rowId = 0;
    private int syncFailedCounter = 0;
    private long sessionStartTime = 0;
    private final int userRowId;

    public CrashStats(int deviceRowId, int userRowId) {
        this.deviceRowId = deviceRowId;
        this.userRowId = userRowId;
    }

    public final String getCrashJson() {
        return this.crashJson;
    }

    public final int getDeviceRowId() {
        return this.deviceRowId;
    }

    public final int getRowId() {
        return this.rowId;
    }

    public final long getSessionStartTime() {
        return this.sessionStartTime;
    }

    public final int getSyncFailedCounter() {
        return this.syncFailedCounter;
    }

    public final int getUserRowId() {
        return this.userRowId;
    }

    public final void setCrashJson(String crashJson) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(crashJson, "<set-?>");
        this.crashJson = crashJson;
    }

    public final void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public final void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public final void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }

    @Override
    public String toString() {
        return "CrashStats(deviceRowId=" + this.deviceRowId + ", userRowId=" + this.userRowId + ")";
    }

    @Override
    public int hashCode() {
        // Example: deviceRowId 2 and userRowId 5 give 2*31+5 = 67, so records with the same ids
        // but different JSON or row id hash alike and compare equal.
        return (this.deviceRowId * 31) + this.userRowId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CrashStats)) {
            return false;
        }
        CrashStats crashStats = (CrashStats) obj;
        return this.deviceRowId == crashStats.deviceRowId && this.userRowId == crashStats.userRowId;
    }
}
