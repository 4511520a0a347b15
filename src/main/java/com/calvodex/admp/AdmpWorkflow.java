/*
 * Holds the state of one paged list of workflow requests: one shared instance, the requests parsed
 * from a JSON response, the requests the user selected or acted on, and the paging counters that
 * index ranges are built from. init reads the total count, request type and admin flag, then
 * rebuilds the request list from the REQUEST_LIST array. initNavigation resets the paging and all
 * three lists to start over. setIncrementPage moves forward one page, and each index getter
 * derives 1-based bounds from page and range; only the load-more end is capped at count.
 */
package com.calvodex.admp;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmpWorkflow
{
	private static final String TAG = "AdmpWorkfLow";
	/**
	 * Created on the first getInstance call; after setInstance(null), the next getInstance builds
	 * a fresh instance with default state.
	 */
	public static AdmpWorkflow admpWorkflow = null;
	private String requestType = String.valueOf(0);
	private String searchText = "";
	private String attributeId = "11001";
	/**
	 * Holds the zero-based offset written by getStartingIndex, not the 1-based value that method
	 * returns.
	 */
	private Integer startIndex = 1;
	private Integer range = 25;
	private Integer page = 0;
	private Integer count = 0;
	private boolean isNavigation = false;
	private boolean ascending = false;
	private ArrayList<WorkflowRequest> requestList = new ArrayList<WorkflowRequest>();
	private ArrayList<WorkflowRequest> selectedRequestList = new ArrayList<WorkflowRequest>();
	private ArrayList<WorkflowRequest> actionAppliedRequestList = new ArrayList<WorkflowRequest>();
	WorkflowRequest request = new WorkflowRequest();
	private boolean isAdmin = true;

	public static AdmpWorkflow getInstance()
	{
		if (admpWorkflow == null)
		{
			admpWorkflow = new AdmpWorkflow();
		}
		return admpWorkflow;
	}

	public static void setInstance(AdmpWorkflow workflowInstance)
	{
		admpWorkflow = workflowInstance;
	}

	/**
	 * Configuration is read before the list, and each step catches its own exceptions, so a
	 * failure in one does not stop the other.
	 */
	public void init(JSONObject workflowJsonObject)
	{
		initConfiguration(workflowJsonObject);
		initRequestList(workflowJsonObject);
	}

	/**
	 * Every key is optional and a missing key keeps the current value, but one wrongly typed value
	 * ends the block: a non-numeric REQUEST_COUNT leaves requestType and isAdmin unchanged.
	 */
	private void initConfiguration(JSONObject workflowJsonObject)
	{
		try
		{
			if (workflowJsonObject.has("REQUEST_COUNT"))
			{
				count = workflowJsonObject.getInt("REQUEST_COUNT");
			}
			if (workflowJsonObject.has("requestType"))
			{
				requestType = workflowJsonObject.getString("requestType");
			}
			if (workflowJsonObject.has("ISADMIN"))
			{
				isAdmin = workflowJsonObject.getBoolean("ISADMIN");
			}
		}
		catch (Exception exception)
		{
			Log.d("ListView", "Exception in workflow init" + exception.getMessage());
			exception.printStackTrace();
		}
	}

	public void initRequestList(JSONObject workflowJsonObject)
	{
		try
		{
			// The list is replaced before parsing, so a response without REQUEST_LIST leaves it
			// empty. If an element fails to parse, the requests parsed before it stay in the list.
			requestList = new ArrayList<WorkflowRequest>();
			if (workflowJsonObject.has("REQUEST_LIST"))
			{
				JSONArray requestListJSONArray = workflowJsonObject.getJSONArray("REQUEST_LIST");
				int length = 0;
				if (requestListJSONArray != null)
				{
					length = requestListJSONArray.length();
				}
				for (int index = 0; index < length; index++)
				{
					// This local shadows the request field, so parsing never changes the request
					// returned by getWFRequest.
					WorkflowRequest request = new WorkflowRequest(requestListJSONArray.getJSONObject(index));
					requestList.add(request);
				}
			}
		}
		catch (JSONException exception)
		{
			Log.d("ListView", "Exception in workflow requests init" + exception.getMessage());
			exception.printStackTrace();
		}
	}

	public void setCount(Integer count)
	{
		this.count = count;
	}

	public ArrayList<WorkflowRequest> getRequestList()
	{
		return requestList;
	}

	public String getRequestType()
	{
		return requestType;
	}

	public String getSearchPattern()
	{
		return searchText;
	}

	public void setSearchPattern(String searchPattern)
	{
		this.searchText = searchPattern;
	}

	public ArrayList<WorkflowRequest> getSelectedRequestList()
	{
		// Only matters after setSelectedRequestList(null), which this turns back into an empty
		// list.
		if (selectedRequestList == null)
		{
			selectedRequestList = new ArrayList<WorkflowRequest>();
		}
		return selectedRequestList;
	}

	public void setSelectedRequestList(ArrayList<WorkflowRequest> requestList)
	{
		this.selectedRequestList = requestList;
	}

	public Integer getRange()
	{
		return range;
	}

	/**
	 * Example with page 2 and range 25: startIndex becomes 50 and 51 is returned.
	 */
	public Integer getStartingIndex()
	{
		startIndex = (page * range);
		return startIndex + 1;
	}

	public Integer getCount()
	{
		return count;
	}

	public boolean isDataExists()
	{
		boolean isDataExists = false;
		if (requestList != null && requestList.size() > 0)
		{
			isDataExists = true;
		}
		return isDataExists;
	}

	public void setIncrementPage()
	{
		page = page + 1;
	}

	/**
	 * Gives the first index of the next page; with page 0 and range 25 it is 26.
	 */
	public int getLoadMoreStartIndex()
	{
		int startIndex = (page + 1) * range + 1;
		return startIndex;
	}

	public Integer getLoadMoreEndIndex()
	{
		// With page 0, range 25 and count 40, 50 is capped to 40. After initNavigation count is 0,
		// so the result is 0.
		int endIndex = (page + 2) * range;
		if (endIndex >= count)
		{
			endIndex = count;
		}
		return endIndex;
	}

	public void setActionAppliedRequestList(ArrayList actionAppliedRequestList)
	{
		this.actionAppliedRequestList = actionAppliedRequestList;
	}

	public ArrayList getActionAppliedRequestList()
	{
		return actionAppliedRequestList;
	}

	public void initNavigation()
	{
		page = 0;
		range = 25;
		startIndex = 1;
		count = 0;
		isNavigation = false;
		requestList = new ArrayList<WorkflowRequest>();
		selectedRequestList = new ArrayList<WorkflowRequest>();
		actionAppliedRequestList = new ArrayList<WorkflowRequest>();
	}

	private JSONArray getSelectedRequestListJsonArray() throws JSONException
	{
		JSONArray selectedRequestListArray = new JSONArray();
		// While count is 0 an empty array is returned even if requests are selected.
		if (count != 0)
		{
			for (WorkflowRequest workflowRequest : selectedRequestList)
			{
				selectedRequestListArray.put(workflowRequest.toJsonString());
			}
		}
		return selectedRequestListArray;
	}

	public Integer getEndIndex()
	{
		// Unlike getLoadMoreEndIndex this is not capped by count; page 1 gives 50.
		return (page + 1) * range;
	}

	public String getAttributeId()
	{
		return attributeId;
	}

	public boolean getSortingOrder()
	{
		return ascending;
	}

	public boolean getNavigation()
	{
		return isNavigation;
	}

	public void setNavigation(boolean navigation)
	{
		isNavigation = navigation;
	}

	public WorkflowRequest getWFRequest()
	{
		return request;
	}

	public void setWFRequest(WorkflowRequest request)
	{
		this.request = request;
	}

	public Boolean isAdmin()
	{
		return isAdmin;
	}
}
