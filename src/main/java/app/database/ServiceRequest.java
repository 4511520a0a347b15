/*
 * Holds one service request's details. Most text fields start as "-" or another placeholder and
 * are filled either by the long constructor from separate values or by the JSON constructor from a
 * server-style object. Each request owns an ObjectPager for paging through its related objects,
 * and that pager can be swapped out with setObjectPager. Two requests count as equal, and hash
 * alike, when their requestId values match, whatever their other fields hold.
 */
package app.database;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceRequest {

    //Basic request information:
    private String requestId = "-";
    private String subject = "-";
    private String description = "-";
    private String site = "-";
    private String priority = "-";
    private String department = "-";

    private String workflowStatus = "-";
    private String status = "-";
    private String historyDetails = "-";
    /**
     * Unlike the other basic fields, this starts as null rather than "-", so getCreationTime
     * returns null unless a constructor supplies CREATION_TIME or a value.
     */
    private String creationTime = null;
    private String requester = "-";

    /**
     * String.valueOf(0L) gives "0", so the default type is the text "0".
     */
    private String requestType = String.valueOf(0L);
    private String taskDetailsId = "0";
    private String taskName = "";
    private String requestActionId = "0";
    private String objectUniqueId = "";

    //More request information:
    private String comments = "";
    private Integer wfStatus = 0;
    private Integer currentWorkflow = 0;

    /**
     * This is package-private and boxed, so classes in the same package can read or overwrite it
     * without the setter-free getter.
     */
    Boolean authorizedToManage = false;

    private Long requestObjectCount = 0L;

    /**
     * Only the long constructor sets these two arrays; after the JSON constructor or the
     * no-argument one, their getters return null.
     */
    private JSONArray taskDetails = null;
    private JSONArray successiveTaskDetails = null;

    /**
     * This is public, so callers can change it directly as well as through the constructors.
     */
    public Long requestMode = 0L;

    /**
     * Each instance starts with its own empty pager (page size 25, page index 0).
     */
    private ObjectPager objectPager = new ObjectPager();
    /**
     * This is a primitive, so it is false until the long constructor sets it; getSameAsRequester
     * boxes it.
     */
    private boolean sameAsRequester;

    public ServiceRequest() {}

    /**
     * The address argument is stored as site. Comments, objectUniqueId, taskDetailsId, taskName,
     * requestActionId and requestObjectCount keep their defaults here.
     */
    public ServiceRequest(String subject, String description, String requestId, String address, String priority, String department,
                          JSONArray taskDetails, JSONArray successiveTaskDetails, String workflowStatus, String status, Integer wfStatus,
                          String historyDetails, Integer currentWorkflow, boolean authorizedToManage,
                          String creationTime,
                          String requester,
                          String type,
                          boolean sameAsRequester,
                          Long requestMode
                          ) {

        this.subject = subject;
        this.requestId = requestId;
        this.description = description;
        this.site = address;
        this.priority = priority;
        this.department = department;
        this.taskDetails = taskDetails;
        this.successiveTaskDetails = successiveTaskDetails;

        this.workflowStatus = workflowStatus;
        this.status = status;
        this.wfStatus = wfStatus;

        this.creationTime = creationTime;

        this.currentWorkflow = currentWorkflow;
        this.requestType = type;

        this.requester = requester;

        this.historyDetails = historyDetails;

        this.authorizedToManage = authorizedToManage;

        this.sameAsRequester = sameAsRequester;

        this.requestMode = requestMode;
    }

    public ServiceRequest(JSONObject obj) {


        // One try block covers every key, so if one key fails, none of the later keys are read and
        // they keep their defaults. For example, an unreadable REQUEST_ID leaves creationTime,
        // requester, status and the rest untouched. The error is printed, not thrown.
        try {

            if (obj.has("SUBJECT")) {
                // SUBJECT may be a nested object or plain text. {"SUBJECT":{"VALUE":"Printer"}}
                // yields "Printer". With {"SUBJECT":"Printer"}, getJSONObject throws and the
                // fallback reads the string. If the fallback fails too, control goes to the outer
                // catch.
                try {
                    this.subject = obj.getJSONObject("SUBJECT").getString("VALUE");
                } catch (Exception e) {
                    this.subject = obj.getString("SUBJECT");
                }
            }

            if (obj.has("REQUEST_ID")) {
                // The id is read as a long and then stored as text, so 1234 becomes "1234".
                this.requestId = String.valueOf(obj.getLong("REQUEST_ID"));
            }

            if (obj.has("CREATION_TIME")) {
                this.creationTime = obj.getString("CREATION_TIME");
            }

            if (obj.has("REQUEST_TYPE")) {
                this.requestType = obj.getString("REQUEST_TYPE");
            }

            if (obj.has("REQUESTER")) {
                this.requester = obj.getString("REQUESTER");
            }

            if (obj.has("WORKFLOW_STATUS")) {
                // get plus String.valueOf accepts any JSON value, so a number 2 is stored as "2"
                // and a string stays as it is.
                this.workflowStatus = String.valueOf(obj.get("WORKFLOW_STATUS"));
            }


            if (obj.has("STATUS")) {
                this.status = String.valueOf(obj.get("STATUS"));
            }

            if (obj.has("REQUEST_MODE")) {
                // Unlike the status fields, this needs a numeric value; otherwise the outer catch
                // ends parsing here.
                this.requestMode = obj.getLong("REQUEST_MODE");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setRequestActionId(String requestActionId) {
        this.requestActionId = requestActionId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setObjectPager(ObjectPager objectPager) {
        this.objectPager = objectPager;
    }

    public void setRequestObjectCount(Long requestObjectCount) {
        this.requestObjectCount = requestObjectCount;
    }

    public void setTaskDetailsId(String taskDetailsId) {
        this.taskDetailsId = taskDetailsId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getComments() {
        return comments;
    }

    public String getRequester() {
        return requester;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getDepartment() {
        return department;
    }

    public Integer getCurrentWorkflow() {
        return currentWorkflow;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ServiceRequest other = (ServiceRequest) obj;
        // Two requests with null ids are equal. A null id never equals a non-null one.
        if (requestId == null) {
            if (other.requestId != null)
                return false;
        } else if (!requestId.equals(other.requestId))
            return false;
        return true;
    }

    public Boolean getSameAsRequester() {
        return sameAsRequester;
    }

    public String getObjectUniqueId() {
        // Wraps the whole objectUniqueId string as a single array element, so "a,b" becomes
        // ["a,b"], not two entries.
        return new JSONArray().put(objectUniqueId).toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses only requestId, to stay consistent with equals. A null id hashes to 31 * 1 + 0 =
        // 31.
        result = prime * result + ((requestId == null) ? 0 : requestId.hashCode());
        return result;
    }

    public String getPriority() {
        return priority;
    }

    public String getRequestActionId() {
        return requestActionId;
    }

    public String getHistoryDetails() {
        return historyDetails;
    }

    public String getRequestId() {
      return requestId;
    }

    public Long getRequestMode() {
        return requestMode;
    }

    public ObjectPager getObjectPager() {
        return objectPager;
    }

    public String getStatus() {
        return status;
    }

    public String getRequestType() {
      return requestType;
    }

    public Boolean getAuthorizedToManage() {
        return authorizedToManage;
    }

    public String getSubject() {
        return subject;
    }

    public JSONArray getSuccessiveTaskDetails() {
        return successiveTaskDetails;
    }

    public JSONArray getTaskDetails() {
        return taskDetails;
    }

    public String getTaskDetailsId() {
        return taskDetailsId;
    }

    public String getTaskName() {
        return taskName;
    }

    public Integer getWfStatus() {
        return wfStatus;
    }

    public String getWorkflowStatus() {
        return workflowStatus;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * The value is kept as one string; getObjectUniqueId later wraps it as a single JSON array
     * element.
     */
    public void setObjectUniqueId(String objectUniqueId) {
        this.objectUniqueId = objectUniqueId;
    }
}
