/*
 * Holds one group row of a selectable list as a mutable bean. The constructor overwrites every
 * field, so the defaults apply to nothing built through it. getName and getGroupName both return
 * groupName, and getDistinguishedName returns what setgroupDN stored.
 */
package app.database;

/**
 * Holds one row of a group list: the group's name, DN, SID, scope, check state and an int id.
 */
public class GroupItem
{
	String groupName = "";
	String groupDN = "";
	String groupSID = "";
	String groupScope = "";
	boolean checkBoxValue = false;
	int id = 0;

	/**
	 * Fields are stored exactly as passed, with no null checks. Passing null replaces the
	 * empty-string defaults.
	 */
	public GroupItem(String groupName, String groupDN, String groupSID, String groupScope, boolean checkBoxValue, int id)
	{
		this.groupName = groupName;
		this.groupDN = groupDN;
		this.groupSID = groupSID;
		this.groupScope = groupScope;
		this.checkBoxValue = checkBoxValue;
		this.id = id;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public String getName()
	{
		return groupName;
	}

	/**
	 * This setter uses a lower-case g and writes the value that getDistinguishedName returns.
	 */
	public void setgroupDN(String groupDN)
	{
		this.groupDN = groupDN;
	}

	public String getDistinguishedName()
	{
		return groupDN;
	}

	public void setGroupSID(String groupSID)
	{
		this.groupSID = groupSID;
	}

	public String getSid()
	{
		return groupSID;
	}

	public void setSelected(boolean checkBoxValue)
	{
		this.checkBoxValue = checkBoxValue;
	}

	public boolean isSelected()
	{
		return checkBoxValue;
	}

	public void setGroupScope(String groupScope)
	{
		this.groupScope = groupScope;
	}

	public String getGroupScope()
	{
		return groupScope;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Returns id despite its name; for example, a GroupItem built with id 3 returns 3 until setId
	 * changes it.
	 */
	public int getListType()
	{
		return id;
	}
}
