/*
 * Keeps the paging, sorting, search and result state for one directory list. A static table maps
 * list code names to shared instances, and a static block seeds one instance per user and computer
 * list code. Server replies come in through parseResponse, which reads the summary and then builds
 * both DirectoryEntry and DirectoryUser lists from the same "UsersList" array. Tabular "rowData"
 * replies go through parseObjectRows and parseUserRows instead. Callers move pages with
 * incrementPageIndex or setPageIndex and then ask computeStartRow or getNextRow for row numbers.
 * reset restores paging, while clear drops the lists and the search text.
 */
package app.database;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppUtil;

public class DirectoryListData {

    /**
     * Every caller of lookup shares this table, so a code name returns the same object each time
     * and changes made through it persist. Hashtable rejects null keys and null values.
     */
    static private Hashtable<String, DirectoryListData> lookupCache = new Hashtable<String, DirectoryListData>();
    /**
     * Rows per page. Together with pageIndex it drives the row numbers; for example, index 0
     * covers rows 1 to 50.
     */
    int pageSize = 50;
    int startRow = 1;
    int pageIndex = 0;
    String domainName;
    String searchValue = "";
    String sortAttribute = "SAM_ACCOUNT_NAME";
    String sortOrder = "ascending";
    private String groupName;
    private String filter;
    private String searchFilter;
    private String pageEnd;
    private String pageCookie;

    /**
     * Total row count from the server. It is set only when a reply carries "count"; otherwise the
     * previous value stays.
     */
    Integer count = 0;
    /**
     * Per-list request timeout, changed by setTimeout. reset restores the literal 7000 and does
     * not read defaultTimeout.
     */
    Integer timeout = 7000;
    Integer defaultTimeout = 7000;
    /**
     * Starts at 1 and grows by 100 with each nextBatch call (1, 101, 201). resetBatch returns it
     * to 1.
     */
    int batch = 1;
    int retryCount = 1;
    int loadCount = 1;
    int groupCount = 0;
    int errorCount = 0;
    boolean pending = false;
    boolean includeDisabled = false;

    /**
     * Changed only through setReady and read only by isReady.
     */
    private boolean ready;



    /**
     * Rebuilt by parseObjects and parseObjectRows and replaced by reset and clear. hasObjects
     * tests this list.
     */
    ArrayList<DirectoryEntry> objects = new ArrayList<DirectoryEntry>();
    ArrayList<DirectoryEntry> selectedObjects = new ArrayList<DirectoryEntry>();
    ArrayList<JSONObject> rawObjects = new ArrayList<JSONObject>();
    ArrayList<DirectoryUser> users = new ArrayList<DirectoryUser>();
    ArrayList<DirectoryUser> selectedUsers = new ArrayList<DirectoryUser>();
    ArrayList<JSONObject> rowsJson = new ArrayList<JSONObject>();
    ArrayList<GroupEntry> groups = new ArrayList<GroupEntry>();

    ArrayList<GroupItem> pendingRequests = new ArrayList<GroupItem>();
    ArrayList<GroupItem> completedRequests = new ArrayList<GroupItem>();
    ArrayList<GroupItem> rejectedRequests = new ArrayList<GroupItem>();
    ArrayList<GroupItem> draftRequests = new ArrayList<GroupItem>();
    ArrayList<ResultItem> groupResults = new ArrayList<ResultItem>();
    ArrayList<GroupItem> cancelledRequests = new ArrayList<GroupItem>();
    ArrayList<GroupItem> forwardedRequests = new ArrayList<GroupItem>();
    ArrayList<String> selectedIds = new ArrayList<String>();
    ArrayList<GroupItem> historyRequests = new ArrayList<GroupItem>();
    ArrayList<GroupItem> archivedRequests = new ArrayList<GroupItem>();
    ArrayList<GroupItem> reviewRequests = new ArrayList<GroupItem>();
    ArrayList<GroupItem> workflowRequests = new ArrayList<GroupItem>();

    // Preset list data per code name: user lists sort by account name, computer lists by computer name.
    static {
        // Each user code gets its own fresh instance. A code that also appears among the computer
        // codes is overwritten by the second loop with an instance that sorts by COMPUTER_NAME.
        String[] codeNames = AppUtil.getUserListCodes();
        int length = codeNames.length;
        DirectoryListData data;

        for (int index = 0; index < length; index++) {
            String codeName = codeNames[index];
            data = new DirectoryListData();
            data.setSortAttribute("SAM_ACCOUNT_NAME");
            lookupCache.put(codeName, data);
        }

        codeNames = AppUtil.getComputerListCodes();
        length = codeNames.length;

        for (int index = 0; index < length; index++) {
            String codeName = codeNames[index];
            data = new DirectoryListData();
            data.setSortAttribute("COMPUTER_NAME");
            lookupCache.put(codeName, data);
        }
    }

    private void parseSummary(JSONObject requestList) {
        try {

            // Both keys are optional. A missing key keeps the previous count or domain name.
            if (requestList.has("count")) {
                this.count = requestList.getInt("count");
            }
            if (requestList.has("domainName")) {
                this.domainName = requestList.getString("domainName");
            }
        } catch (JSONException ex) {
            Log.d("ListView", "Exception in ADObject init" + ex.getMessage());
            ex.printStackTrace();
        }
    }


    /**
     * Replaces any instance already stored under the code name, so later lookups return the new
     * one.
     */
    public static void putCache(String codeName, DirectoryListData data) {
        lookupCache.put(codeName, data);
    }

    /**
     * Returns null for a code name that was never seeded or put.
     */
    public static DirectoryListData lookup(String codeName) {
        return (DirectoryListData) lookupCache.get(codeName);
    }

    public String getSearchValue() {
        return this.searchValue;
    }

    public void setWorkflowRequests(ArrayList<GroupItem> workflowRequests) {
        this.workflowRequests = workflowRequests;
    }

    /**
     * Recreates the list if setSelectedUsers stored null, so callers always get a list they can
     * add to.
     */
    public ArrayList<DirectoryUser> getSelectedUsers() {
        if (this.selectedUsers == null) {
            this.selectedUsers = new ArrayList<DirectoryUser>();
        }
        return this.selectedUsers;
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public ArrayList<GroupEntry> getGroups() {
        return this.groups;
    }

    public ArrayList<DirectoryEntry> getSelectedObjects() {
        if (this.selectedObjects == null) {
            this.selectedObjects = new ArrayList<DirectoryEntry>();
        }
        return this.selectedObjects;
    }

    public String getSortAttribute() {
        return this.sortAttribute;
    }

    public String getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Page index 0 gives row 1; otherwise index times page size plus one, e.g. index 2 with size
     * 50 gives 101, matching getNextRow.
     */
    public int computeStartRow() {
        // Also writes the computed row into startRow as a side effect.
        this.startRow = (this.pageIndex * this.pageSize) + 1;
        return this.startRow == 0 ? this.startRow + 1 : this.startRow;
    }

    public ArrayList<GroupItem> getWorkflowRequests() {
        return this.workflowRequests;
    }

    public ArrayList<String> getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * The summary is read first. Objects and users are then both built from the same "UsersList"
     * array, so each element yields one DirectoryEntry and one DirectoryUser.
     */
    public void parseResponse(JSONObject requestList) {
        parseSummary(requestList);
        parseObjects(requestList);
        parseUsers(requestList);
    }

    public void parseUsers(JSONObject requestList) {
        try {
            // getJSONArray throws when "UsersList" is absent, so control reaches the catch before
            // the list is replaced and the previous users stay.
            JSONArray resultList = requestList.getJSONArray("UsersList");

            this.users = new ArrayList();
            int len = 0;
            if (resultList != null) {
                len = resultList.length();
            }
            // Each element must be a JSON object. A bad element ends the loop through the catch,
            // and the users added before it are kept.
            for (int i = 0; i < len; i++) {
                DirectoryUser user = new DirectoryUser();
                user.parseUser(resultList.getJSONObject(i));
                this.users.add(user);
            }
        } catch (JSONException ex) {
            Log.d("ListView", "Exception in ADObject init" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Restores only paging, count, objects, timeout and the disabled flag. Users, selections,
     * search value, sort attribute and batch keep their values.
     */
    public void reset() {
        this.pageIndex = 0;
        this.pageSize = 50;
        this.startRow = 1;
        this.count = 0;
        this.objects = new ArrayList();
        this.timeout = 7000;
        this.includeDisabled = false;
    }

    public void parseUserRows(JSONObject requestList) {
        try {
            if (requestList.has("count")) {
                this.count = requestList.getInt("count");
            }
            // Without "rowData" the users list is left as it was.
            if (requestList.has("rowData")) {
                JSONArray resultList = requestList.getJSONArray("rowData");

                this.users = new ArrayList();
                int len = 0;
                if (resultList != null) {
                    len = resultList.length();
                }
                for (int i = 0; i < len; i++) {
                    JSONArray row = resultList.getJSONArray(i);
                    // Rows are positional arrays: column 1 becomes the account name and column 3
                    // the computer name, and the other fields are "-". Every such user gets the
                    // GUID "-", so they all compare equal to one another.
                    DirectoryUser entry = new DirectoryUser("-", "-", row.getString(1), "-", row.getString(3), "-", "{}");

                    this.users.add(entry);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void parseObjectRows(JSONObject requestList) {
        try {
            if (requestList.has("count")) {
                this.count = requestList.getInt("count");
            }
            if (requestList.has("rowData")) {
                JSONArray resultList = requestList.getJSONArray("rowData");

                this.objects = new ArrayList();
                int len = 0;
                if (resultList != null) {
                    len = resultList.length();
                }
                for (int i = 0; i < len; i++) {
                    JSONArray row = resultList.getJSONArray(i);
                    // Column 1 becomes the account name and column 0 the display name. rawJson is
                    // "-" here rather than "{}", and the shared GUID "-" makes all these entries
                    // equal.
                    DirectoryEntry entry = new DirectoryEntry("-", "-", row.getString(1), "-", row.getString(0), "-", "-", "-");

                    this.objects.add(entry);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void parseObjects(JSONObject requestList) {
        try {
            // As in parseUsers, a missing "UsersList" leaves the previous objects in place.
            JSONArray resultList = requestList.getJSONArray("UsersList");

            this.objects = new ArrayList();
            int len = 0;
            if (resultList != null) {
                len = resultList.length();
            }
            for (int i = 0; i < len; i++) {
                DirectoryEntry entry = new DirectoryEntry();
                entry.parseObject(resultList.getJSONObject(i));
                this.objects.add(entry);
            }
        } catch (JSONException ex) {
            Log.d("ListView", "Exception in ADObject init" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean hasObjects() {
        // Returns false for a null list as well as for an empty one.
        return (this.objects != null) && (this.objects.size() > 0);
    }

    public boolean isIncludeDisabled() {
        return this.includeDisabled;
    }

    public boolean isPending() {
        return this.pending;
    }

    public void resetBatch() {
        this.batch = 1;
    }

    /**
     * Replaces every list except workflowRequests with a new empty one, and clears the search text
     * and page end. Paging, count, sort attribute and batch are untouched.
     */
    public void clear() {
        this.objects = new ArrayList();
        this.selectedObjects = new ArrayList();
        this.rawObjects = new ArrayList();
        this.users = new ArrayList();
        this.selectedUsers = new ArrayList();
        this.rowsJson = new ArrayList();
        this.groups = new ArrayList();
        this.pendingRequests = new ArrayList();
        this.completedRequests = new ArrayList();
        this.rejectedRequests = new ArrayList();
        this.draftRequests = new ArrayList();
        this.groupResults = new ArrayList();
        this.cancelledRequests = new ArrayList();
        this.forwardedRequests = new ArrayList();
        this.selectedIds = new ArrayList();
        this.historyRequests = new ArrayList();
        this.archivedRequests = new ArrayList();
        this.reviewRequests = new ArrayList();

        this.searchValue = "";
        this.pageEnd = "";
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setPageEnd(int end) {
        // Exactly 1 maps to "EndOf" and any other value maps to "Never". clear sets this field to
        // "" instead.
        this.pageEnd = (end == 1 ? "EndOf" : "Never");
    }

    public void setRowsJson(ArrayList<JSONObject> rowsJson) {
        this.rowsJson = rowsJson;
    }

    public void setRawObjects(ArrayList<JSONObject> rawObjects) {
        this.rawObjects = rawObjects;
    }

    public String getPageEnd() {
        return this.pageEnd;
    }

    public void setPendingRequests(ArrayList<GroupItem> pendingRequests) {
        this.pendingRequests = pendingRequests;
    }

    public ArrayList<JSONObject> getRowsJson() {
        return this.rowsJson;
    }

    public void setCancelledRequests(ArrayList<GroupItem> cancelledRequests) {
        this.cancelledRequests = cancelledRequests;
    }

    public ArrayList<JSONObject> getRawObjects() {
        return this.rawObjects;
    }

    public void setCompletedRequests(ArrayList<GroupItem> completedRequests) {
        this.completedRequests = completedRequests;
    }

    public ArrayList<GroupItem> getPendingRequests() {
        return this.pendingRequests;
    }

    public void nextBatch() {
        // Steps by 100 regardless of pageSize; for example, 1 becomes 101.
        this.batch += 100;
    }

    public ArrayList<DirectoryEntry> getObjects() {
        return this.objects;
    }

    public void setHistoryRequests(ArrayList<GroupItem> historyRequests) {
        this.historyRequests = historyRequests;
    }

    public ArrayList<GroupItem> getCancelledRequests() {
        return this.cancelledRequests;
    }

    public void setRejectedRequests(ArrayList<GroupItem> rejectedRequests) {
        this.rejectedRequests = rejectedRequests;
    }

    public ArrayList<GroupItem> getCompletedRequests() {
        return this.completedRequests;
    }

    public void setTimeout(Integer timeout) {
        // Accepts null, and getTimeout then returns null as is.
        this.timeout = timeout;
    }

    public int getBatch() {
        return this.batch;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public ArrayList<GroupItem> getHistoryRequests() {
        return this.historyRequests;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<GroupItem> getRejectedRequests() {
        return this.rejectedRequests;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public Integer getTimeout() {
        return this.timeout;
    }

    public void setGroupResults(ArrayList<ResultItem> groupResults) {
        this.groupResults = groupResults;
    }

    public ArrayList<DirectoryUser> getUsers() {
        return this.users;
    }

    public void incrementPageIndex() {
        // startRow is not updated here; call computeStartRow afterwards to get the new first row.
        this.pageIndex += 1;
    }

    public Integer getCount() {
        return this.count;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getGroupCount() {
        return this.groupCount;
    }

    public void setForwardedRequests(ArrayList<GroupItem> forwardedRequests) {
        this.forwardedRequests = forwardedRequests;
    }

    public ArrayList<ResultItem> getGroupResults() {
        return this.groupResults;
    }

    public void setSearchFilter(String searchFilter) {
        this.searchFilter = searchFilter;
    }

    public int getNextRow() {
        // Returns the first row of the page after the current one without changing pageIndex or
        // startRow. For example, pageIndex 0 with size 50 gives 51.
        return (this.pageIndex + 1) * this.pageSize + 1;
    }

    public void setDraftRequests(ArrayList<GroupItem> draftRequests) {
        this.draftRequests = draftRequests;
    }

    public Integer getDefaultTimeout() {
        return this.defaultTimeout;
    }

    public void setPageCookie(String pageCookie) {
        this.pageCookie = pageCookie;
    }

    public String getFilter() {
        return this.filter;
    }

    public void setIncludeDisabled(boolean disabled) {
        this.includeDisabled = disabled;
    }

    public ArrayList<GroupItem> getForwardedRequests() {
        return this.forwardedRequests;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getSearchFilter() {
        return this.searchFilter;
    }

    public void setSelectedUsers(ArrayList<DirectoryUser> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setGroups(ArrayList<GroupEntry> groups) {
        this.groups = groups;
    }

    public ArrayList<GroupItem> getDraftRequests() {
        return this.draftRequests;
    }

    public void setSelectedObjects(ArrayList<DirectoryEntry> selectedObjects) {
        this.selectedObjects = selectedObjects;
    }

    public String getPageCookie() {
        return this.pageCookie;
    }

    public void setSortAttribute(String sortAttribute) {
        this.sortAttribute = sortAttribute;
    }
}
