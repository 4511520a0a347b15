/*
 * Holds one process-wide list of service requests, along with its paging, search, sort and admin
 * state, reached through getInstance. A server reply goes through parseResponse, which reads the
 * count, request type and admin flag and then rebuilds the request list from REQUEST_LIST. The
 * paging methods compute one-based row numbers from pageNumber and pageSize. reset returns paging
 * and the lists to their starting values.
 */
package app.database;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkflowManager {

    /**
     * Public and replaceable through setInstance. getInstance creates a new manager only when this
     * is null.
     */
    public static WorkflowManager instance;
    /**
     * Holds the text "0" until parseSummary or setRequestType changes it.
     */
    private String requestType = String.valueOf(0);
    private String searchText = "";
    private String attributeId = "11001";
    /**
     * Stores the zero-based offset written by computeRowStart, not the one-based row that method
     * returns. reset sets it to 1.
     */
    private Integer rowStart = 1;
    private Integer pageSize = 25;
    private Integer pageNumber = 0;
    private Integer requestCount = 0;
    private boolean navigation = false;
    private boolean ascending = false;
    private ArrayList<ServiceRequest> requests = new ArrayList();
    private ArrayList<ServiceRequest> selectedRequests = new ArrayList();
    private ArrayList archivedRequests = new ArrayList();
    ServiceRequest currentRequest = new ServiceRequest();

    /**
     * Starts as true and changes only when a reply carries ISADMIN.
     */
    private boolean admin = true;

    public static WorkflowManager getInstance() {
        if (instance == null) {
            instance = new WorkflowManager();
        }
        return instance;
    }

    private void parseSummary(JSONObject requestList) {
        try {
            // Each key is optional, and a missing key keeps the previous count, type or admin
            // flag.
            if (requestList.has("REQUEST_COUNT")) {
                this.requestCount = requestList.getInt("REQUEST_COUNT");
            }
            if (requestList.has("requestType")) {
                this.requestType = requestList.getString("requestType");
            }
            if (requestList.has("ISADMIN")) {
                this.admin = requestList.getBoolean("ISADMIN");
            }
        } catch (Exception ex) {
            Log.d("ListView", "Exception in workflow init" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public static void setInstance(WorkflowManager instance) {
        WorkflowManager.instance = instance;
    }

    public void setRequestType(String type) {
        this.requestType = type;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSelectedRequests(ArrayList<ServiceRequest> selectedRequests) {
        this.selectedRequests = selectedRequests;
    }

    public void setCurrentRequest(ServiceRequest currentRequest) {
        this.currentRequest = currentRequest;
    }

    public ArrayList getArchivedRequests() {
        return this.archivedRequests;
    }

    public String getAttributeId() {
        return this.attributeId;
    }

    public Integer getRequestCount() {
        return this.requestCount;
    }

    public Integer getPageEndRow() {
        // Last row of the current page; for example, page 0 with size 25 gives 25.
        return (this.pageNumber + 1) * this.pageSize;
    }

    public Integer getPageEndClamped() {
        // Looks one page further than getPageEndRow and caps the result at the total count. Page 0
        // with size 25 gives 50, which becomes 40 when requestCount is 40 and stays 50 when it is
        // 100.
        int pageEnd = (this.pageNumber + 2) * this.pageSize;
        if (pageEnd >= this.requestCount) {
            return this.requestCount;
        }
        return pageEnd;
    }

    public int getNextRowStart() {
        // First row of the next page; for example, page 0 with size 25 gives 26.
        return (this.pageNumber + 1) * this.pageSize + 1;
    }

    public boolean isNavigation() {
        return this.navigation;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public ArrayList<ServiceRequest> getRequests() {
        return this.requests;
    }

    public String getRequestType() {
        return this.requestType;
    }

    public String getSearchText() {
        return this.searchText;
    }

    public ArrayList<ServiceRequest> getSelectedRequests() {
        // Recreates the list if setSelectedRequests stored null.
        if (this.selectedRequests == null) {
            this.selectedRequests = new ArrayList();
        }
        return this.selectedRequests;
    }

    public boolean isAscending() {
        return this.ascending;
    }

    public Integer computeRowStart() {
        // For example, page 2 with size 25 stores 50 and returns 51.
        this.rowStart = (this.pageNumber * this.pageSize);
        return this.rowStart + 1;
    }

    public ServiceRequest getCurrentRequest() {
        return this.currentRequest;
    }

    public void parseResponse(JSONObject requestList) {
        parseSummary(requestList);
        parseRequests(requestList);
    }

    /**
     * Leaves the request type, search text, admin flag, sort order and current request as they
     * were.
     */
    public void reset() {
        this.pageNumber = 0;
        this.pageSize = 25;
        this.rowStart = 1;
        this.requestCount = 0;
        this.navigation = false;
        this.requests = new ArrayList();
        this.selectedRequests = new ArrayList();
        this.archivedRequests = new ArrayList();
    }

    public void parseRequests(JSONObject requestList) {
        try {
            // The list is replaced before the key check, so a reply without REQUEST_LIST empties
            // it. An element that getJSONObject rejects ends the loop, keeping only the requests
            // before it.
            this.requests = new ArrayList();
            if (requestList.has("REQUEST_LIST")) {
                JSONArray resultList = requestList.getJSONArray("REQUEST_LIST");

                int len = 0;
                if (resultList != null) {
                    len = resultList.length();
                }
                for (int i = 0; i < len; i++) {
                    ServiceRequest request = new ServiceRequest(resultList.getJSONObject(i));
                    this.requests.add(request);
                }
            }
        } catch (JSONException ex) {
            Log.d("ListView", "Exception in workflow requests init" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public Boolean getAdmin() {
        return this.admin;
    }

    public boolean hasRequests() {
        // Returns false for a null list as well as for an empty one.
        return (this.requests != null) && (this.requests.size() > 0);
    }

    public void setArchivedRequests(ArrayList archivedRequests) {
        this.archivedRequests = archivedRequests;
    }

    public void incrementPage() {
        // The row methods read pageNumber, so call them after moving the page.
        this.pageNumber += 1;
    }

    public void setNavigation(boolean navigation) {
        this.navigation = navigation;
    }
}
