/*
 * Fills request parameter maps and builds the query string for analytics API calls. The add*Params
 * methods write into HashMaps the caller owns: auth and identity values come from the inherited
 * Utils getters, while the two device/user methods choose between deviceid, userid and the email
 * field "mam" depending on which values are present. buildQuery reads identifier, mode, deviceid
 * and userid from one map, so identity and device parameters must go into that same map before it
 * is called. fitPayload trims a record batch until its JSON passes the Validator check for a
 * field.
 */
package com.zoho.zanalytics;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ApiUtils extends Utils {
    static void addAuthParams(HashMap<String, String> params) {
        params.put("zak", getAppKey());
        params.put("uuid", getDeviceId());
    }

    static void addIdentityParams(HashMap<String, String> params) {
        params.put("identifier", getOsName());
        params.put("mode", String.valueOf(getVersionCode()));
    }

    /**
     * deviceid is written whenever the device id is non-null, and userid only when a user id
     * exists and getOptStatus() is the string "false". The email goes to uInfoParams only when the
     * device/user pair is incomplete, isFlagTrue is false and the email passes the "mam" check. A
     * null deviceInfo throws, as does a null opt status when a user id is present.
     */
    static void addDeviceParams(HashMap<String, String> uInfoParams, HashMap<String, String> deviceParams, DInfo deviceInfo, UInfo uInfo) {
        if (deviceInfo.getDeviceId() != null && uInfo != null && uInfo.getUserId() != null) {
            if (uInfo.getOptStatus().equals("false")) {
                deviceParams.put("deviceid", deviceInfo.getDeviceId());
                deviceParams.put("userid", uInfo.getUserId());
            } else {
                deviceParams.put("deviceid", deviceInfo.getDeviceId());
            }
        } else if (deviceInfo.getDeviceId() != null) {
            deviceParams.put("deviceid", deviceInfo.getDeviceId());
            if (uInfo != null && !Validator.instance.isFlagTrue(uInfo)) {
                if (Validator.instance.isValidField("mam", uInfo.getEmail())) {
                    uInfoParams.put("mam", uInfo.getEmail());
                }
            }
        } else if (uInfo != null && !Validator.instance.isFlagTrue(uInfo)) {
            if (Validator.instance.isValidField("mam", uInfo.getEmail())){
                uInfoParams.put("mam", uInfo.getEmail());
            }
        }
    }
    /**
     * Same branching as addDeviceParams without the opt-status and flag checks: userid goes out
     * whenever both ids exist, and the email is checked only when non-null.
     */
    static void addDeviceUserParams(HashMap<String, String> uInfoparams, HashMap<String, String> deviceParams,  DInfo deviceInfo, UInfo uInfo) {
        if (deviceInfo.getDeviceId() != null && uInfo != null && uInfo.getUserId() != null) {
            deviceParams.put("deviceid", deviceInfo.getDeviceId());
            deviceParams.put("userid", uInfo.getUserId());
        } else if (deviceInfo.getDeviceId() != null) {
            deviceParams.put("deviceid", deviceInfo.getDeviceId());
            if (uInfo != null && uInfo.getEmail()!= null) {
                if (Validator.instance.isValidField("mam", uInfo.getEmail())){
                    uInfoparams.put("mam", uInfo.getEmail());
                }
            }
        } else if (uInfo != null && uInfo.getEmail()!= null) {
            if (Validator.instance.isValidField("mam", uInfo.getEmail())){
                uInfoparams.put("mam", uInfo.getEmail());
            }
        }
    }

    static String getApiPath() {
        return "api/janalytic/v3/";
    }

    /**
     * Example: identifier "a", mode "5" and only userid "u" give identifier=a&mode=5&userid=u.
     * Values are appended as-is, and a missing identifier or mode appears as the text null.
     */
    static String buildQuery(HashMap<String, String> deviceParams) {
        String query = "identifier=" + deviceParams.get("identifier") + "&mode=" + deviceParams.get("mode");
        if(deviceParams.get("deviceid")!=null){
            query = query + "&deviceid=" + deviceParams.get("deviceid");
        }
        if(deviceParams.get("userid")!=null){
            String query1 = query + "&userid=" + deviceParams.get("userid");
            return query1;
        }
        return query;
    }

    /**
     * Caps the batch at 1000 records, then keeps halving from the front until the JSON array text
     * passes isValidField: 1000 failing records become 500, then 250, and so on. The returned
     * lists are subList views backed by the caller's list.
     */
    static List<JSONObject> fitPayload(List<JSONObject> records,String field) {
        if (records.size() > 1000)
            records = records.subList(0, 1000);
        JSONArray storageArray = new JSONArray(records);
        if (!Validator.instance.isValidField(field, storageArray.toString())) {
            List<JSONObject> subList = records.subList(0, records.size() / 2);
            return fitPayload(subList,field);
        }
        return records;
    }
    static String getCountry(){
        return (Utils.getCountry()+"/");
    }
}
