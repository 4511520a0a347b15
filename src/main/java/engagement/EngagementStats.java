/*
 * Holds one engagement stats row. deviceRowId and userRowId are final and set in the constructor;
 * rowId, sessionStartTime, statsJson and syncFailedCounter are mutable and set afterwards, which
 * is how the DAO fills them from a cursor. Equality and hashing use only the two final ids.
 */
package engagement;

public final class EngagementStats {
    private final int deviceRowId;
    /**
     * Stays 0 until a stored value is set; the DAO insert turns a 0 rowId into NULL.
     */
    private int rowId;
    private long sessionStartTime;
    private String statsJson;
    private int syncFailedCounter;
    private final int userRowId;

    public EngagementStats(int deviceRowId, int userRowId) {
        this.deviceRowId = deviceRowId;
        this.userRowId = userRowId;
        // Starts out non-null, but setStatsJson accepts null, and the DAO passes null when the
        // column is NULL.
        this.statsJson = "";
    }

    public final int getDeviceRowId() {
        return this.deviceRowId;
    }

    public final int getUserRowId() {
        return this.userRowId;
    }

    public final int getRowId() {
        return this.rowId;
    }

    public final void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public final long getSessionStartTime() {
        return this.sessionStartTime;
    }

    public final void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public final String getStatsJson() {
        return this.statsJson;
    }

    public final void setStatsJson(String statsJson) {
        this.statsJson = statsJson;
    }

    public final int getSyncFailedCounter() {
        return this.syncFailedCounter;
    }

    public final void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EngagementStats)) {
            return false;
        }
        EngagementStats engagementStats = (EngagementStats) obj;
        // Two objects that differ only in rowId, time, JSON or counter compare equal.
        return this.deviceRowId == engagementStats.deviceRowId && this.userRowId == engagementStats.userRowId;
    }

    public int hashCode() {
        // Consistent with equals: deviceRowId 2 and userRowId 5 give 2*31+5 = 67.
        return (this.deviceRowId * 31) + this.userRowId;
    }

    public String toString() {
        return "EngagementStats(deviceRowId=" + this.deviceRowId + ", userRowId=" + this.userRowId + ')';
    }
}
