/*
 * Holds the parsed remote conditions and parameters, a queue of pending configuration requests,
 * and resolves each requested key to a value. After ConfigFetchTask stores a response in
 * cachedResponse, refresh parses it into conditions and params, resolves every queued
 * configuration and posts one callback for each, then empties the queue. A parameter's value is
 * the value of its first condition whose criteria all match the device, else its default. A parse
 * failure reports failure to every queued configuration.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum ZRemoteConfig{

    INSTANCE;

    /**
     * Keyed by condition id as a string, matching the keys of each parameter's conditionValues.
     */
    LinkedHashMap<String, RemoteConfigCondition> conditions  = new LinkedHashMap<>();
    /**
     * Keyed by lowercased parameter name, so lookups from applyConfiguration ignore case.
     */
    LinkedHashMap<String, RemoteConfigParam> params  = new LinkedHashMap<>();
    /**
     * The switch in resolveValue uses each key's index in this list, so the order must match cases
     * 0 to 3; any other criterion key is treated as custom.
     */
    List<String> criteriaKeys = new ArrayList<>(Arrays.asList("appversion","devicetype","osversion", "countries"));
    LinkedList<Configuration> configurations = new LinkedList<>();
    /**
     * Custom criterion values for this device, keyed by criterion key; a condition using a custom
     * key matches only if its list shares a value with the entry here.
     */
    LinkedHashMap<String,LinkedList<String>> customCriteria = new LinkedHashMap<>();

    /**
     * Last successful raw response; ConfigFetchTask compares each new response against it.
     */
    String cachedResponse = null;
    private boolean busy = false;

    /**
     * Walks the parameter's conditions in insertion order and returns the value of the first one
     * whose criteria all hold; a condition with an empty criteria map always holds. When no
     * condition matches, the default value is returned.
     */
    String resolveValue(RemoteConfigParam param)
    {
        for (Map.Entry<String, String> p : param.conditionValues.entrySet())
        {
            boolean flag = true;
            /*
             * Check all criteria of the condition are true
             * All values are lists
             */
            for (Map.Entry<String, List<String>> c : conditions.get(p.getKey()).criteria.entrySet())
            {
                String key = c.getKey();

                switch (criteriaKeys.indexOf(key))
                {
                    case 0://appversion
                        if(!c.getValue().contains(Utils.getAppVersionName()))
                            flag = false;
                        break;

                    case 1://devicetype
                        // Only the first criterion value is read: "Phone" means phone and anything
                        // else means tablet, so for example ["Tab"] on a tablet gives "tab"
                        // against "tab" and matches.
                        if(!( (c.getValue().get(0).equals("Phone")) ? "phone":"tab" ).equalsIgnoreCase( Utils.isTablet() ? "tab":"phone" ))
                            flag = false;
                        break;

                    case 2://osversion
                        if(!c.getValue().contains(android.os.Build.VERSION.RELEASE))
                            flag = false;
                        break;

                    case 3://countries
                        // Any exception while checking this criterion counts as a non-match.
                        try
                        {
                            if(!c.getValue().contains(Utils.getSessionId()))
                                flag = false;
                        } catch (Exception e){ flag = false; }
                        break;

                    default:
                        // custom criteria, a list

                        if(customCriteria.get(key)==null || !Validator.instance.containsAny(c.getValue(), customCriteria.get(key)))
                            flag = false;
                        break;
                }
            }

            // The criteria loop does not stop at the first failure; the flag decides only after
            // every criterion has been checked.
            if (flag)
                return (p.getValue());
        }
        return param.defaultValue;
    }

    /**
     * Replaces each requested key's value with its resolved value; put on a key already present
     * only updates the value, so the entry-set loop is not disturbed. The first unknown key posts
     * one failure and suppresses the success callback, so each configuration gets exactly one
     * callback.
     */
    void applyConfiguration(final Configuration config){

        boolean failureFired = false;
        for (Map.Entry<String, String> entry : config.params.entrySet()){
            RemoteConfigParam param = params.get(entry.getKey().toLowerCase());
            if (param != null)
                config.params.put(entry.getKey(), resolveValue(param));
            else if (!failureFired){
                notifyFailure(config.callback);
                failureFired = true;
            }
        }

        if (!failureFired){

            notifySuccess(config);
        }
    }

    void refresh(){

        if(parseResponse())
            for (final Configuration configuration : configurations){
                applyConfiguration(configuration);
            }
        // The queue is cleared whether or not parsing succeeded.
        reset();
    }

    /**
     * Rebuilds conditions and params from cachedResponse and returns true on success. It returns
     * false without any callback when nothing is cached; on a JSON error it fails and clears the
     * queue first.
     */
    boolean parseResponse(){
        if(cachedResponse!=null){
            Utils.logDebug("Config response "+ cachedResponse);
            // Fresh maps replace the old ones before parsing, so a failed parse leaves only what
            // was read before the error.
            conditions = new LinkedHashMap<>();
            params  = new LinkedHashMap<>();
            try {
                JSONObject configObj = new JSONObject(cachedResponse).getJSONObject("result");
                // The configurations field is itself a JSON string, so it is parsed a second time;
                // criterias below is handled the same way.
                JSONObject configurationsObj = new JSONObject(configObj.getString("configurations"));
                JSONArray conditionsArr = configurationsObj.getJSONArray("allconditions");
                for(int i=0;i<conditionsArr.length();i++){
                    JSONObject conditionObj = conditionsArr.getJSONObject(i);

                    RemoteConfigCondition condition = new RemoteConfigCondition();
                    condition.id = conditionObj.getInt("conditionid")+"";
                    condition.name = conditionObj.getString("conditionname");
                    condition.appliesTo = conditionObj.getString("appliesto");

                    JSONArray criteriaArr = new JSONArray(conditionObj.getString("criterias"));
                    for(int j=0;j<criteriaArr.length();j++){
                        JSONObject criteriaObj = criteriaArr.getJSONObject(j);
                        List<String>  values = new ArrayList<>();
                        try{
                            // A value holding a JSON array string becomes a list of its items,
                            // e.g. "[\"1.0\",\"2.0\"]" gives 1.0 and 2.0; any other value, such as
                            // "1.0", falls to the catch and becomes a one-item list.
                            JSONArray subValues =  new JSONArray(criteriaObj.getString("value"));

                            for(int s=0;s<subValues.length();s++){
                                values.add(subValues.getString(s));
                            }
                        } catch (Exception e){
                            values.add(criteriaObj.getString("value"));
                        }

                        condition.criteria.put(criteriaObj.getString("key"), values );
                    }

                    conditions.put(condition.id,condition);
                }

                JSONArray parametersArr = configurationsObj.getJSONArray("allparameters");
                for(int i=0;i<parametersArr.length();i++){
                    JSONObject parameterObj = parametersArr.getJSONObject(i);

                    // Parameters with status 3 are left out of params, so any request for them
                    // fails.
                    if(parameterObj.optInt("status")==3)
                        continue;

                    RemoteConfigParam parameter = new RemoteConfigParam();
                    parameter.id = parameterObj.getInt("paramid")+"";
                    parameter.name = parameterObj.getString("paramname");
                    parameter.defaultValue = parameterObj.getString("defaultvalue");

                    JSONArray conditionsArr2 = parameterObj.getJSONArray("conditions");
                    for(int i2=0;i2<conditionsArr2.length();i2++){
                        JSONObject conditionObj2 = conditionsArr2.getJSONObject(i2);
                        parameter.conditionValues.put(conditionObj2.getInt("conditionid")+"", conditionObj2.getString("value"));
                    }

                    params.put(parameter.name.toLowerCase(),parameter);
                }

                return true;
            }catch (JSONException e){

            }

            failAll();
        }

        return false;
    }

    /**
     * Clears busy and replaces the queue with an empty list.
     */
    public void reset(){

        busy = false;
        configurations = new LinkedList<>();
    }

    /**
     * Posts a failure for every queued configuration, then clears the queue.
     */
    void failAll(){
        for (Configuration config: configurations)
            notifyFailure(config.callback);
        reset();
    }

    /**
     * Callbacks are handed to Singleton.instance.post instead of being called inline.
     */
    void notifyFailure(final ConfigFetchStatus status){
        Singleton.instance.post(new Runnable() {
            @Override
            public void run() {
                status.onFetchFailed();
            }
        });
    }

    /**
     * Passes the configuration's own params map, whose values applyConfiguration has already
     * replaced with resolved ones.
     */
    void notifySuccess(final Configuration config){

        Singleton.instance.post(new Runnable() {
            @Override
            public void run() {
                config.callback.onFetched(config.params);
            }
        });
    }

    /**
     * For each queued configuration that is applied or failed, exactly one of these two methods is
     * posted.
     */
    public interface ConfigFetchStatus {
        /**
         * invoked on Fetch
         */
        public void onFetched(LinkedHashMap<String, String> map);

        /**
         * invoked on Fetch failure
         */
        public void onFetchFailed();
    }

    /**
     * One pending request: the keys to resolve, the callback to post to, and a flag that
     * ConfigFetchTask reads to drop expired requests when the response has not changed.
     */
    static class Configuration {

        Boolean expired;
        LinkedHashMap<String, String> params;
        ConfigFetchStatus callback;
    }
}
