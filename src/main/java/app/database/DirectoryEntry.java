/*
 * Holds one directory object as a set of strings. It is filled either by the eight-argument
 * constructor or by parseObject from a JSON object with upper-case keys. It also carries a
 * separate details JSON object, whose keys back getFullName, getLockedStatus, getPwdStatus and
 * getHexValOfImage. Text fields that are not set read "-", the raw JSON starts as "{}" and the
 * GUID starts as null. Equality and hashing both use the GUID and nothing else.
 */
package app.database;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryEntry {

    /**
     * This is the only key used by equals and hashCode. It stays null until set, and two entries
     * whose GUIDs are both null count as equal.
     */
    private String objectGuid = null;
    private String ouName = "-";
    private String samAccountName = "-";
    private String distinguishedName = "-";
    private String displayName = "-";
    private String sidString = "-";
    private String logonName = "-";
    /**
     * parseObject sets this to the text of the whole input object, but only after every present
     * key was copied without error.
     */
    private String rawJson = "{}";
    /**
     * Neither constructor nor parseObject assigns this field or the next four, so after either of
     * them their getters return "-".
     */
    private String email = "-";
    private String department = "-";
    private String title = "-";
    private String phone = "-";
    private String accountStatus = "-";
    /**
     * setDetails replaces this object wholesale, and the detail getters read their keys from
     * whichever object is stored here.
     */
    private JSONObject details = new JSONObject();

    public DirectoryEntry() {
    }

    /**
     * Leaves the five extra text fields and details at their defaults. accountName goes into
     * samAccountName.
     */
    public DirectoryEntry(String objectGuid, String ouName, String accountName,
                          String distinguishedName, String displayName, String sidString, String logonName, String rawJson) {
        this.objectGuid = objectGuid;
        this.ouName = ouName;
        this.samAccountName = accountName;
        this.distinguishedName = distinguishedName;
        this.displayName = displayName;
        this.sidString = sidString;
        this.logonName = logonName;
        this.rawJson = rawJson;
    }

    public String getTitle() {
        return this.title;
    }

    public String getRawJson() {
        return this.rawJson;
    }

    public JSONObject getDetails() {
        return this.details;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getDistinguishedName() {
        return this.distinguishedName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DirectoryEntry other = (DirectoryEntry) obj;

        // Compares GUIDs in a null-safe way: null equals only null, and otherwise String.equals
        // decides. No other field takes part.
        String guid = this.objectGuid;
        String otherGuid = other.objectGuid;
        if (guid == null) {
            if (otherGuid != null) {
                return false;
            }
        } else if (!guid.equals(otherGuid)) {
            return false;
        }
        return true;
    }

    public String getEmail() {
        return this.email;
    }

    public String getAccountStatus() {
        return this.accountStatus;
    }

    /** The name, status and photo the details reply gives (its keys), "-" when it has none. */
    public String getFullName() {
        // Unlike the other detail getters, this one falls back to displayName rather than "-" when
        // the details object has no fullName key.
        return this.details.optString("fullName", this.displayName);
    }

    public String getLockedStatus() {
        return this.details.optString("lockedStatus", "-");
    }

    public String getPwdStatus() {
        return this.details.optString("pwdStatus", "-");
    }

    public String getHexValOfImage() {
        return this.details.optString("hexValOfImage", "-");
    }

    public String getDepartment() {
        return this.department;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Mirrors equals: the result is 31 for a null GUID, otherwise 31 plus the GUID's hash, so
        // equal entries share a hash code.
        result = 31 * result + (this.objectGuid == null ? 0 : this.objectGuid.hashCode());
        return result;
    }

    public String getObjectGuid() {
        return this.objectGuid;
    }

    public String getSidString() {
        return this.sidString;
    }

    public String getOuName() {
        return this.ouName;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getLogonName() {
        return this.logonName;
    }

    public String getSamAccountName() {
        return this.samAccountName;
    }

    public void parseObject(JSONObject entry) {
        try {
            // Each key is copied only when it is present, and an absent key keeps the current
            // value. Parsing into an entry that already holds data can therefore mix old and new
            // values.
            if (entry.has("OBJECT_GUID")) {
                this.objectGuid = entry.getString("OBJECT_GUID");
            }
            if (entry.has("OU_NAME")) {
                this.ouName = entry.getString("OU_NAME");
            }
            if (entry.has("SAM_ACCOUNT_NAME")) {
                this.samAccountName = entry.getString("SAM_ACCOUNT_NAME");
            }
            if (entry.has("DISTINGUISHED_NAME")) {
                this.distinguishedName = entry.getString("DISTINGUISHED_NAME");
            }
            if (entry.has("DISPLAY_NAME")) {
                this.displayName = entry.getString("DISPLAY_NAME");
            }
            if (entry.has("SID_STRING")) {
                this.sidString = entry.getString("SID_STRING");
            }
            if (entry.has("LOGON_NAME")) {
                this.logonName = entry.getString("LOGON_NAME");
            }
            this.rawJson = entry.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the caller's object itself, so later changes to that object show through the detail
     * getters.
     */
    public void setDetails(JSONObject result) {
        this.details = result;
    }
}
