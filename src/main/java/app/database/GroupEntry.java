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

	public String getLogonName()
	{
		return logonName;
	}

	public void setOU(String OU)
	{
		this.ou = OU;
	}

	public String getOU()
	{
		return ou;
	}

	public void setCheckBoxValue(boolean checkBoxValue)
	{
		this.checkBoxValue = checkBoxValue;
	}

	public boolean getCheckBoxValue()
	{
		return checkBoxValue;
	}

	public void setUPN(String UPN)
	{
		this.userPrincipalName = UPN;
	}

	public String getUPN()
	{
		return userPrincipalName;
	}

	public void setSID(String objectSID)
	{
		this.objectSID = objectSID;
	}

	public String getSID()
	{
		return objectSID;
	}

	public void setGUID(String objectGUID)
	{
		this.objectGUID = objectGUID;
	}

	public String getGUID()
	{
		return objectGUID;
	}

	/**
	 * Sets the distinguished name that getDN returns.
	 */
	public void setDN(String DN)
	{
		this.distinguishedName = DN;
	}

	public String getDN()
	{
		return distinguishedName;
	}

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	public String getFullName()
	{
		return fullName;
	}
}
