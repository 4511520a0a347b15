package app.database;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceRequest {

    //Basic request information:
    private String requestId = "-";
    private String subject = "-";
    private String approverName = "-";
    private String site = "-";
    private String priority = "-";
    private String department = "-";

    private String workflowStatus = "-";
    private String status = "-";
    private String description = "-";
    private String creationTime = null;
    private String requester = "-";

    /**
     * Holds "0" until a REQUEST_TYPE or the full constructor sets it.
     */
    private String requestType = String.valueOf(0L);
    private String assignee = "0";
    private String reviewer = "";
    private String lastModifier = "0";
    private String tags = "";

    //More request information:
    private String note = "";
    private Integer level = 0;
    private Integer rank = 0;

    /**
     * Package-private, unlike the other fields, so classes in app.database can set it directly.
     */
    Boolean urgent = false;

    private Long sequence = 0L;

    private JSONArray attachments = null;
    private JSONArray history = null;

    /**
     * Public and settable from outside; getRequestMode returns the same field.
     */
    public Long requestMode = 0L;

    /**
     * Each request starts with its own pager unless setObjectPager swaps in a shared one.
     */
    private ObjectPager objectPager = new ObjectPager();
    private boolean approved;

    public ServiceRequest() {}

    /**
     * The address argument is stored as site and pr as priority. Note, tags, assignee, reviewer,
     * lastModifier and sequence keep their defaults here.
     */
    public ServiceRequest(String subject, String approverName, String requestId, String address, String pr, String department,
                          JSONArray attachments, JSONArray history, String workflowStatus, String status, Integer level,
                          String description, Integer rank, boolean urgent,
                          String creationTime,
                          String requester,
                          String type,
                          boolean approved,
                          Long requestMode
                          ) {

        this.subject = subject;
        this.requestId = requestId;
        this.approverName = approverName;
        this.site = address;
        this.priority = pr;
        this.department = department;
        this.attachments = attachments;
        this.history = history;

        this.workflowStatus = workflowStatus;
        this.status = status;
        this.level = level;

        this.creationTime = creationTime;

        this.rank = rank;
        this.requestType = type;

        this.requester = requester;

        this.description = description;

        this.urgent = urgent;

        this.approved = approved;

        this.requestMode = requestMode;
    }

    public ServiceRequest(JSONObject obj) {


        // One try covers all fields, so a type mismatch on any key stops parsing there: earlier
        // fields stay set and later ones keep their defaults.
        try {

            if (obj.has("SUBJECT")) {
                // SUBJECT may arrive either as an object with a VALUE entry or as a plain string;
                // the inner catch tries the string form.
                try {
                    this.subject = obj.getJSONObject("SUBJECT").getString("VALUE");
                } catch (Exception e) {
                    this.subject = obj.getString("SUBJECT");
                }
            }

            if (obj.has("REQUEST_ID")) {
                // Read as a number and stored as text, so an id like 42 becomes "42"; a
                // non-numeric REQUEST_ID throws and ends parsing.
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
                // String.valueOf accepts a number or a string, so either JSON type is stored as
                // text.
                this.workflowStatus = String.valueOf(obj.get("WORKFLOW_STATUS"));
            }


            if (obj.has("STATUS")) {
                this.status = String.valueOf(obj.get("STATUS"));
            }

            if (obj.has("REQUEST_MODE")) {
                this.requestMode = obj.getLong("REQUEST_MODE");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setLastModifier(String lastModifier) {
        this.lastModifier = lastModifier;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setObjectPager(ObjectPager objectPager) {
        this.objectPager = objectPager;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getNote() {
        return note;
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

    public Integer getRank() {
        return rank;
    }

    public String getApproverName() {
        return approverName;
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
        // Equality and hashCode use only requestId; two requests with the same id count as equal
        // whatever their other fields hold, so both methods must change together.
        if (requestId == null) {
            if (other.requestId != null)
                return false;
        } else if (!requestId.equals(other.requestId))
            return false;
        return true;
    }

    public Boolean getApproved() {
        return approved;
    }

    public String getTags() {
        // Wraps the whole tags string as a single array element, so "a,b" becomes ["a,b"], not two
        // entries.
        return new JSONArray().put(tags).toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Same formula as the generated form: a null requestId yields 31, otherwise 31 plus the
        // string hash.
        result = prime * result + ((requestId == null) ? 0 : requestId.hashCode());
        return result;
    }

    public String getPriority() {
        return priority;
    }

    public String getLastModifier() {
        return lastModifier;
    }

    public String getDescription() {
        return description;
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

    public Boolean getUrgent() {
        return urgent;
    }

    public String getSubject() {
        return subject;
    }

    public JSONArray getHistory() {
        return history;
    }

    public JSONArray getAttachments() {
        return attachments;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getReviewer() {
        return reviewer;
    }

    public Integer getLevel() {
        return level;
    }

    public String getWorkflowStatus() {
        return workflowStatus;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
