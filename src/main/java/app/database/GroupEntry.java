/*
 * Holds one directory user's identifiers and its selection state as a plain mutable bean. The
 * constructor overwrites every field, so the declared defaults never survive construction. The
 * getters return fields as stored, under names that differ from their setters: for example,
 * setLogonName pairs with getSamAccountName, setSID with getObjectSid and setFullName with
 * getName.
 */
package app.database;

/**
 * Holds one selected user row. It starts checked, unlike CustomGroupView, which starts unchecked.
 */
public class GroupEntry
{

	String logonName = "";
	String ou = "";
	boolean checkBoxValue = true;
	String userPrincipalName = "";
	String objectSID = "";
	String objectGUID = "";
	String distinguishedName = "";
	String fullName = "";

	/**
	 * Arguments are stored as given in the fields ou, userPrincipalName, distinguishedName and the
	 * others. A null argument replaces the empty-string default.
	 */
	public GroupEntry(String logonName, String OU, boolean checkBoxValue, String UPN, String objectSID, String objectGUID, String DN, String fullName)
	{
		this.logonName = logonName;
		this.ou = OU;
		this.checkBoxValue = checkBoxValue;
		this.userPrincipalName = UPN;
		this.objectSID = objectSID;
		this.objectGUID = objectGUID;
		this.distinguishedName = DN;
		this.fullName = fullName;
	}

	public void setLogonName(String logonName)
	{
		this.logonName = logonName;
	}

	/**
	 * Returns the value last given to setLogonName or to the constructor's logonName argument,
	 * with no conversion.
	 */
	public String getSamAccountName()
	{
		return logonName;
	}

	public void setOU(String OU)
	{
		this.ou = OU;
	}

	/**
	 * Returns the value that setOU or the constructor stored in ou.
	 */
	public String getOuName()
	{
		return ou;
	}

	public void setSelected(boolean checkBoxValue)
	{
		this.checkBoxValue = checkBoxValue;
	}

	public boolean isSelected()
	{
		return checkBoxValue;
	}

	public void setUPN(String UPN)
	{
		this.userPrincipalName = UPN;
	}

	public String getUserPrincipalName()
	{
		return userPrincipalName;
	}

	public void setSID(String objectSID)
	{
		this.objectSID = objectSID;
	}

	public String getObjectSid()
	{
		return objectSID;
	}

	public void setGUID(String objectGUID)
	{
		this.objectGUID = objectGUID;
	}

	public String getObjectGuid()
	{
		return objectGUID;
	}

	/**
	 * Sets the distinguished name that getDistinguishedName returns.
	 */
	public void setDN(String DN)
	{
		this.distinguishedName = DN;
	}

	public String getDistinguishedName()
	{
		return distinguishedName;
	}

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	/**
	 * Returns fullName, not logonName; for example, a row built with the full name "A B" returns
	 * "A B" here.
	 */
	public String getName()
	{
		return fullName;
	}
}
