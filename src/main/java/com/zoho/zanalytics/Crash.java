/*
 * Turns a crash's fields into the JSON sent as a crash report. toJson adds "deviceinfo" from
 * BasicInfo only when its text passes the deviceBody check. It also adds a "crashinfo" object with
 * the crash fields, the session start time and a custom property that may be dropped to keep the
 * object valid. toString returns that JSON as text, or null when building fails.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class Crash extends BasicInfo {
    private String crashId;
    private long happenedAt;
    private String screenName;
    private String batteryStatus;
    private String edge;
    private String orientation;
    private String issueName;
    private String bundle;
    private String customProp;

    Crash() {

    }

    /**
     * Any JSON error is logged and turns into a null result instead of an exception.
     */
    JSONObject toJson() {
        try {
            JSONObject submission = new JSONObject();
            if (Validator.instance.isValidField("deviceBody", BasicInfo.getDeviceInfo().toString())){
                submission.put("deviceinfo", BasicInfo.getDeviceInfo());
            }
            JSONObject crash = new JSONObject();

            // happenedAt is written as a raw long; left unset it is 0.
            crash.put("happendat", happenedAt);
            crash.put("screenname", this.screenName);
            crash.put("batterystatus", this.batteryStatus);
            crash.put("edge", this.edge);
            crash.put("orientation", this.orientation);
            crash.put("issuename", this.issueName);
            crash.put("bundle", this.bundle);
            crash.put("sessionstarttime",BasicInfo.getSessionStartTime());
            // The custom prop goes in first. If the crash then fails the crashinfo check, it is
            // swapped for DEFAULT_PROP, and removed if it fails again.
            if(this.customProp == null){
                crash.put("customprop",DEFAULT_PROP);
                if (!Validator.instance.isValidField("crashinfo", String.valueOf(crash))) {
                    crash.remove("customprop");
                }
            }else{
                crash.put("customprop",customProp);
                if (!Validator.instance.isValidField("crashinfo", String.valueOf(crash))) {
                    crash.remove("customprop");
                    crash.put("customprop",DEFAULT_PROP);
                    if (!Validator.instance.isValidField("crashinfo", String.valueOf(crash))) {
                        crash.remove("customprop");
                    }
                }
            }
            submission.put("crashinfo", crash);

            return submission;
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
        return null;
    }

    /**
     * crashId is not written by toJson; it is only returned here.
     */
    String getCrashId() {
        return crashId;
    }

    void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    void setEdge(String edge) {
        this.edge = edge;
    }

    void setHappenedAt(long happenedAt) {
        this.happenedAt = happenedAt;
    }

    void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    void setBundle(String bundle) {
        this.bundle = bundle;
    }

    void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    void setCrashId(String crashId) {
        this.crashId = crashId;
    }

    /**
     * Rebuilds the JSON on every call, so each call runs the validator checks again.
     */
    @Override
    public String toString() {
        JSONObject json = toJson();
        if (json!=null)
            return json.toString();
        else
            return null;
    }
}
