/*
 * Empty public class that declares no fields or methods.
 */
package com.zoho.zanalytics;

public class AppUpdateAlertEvents
{
}
