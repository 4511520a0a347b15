/*
 * Holds one directory computer record as strings and moves it between JSON shapes. The JSON
 * constructor and updateAdComputer read camelCase keys, initComputerList reads upper-case keys and
 * keeps the whole row text in attributeList, and toJsonString writes the camelCase form back. Any
 * field without a value holds "-" (objectGUID holds null), so readers can tell what was never
 * filled. Identity for equals and hashCode is objectGUID alone.
 */
package com.calvodex.admp;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AdComputer {

	/**
	 * Log tag used by the JSON constructor and updateAdComputer when they dump the result of
	 * toJsonString.
	 */
	private static final String TAG = "LoginActivity";
	/**
	 * Null, not "-", until set; it is the only field equals and hashCode look at.
	 */
	private String objectGUID = null;
	/**
	 * "-" is the no-value marker shared by the string fields below; toJsonString skips any field
	 * holding it.
	 */
	private String ouName = "-";
	private String distinguishedName = "-";
	private String computerName = "-";
	private String objectSID = "-";
	private String sAMAccountName = "-";
	private String userPrincipalName = "-";
	private String fullName = "-";
	private String operatingSystem = "-";
	private String operatingSystemVersion = "-";
	private String location = "-";
	private String dNSHostName = "-";
	private String accountStatus = "-";
	private String pwdStatus = "-";
	private String primaryGroup = "-";
	private String memberOf = "-";
	/**
	 * Raw row text, "{}" until set; it comes only from the seven-argument constructor,
	 * setAttributeList or initComputerList, and toJsonString never writes it.
	 */
	private String attributeList = "{}";

	public AdComputer() {

	}

	/**
	 * Sets only these seven fields; the others keep "-". A null argument is stored as given, and
	 * toJsonString then skips that field.
	 */
	public AdComputer(String objectGUID, String ouName, String sAmAccountName,
			String distinguishedName, String computerName, String objectSID,
			String attributeList) {
		super();
		this.objectGUID = objectGUID;
		this.ouName = ouName;
		this.distinguishedName = distinguishedName;
		this.computerName = computerName;
		this.objectSID = objectSID;
		this.sAMAccountName = sAmAccountName;
		this.attributeList = attributeList;
	}

	/**
	 * Reads each camelCase key only if present, so absent keys keep their defaults. There is no
	 * "computerName" key here: computerName is filled from "fullName".
	 */
	public AdComputer(JSONObject jsonObj) {

		
		try {
			if (jsonObj.has("objectGUID"))
				this.objectGUID = jsonObj.getString("objectGUID");
			if (jsonObj.has("ouName"))
				this.ouName = jsonObj.getString("ouName");

			if (jsonObj.has("distinguishedName"))
				this.distinguishedName = jsonObj
						.getString("distinguishedName");
			if (jsonObj.has("objectSID"))
				this.objectSID = jsonObj.getString("objectSID");
			if (jsonObj.has("sAMAccountName"))
				this.sAMAccountName = jsonObj.getString("sAMAccountName");
			if (jsonObj.has("userPrincipalName"))
				this.userPrincipalName = jsonObj.getString("userPrincipalName");
			// One key feeds two fields, so computerName always follows fullName when this key is
			// given.
			if (jsonObj.has("fullName")) {
				this.fullName = jsonObj.getString("fullName");
				this.computerName = jsonObj.getString("fullName");
			}
			if (jsonObj.has("operatingSystem"))
				this.operatingSystem = jsonObj.getString("operatingSystem");
			if (jsonObj.has("operatingSystemVersion"))
				this.operatingSystemVersion = jsonObj
						.getString("operatingSystemVersion");
			if (jsonObj.has("location"))
				this.location = jsonObj.getString("location");
			if (jsonObj.has("dNSHostName"))
				this.dNSHostName = jsonObj.getString("dNSHostName");
			if (jsonObj.has("accountStatus"))
				this.accountStatus = jsonObj.getString("accountStatus");
			if (jsonObj.has("pwdStatus"))
				this.pwdStatus = jsonObj.getString("pwdStatus");
			if (jsonObj.has("primaryGroup"))
				this.primaryGroup = jsonObj.getString("primaryGroup");
			if (jsonObj.has("memberOf"))
				this.memberOf = jsonObj.getString("memberOf");

		} catch (JSONException e) {
			// A JSONException stops the reads at that key: fields set before it keep their new
			// values, later ones keep their old ones, and the object is still built.
			e.printStackTrace();
		}

		// Runs after all reads, so the log shows the final state in toJsonString form.
		Log.d(TAG, " ComputerDetails JsonString after forming AdComputer"
				+ toJsonString());

	}

	/**
	 * Shows only the six identity fields, not status, OS or group fields.
	 */
	@Override
	public String toString() {
		return "ADComputer [objectGUID=" + objectGUID + ", ouName=" + ouName
				+ ", distinguishedName=" + distinguishedName + ", computerName="
				+ computerName + ", objectSID=" + objectSID + ", sAMAccountName="
				+ sAMAccountName + "]";
	} 

	/**
	 * Same key set and reads as the JSON constructor, but applied to an existing object. Keys
	 * missing from jsonObj leave the current values in place, so a partial object merges into the
	 * record instead of resetting it.
	 */
	public void updateAdComputer(JSONObject jsonObj) {
		
		try {
			if (jsonObj.has("objectGUID"))
				this.objectGUID = jsonObj.getString("objectGUID");
			if (jsonObj.has("ouName"))
				this.ouName = jsonObj.getString("ouName");

			if (jsonObj.has("distinguishedName"))
				this.distinguishedName = jsonObj
						.getString("distinguishedName");
			if (jsonObj.has("objectSID"))
				this.objectSID = jsonObj.getString("objectSID");
			if (jsonObj.has("sAMAccountName"))
				this.sAMAccountName = jsonObj.getString("sAMAccountName");
			if (jsonObj.has("userPrincipalName"))
				this.userPrincipalName = jsonObj.getString("userPrincipalName");
			if (jsonObj.has("fullName")) {
				this.fullName = jsonObj.getString("fullName");
				this.computerName = jsonObj.getString("fullName");
			}
			if (jsonObj.has("operatingSystem"))
				this.operatingSystem = jsonObj.getString("operatingSystem");
			if (jsonObj.has("operatingSystemVersion"))
				this.operatingSystemVersion = jsonObj
						.getString("operatingSystemVersion");
			if (jsonObj.has("location"))
				this.location = jsonObj.getString("location");
			if (jsonObj.has("dNSHostName"))
				this.dNSHostName = jsonObj.getString("dNSHostName");
			if (jsonObj.has("accountStatus"))
				this.accountStatus = jsonObj.getString("accountStatus");
			if (jsonObj.has("pwdStatus"))
				this.pwdStatus = jsonObj.getString("pwdStatus");
			if (jsonObj.has("primaryGroup"))
				this.primaryGroup = jsonObj.getString("primaryGroup");
			if (jsonObj.has("memberOf"))
				this.memberOf = jsonObj.getString("memberOf");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, " ComputerDetails JsonString after forming AdComputer"
				+ toJsonString());

	}

	// "-" marks a field without a value; such fields are left out
	public String toJsonString() {
		// A fresh object is built on each call. It writes a "computerName" key, but the JSON
		// constructor takes computerName only from "fullName". For example, computerName "PC1"
		// with fullName "-" gives {"computerName":"PC1"}, and rebuilding from that leaves
		// computerName "-".
		JSONObject jsonObject = new JSONObject();
		try {
			// Only a null check here, because the default is null rather than "-".
			if (this.objectGUID != null)
				jsonObject.put("objectGUID", this.objectGUID);
			if (this.ouName != null && !"-".equals(this.ouName))
				jsonObject.put("ouName", this.ouName);
			if (this.distinguishedName != null && !"-".equals(this.distinguishedName))
				jsonObject.put("distinguishedName", this.distinguishedName);
			if (this.computerName != null && !"-".equals(this.computerName))
				jsonObject.put("computerName", this.computerName);
			if (this.objectSID != null && !"-".equals(this.objectSID))
				jsonObject.put("objectSID", this.objectSID);
			if (this.sAMAccountName != null && !"-".equals(this.sAMAccountName))
				jsonObject.put("sAMAccountName", this.sAMAccountName);
			if (this.userPrincipalName != null && !"-".equals(this.userPrincipalName))
				jsonObject.put("userPrincipalName", this.userPrincipalName);
			if (this.fullName != null && !"-".equals(this.fullName))
				jsonObject.put("fullName", this.fullName);
			if (this.operatingSystem != null && !"-".equals(this.operatingSystem))
				jsonObject.put("operatingSystem", this.operatingSystem);
			if (this.operatingSystemVersion != null && !"-".equals(this.operatingSystemVersion))
				jsonObject.put("operatingSystemVersion", this.operatingSystemVersion);
			if (this.location != null && !"-".equals(this.location))
				jsonObject.put("location", this.location);
			if (this.dNSHostName != null && !"-".equals(this.dNSHostName))
				jsonObject.put("dNSHostName", this.dNSHostName);
			if (this.accountStatus != null && !"-".equals(this.accountStatus))
				jsonObject.put("accountStatus", this.accountStatus);
			if (this.pwdStatus != null && !"-".equals(this.pwdStatus))
				jsonObject.put("pwdStatus", this.pwdStatus);
			if (this.primaryGroup != null && !"-".equals(this.primaryGroup))
				jsonObject.put("primaryGroup", this.primaryGroup);
			if (this.memberOf != null && !"-".equals(this.memberOf))
				jsonObject.put("memberOf", this.memberOf);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// After a JSONException the text holds whatever keys were put before it.
		return jsonObject.toString();
	}
	public String getOuName() {
		return ouName;
	}

	public String getComputerName() {
		return computerName;
	}

	public String getObjectGUID() {
		return objectGUID;
	}

	public String getDistinguishedName() {
		return distinguishedName;
	}
	public String getUserPrincipalName() {
		return userPrincipalName;
	}
	public String getObjectSID() {
		return objectSID;
	}

	public String getSAMAccountName() {
		return sAMAccountName;
	}
	public String getFullName() {
		return fullName;
	}
	public String getOperatingSystem() {
		return operatingSystem;
	}
	public String getOperatingSystemVersion() {
		return operatingSystemVersion;
	}
	public String getLocation() {
		return location;
	}
	public String getDNSHostName() {
		return dNSHostName;
	}
	public String getAccountStatus() {
		return accountStatus;
	}
	public String getPwdStatus() {
		return pwdStatus;
	}
	
	public String getAttributeList() {
		return attributeList;
	}
	
	public void setAttributeList(String attributeList) {
		this.attributeList = attributeList;
	}
	/**
	 * Hash depends only on objectGUID; with a null GUID it is 31*1+0 = 31, which matches equals
	 * treating null GUIDs as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((objectGUID == null) ? 0 : objectGUID.hashCode());
		return result;
	}

	/**
	 * Equality is by objectGUID alone, so two records with different names but the same GUID are
	 * equal, and so are two records with null GUIDs. getClass rather than instanceof makes a
	 * subclass instance unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AdComputer other = (AdComputer) obj;
		if (objectGUID == null) {
			if (other.objectGUID != null)
				return false;
		} else if (!objectGUID.equals(other.objectGUID))
			return false;
		return true;
	}
	
	
	/**
	 * Reads the upper-case list-row keys: SID_STRING goes to objectSID and COMPUTER_NAME straight
	 * to computerName. Fields with no key here (fullName, OS, status) are left unchanged.
	 */
	public void initComputerList(JSONObject jsonObj) {
		
		try {
			if (jsonObj.has("OBJECT_GUID"))
				this.objectGUID = jsonObj.getString("OBJECT_GUID");
			if (jsonObj.has("OU_NAME"))
				this.ouName = jsonObj.getString("OU_NAME");

			if (jsonObj.has("SAM_ACCOUNT_NAME"))
				this.sAMAccountName = jsonObj
						.getString("SAM_ACCOUNT_NAME");
			if (jsonObj.has("DISTINGUISHED_NAME"))
				this.distinguishedName = jsonObj
						.getString("DISTINGUISHED_NAME");
			if (jsonObj.has("COMPUTER_NAME"))
				this.computerName = jsonObj.getString("COMPUTER_NAME");
			if (jsonObj.has("SID_STRING"))
				this.objectSID = jsonObj
						.getString("SID_STRING");

			// Done after the reads, so on a JSONException it is skipped and attributeList keeps
			// its earlier value.
			this.attributeList= jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}
