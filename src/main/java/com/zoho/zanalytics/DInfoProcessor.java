/*
 * Finds the device-info record for the current device and caches its row id, JSON, object and the
 * count of stored records in static fields. resolveId builds a fresh DInfo from Utils and compares
 * it with the last stored record. It then either reuses that record or inserts the new one. getId
 * and getJson call resolveId only while their own cache is empty.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;

import org.json.JSONObject;

class DInfoProcessor {

    /**
     * -1 means not yet resolved.
     */
    private static int cachedId = -1;
    private static JSONObject cachedJson;
    static int cachedSize = -1;
    static DInfo cachedInfo;

    static int getId() {
        if (cachedId == -1) {
            cachedId = resolveId();
        }
        return cachedId;
    }

    static JSONObject getJson() {
        if (cachedJson != null) {
            return cachedJson;
        }
        resolveId(); // populates cachedJson as a side effect
        return cachedJson;
    }

    private static int resolveId() {
        DInfo newDevice = buildDeviceInfo();
        ArrayList<DInfo> devices = DataWrapper.getAllDInfos();
        if (devices != null && !devices.isEmpty()) {
            DInfo last = devices.get(devices.size() - 1);
            // Only model, device type, OS, app id and user id are compared, so a change in
            // manufacturer, user agent, app key, SDK or app version alone still reuses the last
            // record. A null in a compared field of the new record throws.
            if (newDevice.getModel().equals(last.getModel()) &&
                    newDevice.getDeviceType().equals(last.getDeviceType()) &&
                    newDevice.getOs().equals(last.getOs()) &&
                    newDevice.getAppId().equals(last.getAppId()) &&
                    newDevice.getUserId().equals(last.getUserId())) {
                cachedJson = last.getJson();
                cachedInfo = last;
                cachedSize = devices.size();
                return last.getId();
            }
            cachedJson = newDevice.getJson();
            cachedInfo = newDevice;
            // Counts the record about to be inserted: 3 stored records plus the new one gives 4.
            cachedSize = devices.size() + 1;
            return DataWrapper.insertDInfo(newDevice);
        } else {
            // With no stored records the new one is the first, so the count is 1.
            cachedSize = 1;
            cachedJson = newDevice.getJson();
            cachedInfo = newDevice;
            return DataWrapper.insertDInfo(newDevice);
        }
    }

    private static DInfo buildDeviceInfo() {
        Utils.refreshState();
        DInfo newDevice = new DInfo();
        newDevice.setModel(Utils.getDeviceModel());
        newDevice.setManufacturer(Utils.getDeviceManufacturer());
        newDevice.setDeviceType(Utils.isTablet() ? "tab" : "phone");
        newDevice.setUserId(Utils.getUserId());
        newDevice.setOs("android");
        newDevice.setAppId(Utils.getAppId());
        newDevice.setUserAgent(Utils.getUserAgent());
        newDevice.setAppKey(Utils.getDeviceAppKey());
        newDevice.setSdkVersion(Utils.getSdkVersion());
        newDevice.setAppVersion(Utils.getAppVersionName());
        return newDevice;
    }
}
