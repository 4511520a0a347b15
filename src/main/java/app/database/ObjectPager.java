package app.database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/* Helper class for managing paginated results. */

public class ObjectPager {

    /**
     * Default code, returned by getServiceCode when typeId falls outside every mapped range and no
     * earlier call has replaced it.
     */
    private String serviceCode = "3016";

    private String cursor = null;

    private String typeId = "";

    //Page properties:
    private Integer pageSize = 25;

    private Integer pageIndex = 0;

    private Long objectCount = 0L;

    private boolean enabled = true;
    private boolean fetching = false;

    private ArrayList objects = new ArrayList();

    public boolean isEnabled() {
        return enabled;
    }

    //Maps the type id range to a service code; other ids keep the previous code.
    public String getServiceCode() {
        // Throws NumberFormatException on the default empty typeId or any non-numeric id, so
        // setTypeId must be called with a number first.
        Integer id = Integer.parseInt(typeId);
        if ((id >= 1) && (id <= 9)) {
            serviceCode = "1010";
        } else if ((id >= 41) && (id <= 42)) {
            serviceCode = "2001";
        } else if ((id >= 31) && (id <= 34)) {
            serviceCode = "3001";
        } else if (id == 51) {
            serviceCode = "10008";
        }
        return serviceCode;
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

    public boolean isFetching() {
        return fetching;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getCursor() {
        return cursor;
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
     * Leaves cursor, typeId, objectCount and enabled as they were; only paging state and the
     * loaded objects are cleared.
     */
    public void reset() {
        pageSize = 25;
        pageIndex = 0;
        fetching = false;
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

    public void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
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
