/*
 * Holds one user or computer row as a set of strings. It is filled by the seven-argument
 * constructor or by parseUser from upper-case keys, and parseDetails can add to it from a details
 * reply that uses camel-case keys. Defaults are "-" for text, "{}" for the raw JSON and null for
 * the GUID. equals and hashCode depend on the GUID alone.
 */
package app.database;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryUser {

    private String objectGuid = null;
    private String ouName = "-";
    private String distinguishedName = "-";
    private String computerName = "-";
    private String sidString = "-";
    private String samAccountName = "-";
    /**
     * Neither constructor nor either parse method assigns this field or the next four, so they
     * stay "-". Of these, only getUserPrincipalName exposes a value.
     */
    private String userPrincipalName = "-";
    private String principalName = "-";
    private String mail = "-";
    private String department = "-";
    private String title = "-";
    private String rawJson = "{}";
    private JSONObject details = new JSONObject();

    public DirectoryUser() {
    }

    /**
     * Parameter order differs from field order: samAccountName is the third argument, right after
     * ouName.
     */
    public DirectoryUser(String objectGuid, String ouName, String samAccountName, String distinguishedName, String computerName, String sidString, String rawJson) {
        this.objectGuid = objectGuid;
        this.ouName = ouName;
        this.distinguishedName = distinguishedName;
        this.computerName = computerName;
        this.sidString = sidString;
        this.samAccountName = samAccountName;
        this.rawJson = rawJson;
    }

    public String getRawJson() {
        return this.rawJson;
    }

    public String getComputerName() {
        return this.computerName;
    }

    public String getDistinguishedName() {
        return this.distinguishedName;
    }

    public String getObjectGuid() {
        return this.objectGuid;
    }

    public String getSidString() {
        return this.sidString;
    }

    public JSONObject getDetails() {
        return this.details;
    }

    public String getOuName() {
        return this.ouName;
    }

    public String getSamAccountName() {
        return this.samAccountName;
    }

    public String getUserPrincipalName() {
        return this.userPrincipalName;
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
        DirectoryUser other = (DirectoryUser) obj;

        String guid = this.objectGuid;
        String otherGuid = other.objectGuid;
        // A null GUID equals only another null GUID. Users built with the same placeholder GUID,
        // such as "-", all compare equal.
        if (guid == null) {
            if (otherGuid != null) {
                return false;
            }
        } else if (!guid.equals(otherGuid)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The result is 31 for a null GUID, otherwise 31 plus the GUID's hash, which matches
        // equals.
        result = 31 * result + (this.objectGuid == null ? 0 : this.objectGuid.hashCode());
        return result;
    }

    public void parseUser(JSONObject entry) {
        try {
            // Present keys overwrite and absent keys keep the current value. rawJson is written
            // last, so a getString failure leaves it unchanged while some fields have already been
            // updated.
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
            if (entry.has("COMPUTER_NAME")) {
                this.computerName = entry.getString("COMPUTER_NAME");
            }
            if (entry.has("SID_STRING")) {
                this.sidString = entry.getString("SID_STRING");
            }
            this.rawJson = entry.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void parseDetails(JSONObject entry) {
        try {
            // These identifier keys are removed from the caller's own object before it is kept, so
            // the caller sees them gone too.
            if (entry.has("objectGUID")) {
                entry.remove("objectGUID");
            }
            if (entry.has("primaryGroupID")) {
                entry.remove("primaryGroupID");
            }
            if (entry.has("userAccountControl")) {
                entry.remove("userAccountControl");
            }
            // The ouName and distinguishedName values update the matching fields and also remain
            // in the stored details.
            if (entry.has("ouName")) {
                this.ouName = entry.getString("ouName");
            }
            if (entry.has("distinguishedName")) {
                this.distinguishedName = entry.getString("distinguishedName");
            }
            if (entry.has("objectSID")) {
                entry.remove("objectSID");
            }
            // Reached only if both getString calls succeed. Otherwise details keeps its previous
            // object, even though the key removals have already happened.
            this.details = entry;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
