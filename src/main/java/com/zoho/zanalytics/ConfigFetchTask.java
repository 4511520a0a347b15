/*
 * Fetches the remote config response and, on a success status, either drops expired queued
 * configurations when the response equals the cached one, or persists and caches the new response.
 * It then lets the owner resolve and notify the queue, and otherwise fails every queued
 * configuration.
 */
package com.zoho.zanalytics;

import java.util.Iterator;

import org.json.JSONObject;

class ConfigFetchTask implements Runnable {

    /**
     * Must be set before run, because its cache and queue are read and written here.
     */
    ZRemoteConfig owner;

    @Override
    public void run() {

        try {
            String response = ApiEngine.INSTANCE.getRemoteConfig();
            JSONObject responseObj = new JSONObject(response);
            if (response != null && !response.isEmpty() && Validator.instance.isSuccessStatus(responseObj)) {

                if(response.equalsIgnoreCase(owner.cachedResponse)){
                    Iterator<ZRemoteConfig.Configuration> configurationIterator = owner.configurations.iterator();
                    while (configurationIterator.hasNext()  ){
                        Boolean expired = configurationIterator.next().expired;
                        if(expired)
                            configurationIterator.remove();
                    }
                }else{
                    PrefWrapper.putString(Singleton.instance.getContext(),"remote_config_data",response,"JProxyHandsetId");
                    owner.cachedResponse = response;
                }
                owner.refresh();
                return;
            }

        } catch (Exception e) {

        }
        // Reached on a non-success status or on any exception, including a parse failure.
        owner.failAll();
    }
}
