/*
 * Represents one workflow request, built either from explicit values or from one JSON list entry,
 * with "-" marking text fields the data did not supply. Identity is the request id alone: equals
 * and hashCode compare only requestId, so two instances with the same id match in list operations
 * such as contains or remove. toJsonString writes a subset of fields back for a selected request
 * and leaves out placeholders. The object also carries per-action values (task, action id, object
 * id, comments) and a RequestObject for its attached objects.
 */
package com.calvodex.admp;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkflowRequest
{
	public static final String TAG = "AdmpApplication";
	/**
	 * toJsonString treats "-" as absent for subject, createdBy and requestType, but not for
	 * requestId.
	 */
	private String requestId = "-";
	private String subject = "-";
	private String description = "-";
	private String requestor = "-";
	private String priority = "-";
	private String creationTime = "-";
	private String workflowStatus = "-";
	private String requestStatus = "-";
	private String requestHistory = "-";
	/**
	 * Null rather than "-", so toJsonString omits createdOn until a value is set.
	 */
	private String createdOn = null;
	private String createdBy = "-";
	private String requestType = String.valueOf(0L);
	private String taskDetailsId = "0";
	private String taskName = "";
	private String requestActionId = "0";
	private String objectUniqueId = "";
	private String comments = "";
	private Integer wfStatus = 0;
	private Integer currentWorkflow = 0;
	Boolean showDiv = Boolean.FALSE;
	private Long requestObjectCount = 0L;
	private JSONArray taskDetails = null;
	private JSONArray successiveTaskDetails = null;
	private RequestObject requestObject = new RequestObject();

	public WorkflowRequest()
	{
		
	}
	
	/**
	 * The id is the third parameter, not the first. Fields not listed here, such as taskDetailsId,
	 * requestActionId and comments, keep their defaults.
	 */
	public WorkflowRequest(String subject, String description, String id, String requester, String priority, String creationTime, JSONArray taskDetails, JSONArray successiveDetails, String workfLowStatus, String requestStatus, Integer wfStatus, String requestHistory, Integer currentWorkflow, boolean showDiv, String createdOn, String createdBy, String requestType)
	{
		this.subject = subject;
		this.requestId = id;
		this.description = description;
		this.requestor = requester;
		this.priority = priority;
		this.creationTime = creationTime;
		this.taskDetails = taskDetails;
		this.successiveTaskDetails = successiveDetails;
		this.workflowStatus = workfLowStatus;
		this.requestStatus = requestStatus;
		this.wfStatus = wfStatus;
		this.createdOn = createdOn;
		this.currentWorkflow = currentWorkflow;
		this.requestType = requestType;
		this.createdBy = createdBy;
		this.requestHistory = requestHistory;
		this.showDiv = showDiv;
	}

	/**
	 * Only seven keys are read and every other field keeps its default. CREATION_TIME fills
	 * createdOn, not creationTime. The first failed read skips every key after it: a non-numeric
	 * REQUEST_ID keeps subject but leaves createdOn, requestType and the rest at their defaults.
	 */
	public WorkflowRequest(JSONObject requestJsonObject)
	{
		try
		{
			if (requestJsonObject.has("SUBJECT"))
			{
				subject = requestJsonObject.getString("SUBJECT");
			}
			if (requestJsonObject.has("REQUEST_ID"))
			{
				// The id is read as a number and stored as text, so 1024 becomes "1024".
				requestId = String.valueOf(requestJsonObject.getLong("REQUEST_ID"));
			}
			if (requestJsonObject.has("CREATION_TIME"))
			{
				createdOn = requestJsonObject.getString("CREATION_TIME");
			}
			if (requestJsonObject.has("REQUEST_TYPE"))
			{
				requestType = requestJsonObject.getString("REQUEST_TYPE");
			}
			if (requestJsonObject.has("FULL_NAME"))
			{
				createdBy = requestJsonObject.getString("FULL_NAME");
			}
			if (requestJsonObject.has("WORKFLOW_STATUS"))
			{
				// get plus valueOf accepts a number or a string here, unlike the getString calls
				// above.
				workflowStatus = String.valueOf(requestJsonObject.get("WORKFLOW_STATUS"));
			}
			if (requestJsonObject.has("STATUS"))
			{
				requestStatus = String.valueOf(requestJsonObject.get("STATUS"));
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

// To get the Selected Request to JSON String.
	public JSONObject toJsonString()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			if (subject != null && !"-".equals(subject))
			{
				jsonObject.put("subject", subject);
			}
			// Only null is checked, so the default "-" is written for a request whose JSON had no
			// REQUEST_ID.
			if (requestId != null)
			{
				jsonObject.put("requestId", requestId);
			}
			if (createdOn != null)
			{
				jsonObject.put("createdOn", createdOn);
			}
			if (createdBy != null && !"-".equals(createdBy))
			{
				jsonObject.put("createdBy", createdBy);
			}
			if (requestType != null && !"-".equals(requestType))
			{
				jsonObject.put("requestType", requestType);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Uses only requestId so that equal requests always hash alike.
		result = prime * result + ((requestId == null) ? 0 : requestId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Starts as true, so two instances of the same class whose ids are both null are equal.
		boolean isEqual = true;
		if (this == obj)
		{
			isEqual = true;
		}
		else if (obj == null)
		{
			isEqual = false;
		}
		else if (getClass() != obj.getClass())
		{
			isEqual = false;
		}
		else
		{
			WorkflowRequest other = (WorkflowRequest) obj;
			if (requestId == null)
			{
				if (other.requestId != null)
				{
					isEqual = false;
				}
			}
			else if (!requestId.equals(other.requestId))
			{
				isEqual = false;
			}
		}
		return isEqual;
	}

	public String getSubject()
	{
		return subject;
	}

	public String getCreatedBy()
	{
		return createdBy;
	}

	public String getRequestType()
	{
		return requestType;
	}

	public String getCreatedOn()
	{
		return createdOn;
	}

	public String getTaskDetailsId()
	{
		return taskDetailsId;
	}

	public String getRequestActionId()
	{
		return requestActionId;
	}

	public String getRequestId()
	{
		return requestId;
	}

	public void setRequestId(String requestId)
	{
		this.requestId = requestId;
	}

	public void setTaskDetailsId(String taskDetailsId)
	{
		this.taskDetailsId = taskDetailsId;
	}

	public void setRequestActionId(String requestActionId)
	{
		this.requestActionId = requestActionId;
	}

	public JSONArray getTaskDetails()
	{
		return taskDetails;
	}

	public JSONArray getSuccessiveTaskDetails()
	{
		return successiveTaskDetails;
	}

	public void setRequestObjectCount(Long value)
	{
		requestObjectCount = value;
	}

	public Integer getWfStatus()
	{
		return wfStatus;
	}

	public String getCreationTime()
	{
		return creationTime;
	}

	public String getDescription()
	{
		return description;
	}

	public String getPriority()
	{
		return priority;
	}

	public String getRequestHistory()
	{
		return requestHistory;
	}

	public String getRequestStatus()
	{
		return requestStatus;
	}

	public String getWorkflowStatus()
	{
		return workflowStatus;
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public String getObjectUniqueId()
	{
		// Wraps the id in a one-element JSON array, so "abc" becomes ["abc"].
		JSONArray objectUniqueIdJsonArray = new JSONArray().put(objectUniqueId);
		return objectUniqueIdJsonArray.toString();
	}

	public void setObjectUniqueId(String uniqueId)
	{
		objectUniqueId = uniqueId;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public void setRequestObject(RequestObject requestObject)
	{
		this.requestObject = requestObject;
	}

	public RequestObject getRequestObject()
	{
		return requestObject;
	}

	public Integer getCurrentWorkflow()
	{
		return currentWorkflow;
	}

	public Boolean getShowDiv()
	{
		return showDiv;
	}
}
