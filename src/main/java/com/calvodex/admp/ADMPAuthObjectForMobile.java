/*
 * Parses the domain part of a JSON response into a list of per-domain property sets and a map from
 * domain name to numeric action ids, and writes both back out as JSON. The constructor fills the
 * two fields that the getters, the default-domain lookup and the serializer all read;
 * setDomainList can replace the domain list later.
 */
package com.calvodex.admp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADMPAuthObjectForMobile {
	/**
	 * Each element is a Properties holding DOMAIN_NAME and IS_DEFAULT_DOMAIN, both as strings.
	 */
	private ArrayList domainNameList = new ArrayList();
	/**
	 * Keys are domain names and values are the ArrayList<Long> of action ids the constructor
	 * builds.
	 */
	private JSONObject domainsVsActionList = new JSONObject();

	public ADMPAuthObjectForMobile(JSONObject jsonObject) {
		try {
			domainNameList = new ArrayList();
			// This key is required: if it or any entry's field is missing, a JSONException skips
			// the rest of the parsing, keeping the domains added so far and an empty action map.
			JSONArray domainListJSONArray = jsonObject.getJSONArray("domainNameList");

			int size = domainListJSONArray.length();
			for (int index = 0; index < size; index++) {
				JSONObject json = domainListJSONArray.getJSONObject(index);
				Properties prop = new Properties();
				prop.setProperty("DOMAIN_NAME", json.getString("DOMAIN_NAME"));
				prop.setProperty("IS_DEFAULT_DOMAIN", json.getString("IS_DEFAULT_DOMAIN"));
				domainNameList.add(prop);
			}

			JSONObject jsonObjectActionList = new JSONObject();
			// The action map is optional; without it the loop below runs zero times.
			if(jsonObject.has("domainsVsActionList")) {
				jsonObjectActionList = jsonObject.getJSONObject("domainsVsActionList");
			}

			domainsVsActionList = new JSONObject();
			Iterator<String> itr = jsonObjectActionList.keys();
			while (itr.hasNext()) {
				String domainName = (String) itr.next();
				String actionStr = (String) jsonObjectActionList.get(domainName);
				// Strip the surrounding brackets of the serialized list
				if(actionStr!=null && !actionStr.equals("")){
				actionStr = actionStr.substring(1,actionStr.length() - 1);
				}
				// Example: "[3, 7]" becomes "3, 7", splits into "3" and "7" and is stored as 3L
				// and 7L; "[]" becomes "", which splits into one empty piece that the check below
				// skips.
				String actionStrArray[]=actionStr.split(", ");
				ArrayList<Long> actionListStr=new ArrayList<Long>();
				for(int i=0;i<actionStrArray.length;i++) {
					if(!"".equals(actionStrArray[i]))
					actionListStr.add(new Long(actionStrArray[i]));
				}
				domainsVsActionList.put(domainName,actionListStr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String toJSONStringForMobile() {
		JSONObject result = new JSONObject();
		try {
			JSONArray domainListJsonArray = new JSONArray();

			int size = domainNameList.size();
			for (int i = 0; i < size; i++) {
				Properties prop = (Properties) domainNameList.get(i);
				String domainName = prop.getProperty("DOMAIN_NAME");
				String isDefault = prop.getProperty("IS_DEFAULT_DOMAIN");
				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("DOMAIN_NAME", domainName);
				jsonObject.put("IS_DEFAULT_DOMAIN", isDefault);
				domainListJsonArray.put(jsonObject);
			}

			result.put("domainNameList", domainListJsonArray);
			result.put("domainsVsActionList", domainsVsActionList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * A domain with no entry gets a new empty list rather than null.
	 */
	public ArrayList getActionList(String domainName) throws JSONException {
		ArrayList tempArrayList = new ArrayList();
		if(domainsVsActionList.has(domainName)){
			tempArrayList = (ArrayList)domainsVsActionList.get(domainName);
		}
		return tempArrayList;
	}

	public ArrayList getDomainList() {
		return domainNameList;
	}

	public void setDomainList(ArrayList domainList) {
		domainNameList = domainList;
	}

	/**
	 * Picks the first entry whose flag is exactly "true", else falls back to the first entry, so
	 * at least one domain must be present.
	 */
	public String getDefaultDomainName() {
		String domainName = null;

		int length = domainNameList.size();
		for (int i = 0; i < length; i++) {
			Properties prop = (Properties) domainNameList.get(i);
			String isDefaultDomain = prop.getProperty("IS_DEFAULT_DOMAIN");
			if ("true".equals(isDefaultDomain)) {
				domainName = prop.getProperty("DOMAIN_NAME");
				break;
			}
		}

		if (domainName == null) {
			domainName = ((Properties) domainNameList.get(0)).getProperty("DOMAIN_NAME");
		}

		return domainName;
	}

}
