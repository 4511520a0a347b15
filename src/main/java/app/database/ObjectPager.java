package app.database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/* Helper class for managing paginated results. */

public class ObjectPager {

    /**
     * Default code, returned by getAttributeId when requestActionId falls outside every mapped
     * range and no earlier call has replaced it.
     */
    private String attributeId = "3016";

    private String requestId = null;

    private String requestActionId = "";

    //Page properties:
    private Integer pageSize = 25;

    private Integer pageIndex = 0;

    private Long objectCount = 0L;

    private boolean ascending = true;
    private boolean navigation = false;

    private ArrayList objects = new ArrayList();

    public boolean isAscending() {
        return ascending;
    }

    //Maps the request action id range to an attribute id; other ids keep the previous one.
    public String getAttributeId() {
        // Throws NumberFormatException on the default empty requestActionId or any non-numeric id,
        // so setRequestActionId must be called with a number first.
        Integer id = Integer.parseInt(requestActionId);
        if ((id >= 1) && (id <= 9)) {
            attributeId = "1010";
        } else if ((id >= 41) && (id <= 42)) {
            attributeId = "2001";
        } else if ((id >= 31) && (id <= 34)) {
            attributeId = "3001";
        } else if (id == 51) {
            attributeId = "10008";
        }
        return attributeId;
    }

    public Long getObjectCount() {
        return objectCount;
    }

    public Integer getEndIndex() {
        Integer incrementing = pageIndex;
        Integer page = incrementing.intValue() + 1;
        Integer pg = page.intValue();
        // One past the last position of the current page: with pageIndex 0 and pageSize 25 this
        // gives 26, so the end is exclusive.
        return pg * pageSize + 1;
    }

    public boolean isNavigation() {
        return navigation;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getRequestId() {
        return requestId;
    }

    public ArrayList getObjects() {
        return objects;
    }

    public Integer getStartIndex() {
        // One-based first position of the current page: pageIndex 2 with pageSize 25 gives 51.
        return pageIndex * pageSize + 1;
    }

    public void updateFromJson(JSONObject obj) {
        try {
            if (obj.has("OBJECT_COUNT")) {
                objectCount = obj.getLong("OBJECT_COUNT");
            }

            if (obj.has("OBJECT_LIST")) {
                // A missing OBJECT_LIST keeps the previous page's objects while OBJECT_COUNT may
                // already be updated.
                setObjects(obj.getJSONArray("OBJECT_LIST"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves requestId, requestActionId, objectCount and ascending as they were; only paging state
     * and the loaded objects are cleared.
     */
    public void reset() {
        pageSize = 25;
        pageIndex = 0;
        navigation = false;
        objects = new ArrayList();
    }

    public boolean hasObjects() {
        return objects.size() > 0;
    }

    public void nextPage() {
        Integer incrementing = pageIndex;
        Integer page = incrementing.intValue() + 1;
        pageIndex = page;
    }

    public void setNavigation(boolean navigation) {
        this.navigation = navigation;
    }

    public void setRequestActionId(String requestActionId) {
        this.requestActionId = requestActionId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setObjects(JSONArray arr) {

        // A new list replaces the old one, so a list taken earlier from getObjects keeps the old
        // page.
        objects = new ArrayList();

        try {

            for (int i = 0; i < arr.length(); i++) {

                // If an element is not an object, the loop stops there and the list holds only the
                // entries before it.
                objects.add(arr.getJSONObject(i));

            }

        } catch (Exception e) {

            e.printStackTrace();

        }


    }

}
