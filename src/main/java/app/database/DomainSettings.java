/*
 * Parses a domain settings reply into three things: a list of domain-name and default-flag pairs,
 * a workflow-user flag, and a per-domain list of numeric action ids. It then answers
 * default-domain and action-id lookups, and can write the same three keys back out as JSON text.
 * Parsing happens once, in the constructor. JSON errors there are printed, and whatever was built
 * up to that point is kept.
 */
package app.database;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainSettings {
    /**
     * Holds Properties objects with DOMAIN_NAME and IS_DEFAULT_DOMAIN keys, in the order of the
     * reply.
     */
    private ArrayList domainList = new ArrayList();
    /**
     * Maps each domain name to an ArrayList of Long action ids.
     */
    private JSONObject domainActions = new JSONObject();
    /**
     * Stays true unless the reply carries isWorkFlowUser.
     */
    private boolean workflowUser = true;

    public DomainSettings(JSONObject domainSettings) {
        try {
            if (domainSettings.has("isWorkFlowUser")) {
                this.workflowUser = domainSettings.getBoolean("isWorkFlowUser");
            }
            this.domainList = new ArrayList();
            // This key is required. If "domainNameList" is missing, getJSONArray throws and the
            // action map is never filled.
            JSONArray jsonArray = domainSettings.getJSONArray("domainNameList");
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Properties props = new Properties();
                props.setProperty("DOMAIN_NAME", jsonObject.getString("DOMAIN_NAME"));
                props.setProperty("IS_DEFAULT_DOMAIN", jsonObject.getString("IS_DEFAULT_DOMAIN"));

                this.domainList.add(props);
            }

            JSONObject jsonObject = new JSONObject();
            if (domainSettings.has("domainsVsActionList")) {
                jsonObject = domainSettings.getJSONObject("domainsVsActionList");
                Log.d("domainsVsActionList", jsonObject.toString());
            }

            this.domainActions = new JSONObject();
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Each value must be a string. For example, "[3, 7]" is trimmed to "3, 7", split
                // into "3" and "7", and yields the Longs 3 and 7.
                String value = (String) jsonObject.get(key);
                // strip the surrounding brackets of the list text, e.g. "[1, 2]"
                if ((value != null) && (!"".equals(value))) {
                    value = value.substring(1, value.length() - 1);
                }
                // An empty value, or "[]", leaves a single empty piece, which the check below
                // skips, so that domain maps to an empty list.
                String[] actions = value.split(", ");
                ArrayList actionList = new ArrayList();
                for (int i = 0; i < actions.length; i++) {
                    if (!"".equalsIgnoreCase(actions[i])) {
                        // Each non-empty piece must parse as a long; otherwise the Long
                        // constructor throws NumberFormatException out of this constructor.
                        actionList.add(new Long(actions[i]));
                    }
                }
                this.domainActions.put(key, actionList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList getActionIds(String domainName)
            throws JSONException {
        ArrayList actionList = new ArrayList();
        // An unknown domain yields a new empty list, while a known domain returns the stored list
        // itself.
        if (this.domainActions.has(domainName)) {
            actionList = (ArrayList) this.domainActions.get(domainName);
        }
        return actionList;
    }

    public String getDefaultDomain() {
        int count = this.domainList.size();
        String defaultDomain = null;
        for (int i = 0; i < count; i++) {
            Properties props = (Properties) this.domainList.get(i);
            // Only the exact lower-case string "true" marks the default, and the first match wins.
            if ("true".equals(props.getProperty("IS_DEFAULT_DOMAIN"))) {
                defaultDomain = props.getProperty("DOMAIN_NAME");
                break;
            }
        }
        // If no domain is flagged, the first entry is used. With an empty list, get(0) throws
        // IndexOutOfBoundsException.
        if (defaultDomain == null) {
            defaultDomain = ((Properties) this.domainList.get(0)).getProperty("DOMAIN_NAME");
        }
        return defaultDomain;
    }

    public ArrayList getDomainList() {
        return this.domainList;
    }

    public boolean isWorkFlowUser() {
        return this.workflowUser;
    }


    /**
     * Writes the workflow flag, the domain list and the action map under the same keys the
     * constructor reads.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            int count = this.domainList.size();
            for (int i = 0; i < count; i++) {
                String domainId;
                Properties props = (Properties) this.domainList.get(i);
                domainId = props.getProperty("DOMAIN_NAME");
                String isDefaultDomain = props.getProperty("IS_DEFAULT_DOMAIN");
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("DOMAIN_NAME", domainId);
                jsonObj.put("IS_DEFAULT_DOMAIN", isDefaultDomain);
                jsonArray.put(jsonObj);
            }
            jsonObject.put("isWorkFlowUser", this.workflowUser);
            jsonObject.put("domainNameList", jsonArray);

            jsonObject.put("domainsVsActionList", this.domainActions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
