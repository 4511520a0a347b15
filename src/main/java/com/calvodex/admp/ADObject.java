/*
 * Holds the paging, search and selection state of one report screen, for either users or
 * computers, and keeps one shared instance per report id in a static map. Server responses fill it
 * through init, initReportStatusUsers or initReportStatusComputers. The screen then reads the
 * lists and advances the page. toJSONString and the JSONObject constructor carry the paging
 * fields, the password options and the selected users across as JSON. initNavigation resets only
 * the paging and the user list. resetObjectLists clears every list and the search text but leaves
 * paging alone.
 */
package com.calvodex.admp;

import android.util.Log;

import com.calvodex.admp.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADObject {
	
	private static final String TAG = "AdmpApplication";
	
	/**
	 * Static and shared, so every caller asking for the same report id gets the same mutable
	 * instance.
	 */
	private static Hashtable<String, ADObject> aDObjectMap = new Hashtable<String, ADObject>();

	int range = 50; // Number of entries to be displayed at a time.
	/**
	 * Starts at 1, but getStartIndex overwrites it with page * range, so on page 0 it reads back
	 * as 0. toJSONString writes whatever value it last held.
	 */
	int startIndex = 1;
	/**
	 * Zero-based page number; getStartIndex and getLoadMoreStartIndex multiply it by range.
	 */
	int page = 0;
	String searchText = "";

	String sortColumn = "SAM_ACCOUNT_NAME";
	String sortOrder = "ascending";

	// Response parameters
	Integer count = 0;
	/**
	 * initNavigation puts breakPoint back to this same value; maxDivSize has no setter and stays
	 * fixed.
	 */
	Integer breakPoint = 7000;
	Integer maxDivSize = 7000;

	/**
	 * Each of these offsets starts at 1 and grows by 100 per call to its set method until its
	 * reset method returns it to 1: 1, 101, 201.
	 */
	int addGroupStartIndex = 1;
	int removeGroupStartIndex = 1;
	int primaryGroupStartIndex = 1;
	int groupCount = 0;
	int primaryGroupCount = 0;
	boolean loadPrevSet = false;
	/**
	 * Set through setScrollConditionApplied and cleared by initNavigation.
	 */
	boolean isLimitExceeded = false;

	ArrayList<AdUser> adObjectList = new ArrayList<AdUser>();
	ArrayList<AdUser> selectedUserList = new ArrayList<AdUser>();
	ArrayList<JSONObject> 	actionAppliedUsersList = new ArrayList<JSONObject>();

	ArrayList<AdComputer> computerObjectList = new ArrayList<AdComputer>();
	ArrayList<AdComputer> selectedComputerList = new ArrayList<AdComputer>();
	ArrayList<JSONObject> 	actionAppliedComputersList = new ArrayList<JSONObject>();

	ArrayList<SelectedUsersCustomView> selectedGroupUserList = new ArrayList<SelectedUsersCustomView>();

	ArrayList<CustomGroupView> adAddGroupList = new ArrayList<CustomGroupView>();
	ArrayList<CustomGroupView> adRemoveGroupList = new ArrayList<CustomGroupView>();
	ArrayList<CustomGroupView> adAddSelectedGroupList = new ArrayList<CustomGroupView>();
	ArrayList<CustomGroupView> adRemoveSelectedGroupList = new ArrayList<CustomGroupView>();
	ArrayList<GroupResultView> groupResultList = new ArrayList<GroupResultView>();
	ArrayList<CustomGroupView> adPrimaryGroupList = new ArrayList<CustomGroupView>();
	ArrayList<CustomGroupView> adPrimarySelectedGroupList = new ArrayList<CustomGroupView>();
	ArrayList<String> userGroupList = new ArrayList<String>();

	ArrayList<CustomGroupView> addSearchList = new ArrayList<CustomGroupView>();
	ArrayList<CustomGroupView> removeSearchList = new ArrayList<CustomGroupView>();
	ArrayList<CustomGroupView> primarySearchList = new ArrayList<CustomGroupView>();
	ArrayList<CustomGroupView> tempList = new ArrayList<CustomGroupView>();

	String domainName;
	private String resetPasswordValue;
	private String pwdMustChangeValue;

	static {
		String[] ids = Utils.getUserReportIds();
		for (String id : ids) {
			ADObject object = new ADObject();
			object.setSortColumn("SAM_ACCOUNT_NAME");
			aDObjectMap.put(id, object);
		}

		ids = Utils.getComputerReportIds();
		for (String id : ids) {
			ADObject object = new ADObject();
			object.setSortColumn("COMPUTER_NAME");
			aDObjectMap.put(id, object);
		}
	}

	/**
	 * Returns null for an id that was never registered or set.
	 */
	public static ADObject getADObjectForReport(String reportId) {
		return aDObjectMap.get(reportId);
	}

	public static void setADObjectForReport(String reportId, ADObject aDObject) {
		aDObjectMap.put(reportId, aDObject);
	}

	public ADObject() {
		
	}

	/**
	 * Reads the keys that toJSONString writes; each key is optional and a missing one keeps the
	 * field default.
	 */
	public ADObject(JSONObject jsonObject) {
		try {
			if (jsonObject.has("domainName")) {
				this.domainName = jsonObject.getString("domainName");
			}

			if (jsonObject.has("range")) {
				// Numbers are read as strings and parsed. A non-numeric value throws
				// NumberFormatException, which ends the constructor, so every later field keeps
				// its default.
				this.range = Integer.parseInt(jsonObject.getString("range"));
			}

			if (jsonObject.has("startIndex")) {
				this.startIndex = Integer.parseInt(jsonObject.getString("startIndex"));
			}
			
			if (jsonObject.has("page")) {
				this.page = Integer.parseInt(jsonObject.getString("page"));
			}

			if (jsonObject.has("searchText")) {
				this.searchText = jsonObject.getString("searchText");
			}

			if (jsonObject.has("count")) {
				this.count = Integer.parseInt(jsonObject.getString("count"));
			}

			if (jsonObject.has("resetPasswordValue")) {
				this.resetPasswordValue = jsonObject.getString("resetPasswordValue");
			}

			if (jsonObject.has("pwdMustChangeValue")) {
				this.pwdMustChangeValue = jsonObject.getString("pwdMustChangeValue");
			}
			
			// Only the presence of the key is checked here; parsing its string content is done by
			// initSelectedUserList.
			if (jsonObject.has("selectedUserList")) {
				initSelectedUserList(jsonObject);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces a null left by the setter with an empty list, so callers never receive null from
	 * this getter.
	 */
	public ArrayList<AdComputer> getSelectedComputerList() {
		if(selectedComputerList==null) {
			selectedComputerList = new ArrayList<AdComputer>();
		}
		return selectedComputerList;
	}

	public void setSelectedComputerList(
			ArrayList<AdComputer> selectedComputerList) {
		this.selectedComputerList = selectedComputerList;
	}

	public ArrayList<JSONObject> getActionAppliedComputersList() {
		return actionAppliedComputersList;
	}

	public void setActionAppliedComputersList(
			ArrayList<JSONObject> actionAppliedComputersList) {
		this.actionAppliedComputersList = actionAppliedComputersList;
	}

	public ArrayList<AdComputer> getComputerObjectList() {
		return computerObjectList;
	}

	public void setComputerObjectList(ArrayList<AdComputer> computerObjectList) {
		this.computerObjectList = computerObjectList;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public void setResetPasswordValue(String resetPasswordValue) {
		this.resetPasswordValue = resetPasswordValue;
	}

	public void setPwdMustChangeValue(String pwdMustChangeValue) {
		this.pwdMustChangeValue = pwdMustChangeValue;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public ArrayList<AdUser> getAdObjectList() {
		return adObjectList;
	}

	public void setAdObjectList(ArrayList<AdUser> adObjectList) {
		this.adObjectList = adObjectList;
	}

	public ArrayList<JSONObject> getActionAppliedUsersList() {
		return actionAppliedUsersList;
	}

	public void setActionAppliedUsersList(
			ArrayList<JSONObject> actionAppliedUsersList) {
		this.actionAppliedUsersList = actionAppliedUsersList;
	}

	public String getResetPasswordValue() {
		return resetPasswordValue;
	}

	public String getPwdMustChangeValue() {
		return pwdMustChangeValue;
	}

	public String getSearchPattern() {
		return searchText;
	}

	public void setSearchPattern(String searchPattern) {
		this.searchText = searchPattern;
	}

	public ArrayList<AdUser> getSelectedUserList() {
		if(selectedUserList==null) {
			selectedUserList = new ArrayList<AdUser>();
		}
		return selectedUserList;
	}

	public void setSelectedUserList(
			ArrayList<AdUser> selectedUserList) {
		this.selectedUserList = selectedUserList;
	}

	public String getDomainName() {
		return domainName;
	}

	public int getRange() {
		return range;
	}

	/**
	 * Recomputes and stores the offset on every call: page 2 with range 50 gives 100.
	 */
	public int getStartIndex() {
		startIndex = page * range;
		return startIndex;
	}

	public Integer getCount() {
		return count;
	}

	/**
	 * Each rowData entry must be an array; its column 1 and column 0 go into the user built below,
	 * with "-" in every other slot. Any exception is caught after the list has been replaced, so a
	 * bad row leaves only the rows read before it.
	 */
	public void initReportStatusUsers(JSONObject jsonObject) {
		try {
			if(jsonObject.has("count")) {
				count = jsonObject.getInt("count");
			}
			if(jsonObject.has("rowData")) {
				JSONArray tempUserList = jsonObject.getJSONArray("rowData");
				adObjectList = new ArrayList<AdUser>();
				
				int length = 0;
				if(tempUserList != null) {
					length = tempUserList.length();
				}
				for(int i=0; i<length; i++) {
					JSONArray user = tempUserList.getJSONArray(i);
					AdUser adUser = new AdUser("-", "-", user.getString(1), "-", user.getString(0), "-", "-", "-");
					adObjectList.add(adUser);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same shape as initReportStatusUsers, but it fills computerObjectList from columns 1 and 3,
	 * with "{}" as the last constructor argument.
	 */
	public void initReportStatusComputers(JSONObject jsonObject) {
		try {
			if(jsonObject.has("count")) {
				count = jsonObject.getInt("count");
			}
			if(jsonObject.has("rowData")) {
				JSONArray tempComputerList = jsonObject.getJSONArray("rowData");
				computerObjectList = new ArrayList<AdComputer>();
				
				int length = 0;
				if(tempComputerList != null) {
					length = tempComputerList.length();
				}
				for(int i=0; i<length; i++) {
					JSONArray computer = tempComputerList.getJSONArray(i);
					AdComputer adComputer = new AdComputer("-", "-", computer.getString(1), "-", computer.getString(3), "-", "{}");
					computerObjectList.add(adComputer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the configuration step first, then builds both object lists from the same JSON.
	 */
	public void init(JSONObject aDObject) {
		initConfiguration(aDObject);
		initUserList(aDObject);
		initComputerList(aDObject);
	}

	private void initConfiguration(JSONObject adObject) {
		try {
			if(adObject.has("count")) {
				this.count = adObject.getInt("count");
			}
			
			if(adObject.has("domainName")) {
				this.domainName = adObject.getString("domainName");
			}
		} catch (JSONException e) {
			Log.d("ListView", "Exception in ADObject init" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The array is fetched before the list is replaced, so a missing UsersList key keeps the
	 * previous list.
	 */
	public void initUserList(JSONObject adObject) {
		try {
			JSONArray jsonArray = adObject.getJSONArray("UsersList");
			this.adObjectList = new ArrayList<AdUser>();

			int length = 0;
			if (jsonArray != null) {
				length = jsonArray.length();
			}
			for (int index = 0; index < length; index++) {
				AdUser adUser = new AdUser();
				adUser.initUserList((JSONObject) jsonArray.getJSONObject(index));
				adObjectList.add(adUser);
			}
		} catch (JSONException e) {
			Log.d("ListView", "Exception in ADObject init" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the same UsersList array as initUserList and builds AdComputer entries from it; a
	 * missing key keeps the previous computer list.
	 */
	public void initComputerList(JSONObject adObject) {
		try {
			JSONArray jsonArray = adObject.getJSONArray("UsersList");
			this.computerObjectList = new ArrayList<AdComputer>();

			int length = 0;
			if (jsonArray != null) {
				length = jsonArray.length();
			}
			for (int index = 0; index < length; index++) {
				AdComputer adComputer = new AdComputer();
				adComputer.initComputerList((JSONObject) jsonArray.getJSONObject(index));
				computerObjectList.add(adComputer);
			}
		} catch (JSONException e) {
			Log.d("ListView", "Exception in ADObject init" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Expects the value to be a string that holds a JSON array whose elements are themselves JSON
	 * object strings. This is the double-encoded shape that toJSONString produces.
	 */
	public void initSelectedUserList(JSONObject adObject) {
		try {
			String jsonArrayString = adObject.getString("selectedUserList");
			JSONArray jsonArray = new JSONArray(jsonArrayString);
			this.selectedUserList = new ArrayList<AdUser>();

			int length = 0;
			if (jsonArray != null) {
				length = jsonArray.length();
			}
			for (int index = 0; index < length; index++) {
				String adUserString = jsonArray.getString(index);				
				JSONObject jsonObject = new JSONObject(adUserString);
				AdUser adUser = new AdUser(jsonObject);
				selectedUserList.add(adUser);
			}
		} catch (JSONException e) {
			Log.d(TAG, "Exception in ADObject initSelectedUserList " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Checks only the user list, so a screen holding only computers reports no data.
	 */
	public boolean isDataExists() {
		boolean result = false;

		if ((adObjectList != null) && (adObjectList.size() > 0)) {
			result = true;
		}

		return result;
	}

	public void setIncrementPage() {
		this.page = this.page + 1;
	}
	
	/**
	 * Offset of the page after the current one, without advancing: page 2 with range 50 gives 150.
	 * setIncrementPage is what moves page forward.
	 */
	public int getLoadMoreStartIndex(){
		int startIndex = (this.page + 1) * range;
		return startIndex;
	}
	
	public void setPage(int page){
		this.page = page;
	}

	public Integer getPage() {
		return page;
	}

	/**
	 * Restores the paging defaults and empties the user list. The computer list, the selections
	 * and the search text are untouched.
	 */
	public void initNavigation() {
		page = 0;
		range = 50;
		startIndex = 1;
		count = 0;
		adObjectList = new ArrayList<AdUser>();
		breakPoint = 7000;
		isLimitExceeded = false;
	}

	public String toJSONString() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Left out of the output when domainName was never set.
			jsonObject.put("domainName", domainName);
			jsonObject.put("range", range);
			jsonObject.put("startIndex", startIndex);
			jsonObject.put("page", page);
			jsonObject.put("searchText", searchText);
			jsonObject.put("count", count);

			if (null != this.resetPasswordValue) {
				jsonObject.put("resetPasswordValue", this.resetPasswordValue);
			}

			if (null != this.pwdMustChangeValue) {
				jsonObject.put("pwdMustChangeValue", this.pwdMustChangeValue);
			}
			
			// Written as a string, not a nested array, because the JSONObject constructor reads it
			// back with getString.
			jsonObject.put("selectedUserList", getSelectedUserListJsonArray().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
	
	private JSONArray getSelectedUserListJsonArray() throws JSONException {
		JSONArray userListArray = new JSONArray();
		// With count at 0 the array stays empty, so the selection is written out only when a
		// result count is present.
		if(count != 0 && selectedUserList != null) {
			for (AdUser adUser : selectedUserList) {
				userListArray.put(adUser.toJsonString());
			}
		}
		return userListArray;
	}

	public void setSelectedGroupUserList(ArrayList<SelectedUsersCustomView> selectedGroupUserList) {
		this.selectedGroupUserList = selectedGroupUserList;
	}

	public ArrayList<SelectedUsersCustomView> getSelectedGroupUserList() {
		return selectedGroupUserList;
	}

	public void setAdAddGroupList(ArrayList<CustomGroupView> adAddGroupList) {
		this.adAddGroupList = adAddGroupList;
	}

	public ArrayList<CustomGroupView> getAdAddGroupList() {
		return adAddGroupList;
	}

	public void setAdRemoveGroupList(ArrayList<CustomGroupView> adRemoveGroupList) {
		this.adRemoveGroupList = adRemoveGroupList;
	}

	public ArrayList<CustomGroupView> getAdRemoveGroupList() {
		return adRemoveGroupList;
	}

	public void setAddSelectedGroupList(ArrayList<CustomGroupView> adAddSelectedGroupList) {
		this.adAddSelectedGroupList = adAddSelectedGroupList;
	}

	public ArrayList<CustomGroupView> getAddSelectedGroupList() {
		return adAddSelectedGroupList;
	}

	public void setRemoveSelectedGroupList(ArrayList<CustomGroupView> adRemoveSelectedGroupList) {
		this.adRemoveSelectedGroupList = adRemoveSelectedGroupList;
	}

	public ArrayList<CustomGroupView> getRemoveSelectedGroupList() {
		return adRemoveSelectedGroupList;
	}

	public void setGroupResultList(ArrayList<GroupResultView> groupResultList) {
		this.groupResultList = groupResultList;
	}

	public ArrayList<GroupResultView> getGroupResultList() {
		return groupResultList;
	}

	public ArrayList<CustomGroupView> getAdPrimaryGroupList() {
		return adPrimaryGroupList;
	}

	public void setAdPrimaryGroupList(
			ArrayList<CustomGroupView> adPrimaryGroupList) {
		this.adPrimaryGroupList = adPrimaryGroupList;
	}

	public ArrayList<CustomGroupView> getPrimarySelectedGroupList() {
		return adPrimarySelectedGroupList;
	}

	public void setPrimarySelectedGroupList(
			ArrayList<CustomGroupView> adPrimarySelectedGroupList) {
		this.adPrimarySelectedGroupList = adPrimarySelectedGroupList;
	}

	public ArrayList<String> getUserGroupList() {
		return userGroupList;
	}

	public void setUserGroupList(ArrayList<String> userGroupList) {
		this.userGroupList = userGroupList;
	}

	public void setAddSearchList(ArrayList<CustomGroupView> addSearchList) {
		this.addSearchList = addSearchList;
	}

	public ArrayList<CustomGroupView> getAddSearchList() {
		return addSearchList;
	}

	public void setRemoveSearchList(
			ArrayList<CustomGroupView> removeSearchList) {
		this.removeSearchList = removeSearchList;
	}

	public ArrayList<CustomGroupView> getRemoveSearchList() {
		return removeSearchList;
	}

	public void setPrimarySearchList(
			ArrayList<CustomGroupView> primarySearchList) {
		this.primarySearchList = primarySearchList;
	}

	public ArrayList<CustomGroupView> getPrimarySearchList() {
		return primarySearchList;
	}

	public void setGroupCount(int count) {
		this.groupCount = count;
	}

	public int getGroupCount() {
		return this.groupCount;
	}

	public void setPrimaryGroupCount(int count) {
		this.primaryGroupCount = count;
	}

	public int getPrimaryGroupCount() {
		return this.primaryGroupCount;
	}

	/**
	 * Advances by a fixed 100 regardless of range.
	 */
	public void setAddGroupStartIndex() {
		this.addGroupStartIndex = this.addGroupStartIndex + 100;
	}

	public int getAddGroupStartIndex() {
		return addGroupStartIndex;
	}

	public void resetAddGroupIndex() {
		this.addGroupStartIndex = 1;
	}

	public void setRemoveGroupStartIndex() {
		this.removeGroupStartIndex = this.removeGroupStartIndex + 100;
	}

	public int getRemoveGroupStartIndex() {
		return removeGroupStartIndex;
	}

	public void resetRemoveGroupIndex() {
		this.removeGroupStartIndex = 1;
	}

	public void setPrimaryGroupStartIndex() {
		this.primaryGroupStartIndex = this.primaryGroupStartIndex + 100;
	}

	public int getPrimaryGroupStartIndex() {
		return primaryGroupStartIndex;
	}

	public void resetPrimaryGroupIndex() {
		this.primaryGroupStartIndex = 1;
	}

	public void setTempList(ArrayList<CustomGroupView> tempList) {
		this.tempList = tempList;
	}

	public ArrayList<CustomGroupView> getTempList() {
		return tempList;
	}

	public void setBreakPoint(Integer breakPoint) {
		this.breakPoint = breakPoint;
	}

	public Integer getBreakPoint() {
		return breakPoint;
	}

	public Integer getMaxDivSize() {
		return maxDivSize;
	}

	public void setLoadPrevSet(boolean loadPrevSet) {
		this.loadPrevSet = loadPrevSet;
	}

	public boolean loadPrevSet() {
		return loadPrevSet;
	}

	public void setScrollConditionApplied(boolean isLimitExceeded) {
		this.isLimitExceeded = isLimitExceeded;
	}

	public boolean isLimitExceeded() {
		return isLimitExceeded;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public String getSortColumn() {
		return sortColumn;
	}
	
	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	/**
	 * New lists replace the old ones, so any list a caller got earlier from a getter keeps its
	 * contents.
	 */
	public void resetObjectLists() {
		adObjectList = new ArrayList<AdUser>();
		selectedUserList = new ArrayList<AdUser>();
		actionAppliedUsersList = new ArrayList<JSONObject>();

		computerObjectList = new ArrayList<AdComputer>();
		selectedComputerList = new ArrayList<AdComputer>();
		actionAppliedComputersList = new ArrayList<JSONObject>();

		selectedGroupUserList = new ArrayList<SelectedUsersCustomView>();

		adAddGroupList = new ArrayList<CustomGroupView>();
		adRemoveGroupList = new ArrayList<CustomGroupView>();
		adAddSelectedGroupList = new ArrayList<CustomGroupView>();
		adRemoveSelectedGroupList = new ArrayList<CustomGroupView>();
		groupResultList = new ArrayList<GroupResultView>();
		adPrimaryGroupList = new ArrayList<CustomGroupView>();
		adPrimarySelectedGroupList = new ArrayList<CustomGroupView>();
		userGroupList = new ArrayList<String>();

		addSearchList = new ArrayList<CustomGroupView>();
		removeSearchList = new ArrayList<CustomGroupView>();
		primarySearchList = new ArrayList<CustomGroupView>();

		searchText = "";
	}
}
