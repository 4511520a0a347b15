/*
 * Holds one directory user record as strings and converts it between JSON forms. The JSON
 * constructor and updateADUser read camelCase keys, initUserList reads the upper-case list-row
 * keys and keeps the whole row in attributeList, and toJsonString writes the camelCase form. "-"
 * marks an unset string field, objectGUID starts null, and equals and hashCode depend on
 * objectGUID only. Setters let callers change most fields afterwards, which also changes what
 * toJsonString emits.
 */
package com.calvodex.admp;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUser {

	/**
	 * Log tag for the dump written after the JSON constructor and updateADUser.
	 */
	private static final String TAG = "LoginActivity";
	/**
	 * Null until set; the sole input to equals and hashCode.
	 */
	private String objectGUID = null;
	private String ouName = "-";
	private String sAMAccountName = "-";
	private String distinguishedName = "-";
	private String displayName = "-";
	private String objectSID = "-";
	private String userPrincipalName = "-";
	/**
	 * Raw row text, "{}" until set by the eight-argument constructor or initUserList. toJsonString
	 * never writes it.
	 */
	private String attributeList = "{}";
	private String fullName = "-";
	private String emailId = "-";
	private String empId = "-";
	private String telephoneNo = "-";
	private String department = "-";
	private String lockedStatus = "-";
	private String accountStatus = "-";
	private String pwdStatus = "-";
	/**
	 * Read from "hexValOfImage" by the JSON constructor and updateADUser, but neither toJsonString
	 * nor toString includes it, so it does not survive a toJsonString round trip.
	 */
	private String hexValOfImage = "-";

	public AdUser() {

	}

	/**
	 * Sets only these eight fields; contact, status and image fields stay "-". Null arguments are
	 * kept and later skipped by toJsonString.
	 */
	public AdUser(String objectGUID, String ouName, String sAMAccountName,
			String distinguishedName, String displayName, String objectSID,
			String userPrincipalName, String attributeList) {
		super();
		this.objectGUID = objectGUID;
		this.ouName = ouName;
		this.sAMAccountName = sAMAccountName;
		this.distinguishedName = distinguishedName;
		this.displayName = displayName;
		this.objectSID = objectSID;
		this.userPrincipalName = userPrincipalName;
		this.attributeList = attributeList;
	}

	/**
	 * Each camelCase key is read only when present, leaving defaults for the rest. Unlike
	 * AdComputer, "fullName" fills only fullName; displayName has its own key.
	 */
	public AdUser(JSONObject jsonObj) {
		try {

			if (jsonObj.has("objectGUID"))
				this.objectGUID = jsonObj.getString("objectGUID");
			if (jsonObj.has("ouName"))
				this.ouName = jsonObj.getString("ouName");

			if (jsonObj.has("sAMAccountName"))
				this.sAMAccountName = jsonObj.getString("sAMAccountName");
			if (jsonObj.has("distinguishedName"))
				this.distinguishedName = jsonObj
						.getString("distinguishedName");
			if (jsonObj.has("displayName"))
				this.displayName = jsonObj.getString("displayName");
			if (jsonObj.has("objectSID"))
				this.objectSID = jsonObj.getString("objectSID");

			if (jsonObj.has("userPrincipalName"))
				this.userPrincipalName = jsonObj
						.getString("userPrincipalName");
			if (jsonObj.has("fullName"))
				this.fullName = jsonObj.getString("fullName");
			if (jsonObj.has("lockedStatus"))
				this.lockedStatus = jsonObj.getString("lockedStatus");
			if (jsonObj.has("pwdStatus"))
				this.pwdStatus = jsonObj.getString("pwdStatus");
			if (jsonObj.has("accountStatus"))
				this.accountStatus = jsonObj.getString("accountStatus");

			if (jsonObj.has("emailId"))
				this.emailId = jsonObj.getString("emailId");
			if (jsonObj.has("empId"))
				this.empId = jsonObj.getString("empId");
			if (jsonObj.has("telephoneNo"))
				this.telephoneNo = jsonObj.getString("telephoneNo");
			if (jsonObj.has("department"))
				this.department = jsonObj.getString("department");
			if (jsonObj.has("hexValOfImage"))
				this.hexValOfImage = jsonObj
						.getString("hexValOfImage");

		} catch (JSONException e) {
			// On a JSONException the remaining keys are not read; earlier assignments stay and the
			// object is still built.
			e.printStackTrace();
		}
		// Logged after all reads, so it reflects the final field values.
		Log.d(TAG, " UserDetails JsonString after forming AdUser"
				+ toJsonString());

	}

	/**
	 * Leaves out the contact fields (email, employee id, phone, department) and the image text.
	 */
	@Override
	public String toString() {
		return "AdUser [objectGUID=" + objectGUID + ", ouName=" + ouName
				+ ", sAMAccountName=" + sAMAccountName
				+ ", distinguishedName=" + distinguishedName + ", displayName="
				+ displayName + ", objectSID=" + objectSID
				+ ", userPrincipalName=" + userPrincipalName + ", fullName=" + fullName
				+ ", lockedStatus=" + lockedStatus + ", accountStatus=" + accountStatus 
				+ ", pwdStatus=" + pwdStatus +"]";
	}

	/**
	 * Same reads as the JSON constructor, applied to this existing object. Absent keys keep their
	 * current values, so a partial object updates only the fields it names.
	 */
	public void updateADUser(JSONObject jsonObj) {

		try {

			if (jsonObj.has("objectGUID"))
				this.objectGUID = jsonObj.getString("objectGUID");
			if (jsonObj.has("ouName"))
				this.ouName = jsonObj.getString("ouName");

			if (jsonObj.has("sAMAccountName"))
				this.sAMAccountName = jsonObj.getString("sAMAccountName");
			if (jsonObj.has("distinguishedName"))
				this.distinguishedName = jsonObj
						.getString("distinguishedName");
			if (jsonObj.has("displayName"))
				this.displayName = jsonObj.getString("displayName");
			if (jsonObj.has("objectSID"))
				this.objectSID = jsonObj.getString("objectSID");

			if (jsonObj.has("userPrincipalName"))
				this.userPrincipalName = jsonObj.getString("userPrincipalName");
			if (jsonObj.has("fullName"))
				this.fullName = jsonObj.getString("fullName");
			if (jsonObj.has("lockedStatus"))
				this.lockedStatus = jsonObj.getString("lockedStatus");
			if (jsonObj.has("pwdStatus"))
				this.pwdStatus = jsonObj.getString("pwdStatus");
			if (jsonObj.has("accountStatus"))
				this.accountStatus = jsonObj.getString("accountStatus");

			if (jsonObj.has("emailId"))
				this.emailId = jsonObj.getString("emailId");
			if (jsonObj.has("empId"))
				this.empId = jsonObj.getString("empId");
			if (jsonObj.has("telephoneNo"))
				this.telephoneNo = jsonObj.getString("telephoneNo");
			if (jsonObj.has("department"))
				this.department = jsonObj.getString("department");
			if (jsonObj.has("hexValOfImage"))
				this.hexValOfImage = jsonObj.getString("hexValOfImage");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, " UserDetails JsonString after forming AdUser"
				+ toJsonString());

	}

	// "-" marks a field without a value; such fields are left out
	public String toJsonString() {
		// Builds a new object on each call and writes every field except hexValOfImage and
		// attributeList. A fresh AdUser() yields "{}", since objectGUID is null and all other
		// fields hold "-".
		JSONObject jsonObject = new JSONObject();
		try {

			// Null is the only check because objectGUID defaults to null, not "-".
			if (this.objectGUID != null)
				jsonObject.put("objectGUID", this.objectGUID);

			if (this.ouName != null && !"-".equals(this.ouName))
				jsonObject.put("ouName", this.ouName);

			if (this.sAMAccountName != null && !"-".equals(this.sAMAccountName))
				jsonObject.put("sAMAccountName", this.sAMAccountName);
			if (this.userPrincipalName != null && !"-".equals(this.userPrincipalName))
				jsonObject.put("userPrincipalName", this.userPrincipalName);
			if (this.distinguishedName != null && !"-".equals(this.distinguishedName))
				jsonObject.put("distinguishedName", this.distinguishedName);
			if (this.objectSID != null && !"-".equals(this.objectSID))
				jsonObject.put("objectSID", this.objectSID);
			if (this.fullName != null && !"-".equals(this.fullName))
				jsonObject.put("fullName", this.fullName);
			if (this.lockedStatus != null && !"-".equals(this.lockedStatus))
				jsonObject.put("lockedStatus", this.lockedStatus);
			if (this.pwdStatus != null && !"-".equals(this.pwdStatus))
				jsonObject.put("pwdStatus", this.pwdStatus);
			if (this.accountStatus != null && !"-".equals(this.accountStatus))
				jsonObject.put("accountStatus", this.accountStatus);

			if (this.emailId != null && !"-".equals(this.emailId))
				jsonObject.put("emailId", this.emailId);
			if (this.empId != null && !"-".equals(this.empId))
				jsonObject.put("empId", this.empId);
			if (this.telephoneNo != null && !"-".equals(this.telephoneNo))
				jsonObject.put("telephoneNo", this.telephoneNo);
			if (this.department != null && !"-".equals(this.department))
				jsonObject.put("department", this.department);
			if (this.displayName != null && !"-".equals(this.displayName))
				jsonObject.put("displayName", this.displayName);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// After a JSONException the text holds only the keys put before it.
		return jsonObject.toString();
	}
	public String getUserPrincipalName() {
		return userPrincipalName;
	}
	public String getHexValOfImage() {
		return hexValOfImage;
	}
	public String getLockedStatus() {
		return lockedStatus;
	}
	public String getAccountStatus() {
		return accountStatus;
	}
	public String getPwdStatus() {
		return pwdStatus;
	}

	public String getsAMAccountName() {
		return sAMAccountName;
	}

	/**
	 * Each setter stores its argument unchanged. Passing null or "-" makes toJsonString drop that
	 * field from its output.
	 */
	public void setsAMAccountName(String sAMAccountName) {
		this.sAMAccountName = sAMAccountName;
	}

	public String getOuName() {
		return ouName;
	}

	public void setOuName(String ouName) {
		this.ouName = ouName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName= fullName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getObjectGUID() {
		return objectGUID;
	}

	/**
	 * Changing the GUID changes equality and hash, so an instance already in a hash-based
	 * collection stays filed under its old hash.
	 */
	public void setObjectGUID(String objectGUID) {
		this.objectGUID = objectGUID;
	}

	public String getDistinguishedName() {
		return distinguishedName;
	}

	public void setDistinguishedName(String distinguishedName) {
		this.distinguishedName = distinguishedName;
	}

	public void setLockedStatus(String lockedStatus) {
		this.lockedStatus = lockedStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public void setPwdStatus(String pwdStatus) {
		this.pwdStatus = pwdStatus;
	}
	public void setUserPrincipalName(String userPrincipalName) {
		this.userPrincipalName = userPrincipalName;
	}

	public String getObjectSID() {
		return objectSID;
	}

	public void setObjectSID(String objectSID) {
		this.objectSID = objectSID;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getTelephoneNo() {
		return telephoneNo;
	}

	public void setTelephoneNo(String telephoneNo) {
		this.telephoneNo = telephoneNo;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getAttributeList() {
		return attributeList;
	}

	/**
	 * Hash depends on objectGUID only; with a null GUID the result is 31, consistent with equals.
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
	 * Compares objectGUID alone, so two records with the same GUID, or both with null, are equal
	 * whatever their other fields hold. A subclass instance is never equal because of the getClass
	 * check.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AdUser other = (AdUser) obj;
		if (objectGUID == null) {
			if (other.objectGUID != null)
				return false;
		} else if (!objectGUID.equals(other.objectGUID))
			return false;
		return true;
	}

	/**
	 * Reads the upper-case list-row keys. LOGON_NAME goes to userPrincipalName and SID_STRING to
	 * objectSID; contact, status and fullName fields are left unchanged.
	 */
	public void initUserList(JSONObject jsonObj) {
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
			if (jsonObj.has("DISPLAY_NAME"))
				this.displayName = jsonObj.getString("DISPLAY_NAME");
			if (jsonObj.has("SID_STRING"))
				this.objectSID = jsonObj
						.getString("SID_STRING");


			if (jsonObj.has("LOGON_NAME"))
				this.userPrincipalName = jsonObj
						.getString("LOGON_NAME");

			
			// Runs after the reads, so a JSONException skips it and attributeList keeps its prior
			// value.
			this.attributeList= jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}
