/*
 * Holds the objects attached to one workflow request, parsed from a JSON response, along with the
 * page state used to fetch them range items at a time. init reads OBJECT_COUNT and OBJECT_LIST.
 * setIncrementPage advances the page that the index getters build on, and initNavigation clears
 * the list and paging but keeps count. getAttributeId picks an attribute code from the action id
 * given to setRequestActionId.
 */
package com.calvodex.admp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestObject
{
	public static final String TAG = "RequestObjectList";
	private String attributeId = "3016";
	private String requestId = null;
	private String requestActionId = "";
	private Integer range = 25;
	private Integer page = 0;
	private Long count = 0L;
	private boolean ascending = true;
	private boolean isNavigation = false;
	private ArrayList requestObjectList = new ArrayList();

	public void init(JSONObject requestJsonObject)
	{
		// Both keys are optional; if OBJECT_COUNT has the wrong type, the exception skips reading
		// the list.
		try
		{
			if (requestJsonObject.has("OBJECT_COUNT"))
			{
				count = requestJsonObject.getLong("OBJECT_COUNT");
			}
			if (requestJsonObject.has("OBJECT_LIST"))
			{
				setRequestObjectList(requestJsonObject.getJSONArray("OBJECT_LIST"));
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public void setRequestObjectList(JSONArray objectList)
	{
		// Replaced first, so a failing element leaves only the objects that came before it.
		requestObjectList = new ArrayList();
		try
		{
			for (int i = 0; i < objectList.length(); i++)
			{
				requestObjectList.add(objectList.getJSONObject(i));
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public void setCount(Long value)
	{
		count = value;
	}

	public Long getCount()
	{
		return count;
	}

	public void setIncrementPage()
	{
		page = page + 1;
	}

	public void initNavigation()
	{
		range = 25;
		page = 0;
		isNavigation = false;
		requestObjectList = new ArrayList();
	}

	public boolean isDataExist()
	{
		boolean isExist = false;
		if (requestObjectList.size() > 0)
		{
			isExist = true;
		}
		return isExist;
	}

	public ArrayList getRequestObjectList()
	{
		return requestObjectList;
	}

	public void setRequestId(String requestId)
	{
		this.requestId = requestId;
	}

	public String getRequestId()
	{
		return requestId;
	}

	public Integer getStartingIndex()
	{
		// Example with page 1 and range 25: 26.
		return page * range + 1;
	}

	public Integer getLoadMoreStartIndex()
	{
		Integer loadMoreStartIndex = page + 1;
		return loadMoreStartIndex * range + 1;
	}

	public String getAttributeId()
	{
		// setRequestActionId must be given a numeric string first, because parseInt throws
		// NumberFormatException on the default empty string.
		Integer actionId = Integer.parseInt(requestActionId);
		// The field keeps the last match, so an id outside every range returns the previous
		// result. For example, 5 and then 20 both return "1010", while 20 alone returns "3016".
		if (actionId >= 1 && actionId <= 9)
		{
			attributeId = "1010";
		}
		else if (actionId >= 41 && actionId <= 42)
		{
			attributeId = "2001";
		}
		else if (actionId >= 31 && actionId <= 34)
		{
			attributeId = "3001";
		}
		else if (actionId == 51)
		{
			attributeId = "10008";
		}
		return attributeId;
	}

	public Integer getRange()
	{
		return range;
	}

	public boolean getAscending()
	{
		return ascending;
	}

	public void setRequestActionId(String requestActionId)
	{
		this.requestActionId = requestActionId;
	}

	public void setIsNavigation(boolean isNavigation)
	{
		this.isNavigation = isNavigation;
	}

	public boolean getNavigation()
	{
		return isNavigation;
	}
}
