/*
 * Plain holder for one update record, filled by GetAlertInfoThread from the server response.
 */
package com.zoho.zanalytics;

public class AppUpdateAlertData
{
    String updateId;
    String currentVersion;
    String metadata;
    String feature;
    String featureTitle;
    String reminder;
    String option;
    String storeUrl;
}
