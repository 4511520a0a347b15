/*
 * Supplies the update dialog's default colors, icon, button labels and cancelability, reading
 * resources through Singleton's context on each call. AlertInfoHandler reads getThemeColor and
 * isCancelable itself and passes the whole object to the binding. The methods are public and
 * non-final, so a subclass set as AlertInfoHandler.defaultUi can override them.
 */
package com.zoho.zanalytics;

import android.graphics.drawable.Drawable;

public class AppUpdateAlertUI
{
	public int getWhiteColor(){
		int color = Singleton.instance.getContext().getResources().getColor(R.color.janalytics_wite);
		return color;
	}
	public int getBlackColor(){
		int color = Singleton.instance.getContext().getResources().getColor(R.color.janalytics_black);
		return color;
	}
	public int getSecondaryTextColor(){
		int color = Singleton.instance.getContext().getResources().getColor(R.color.janalytics_70_black);
		return color;
	}
	public int getThemeColor(){
		int color = Singleton.instance.getContext().getResources().getColor(R.color.janalytics_version_alert_theme);
		return color;
	}
	public int getButtonTextColor(){
		int color = Singleton.instance.getContext().getResources().getColor(R.color.janalytics_wite);
		return color;
	}
	public Drawable getIconDrawable(){
		Drawable drawable = Singleton.instance.getContext().getResources().getDrawable(R.drawable.ic_version_alert);
		return drawable;
	}
	public String getUpdateButtonText(){
		return "Update";
	}
	public String getIgnoreButtonText(){
		return "Ignore";
	}
	public String getRemindLaterButtonText(){
		return "Remind me later";
	}
	/**
	 * Returning true lets AlertInfoHandler mark the dialog cancelable.
	 */
	public boolean isCancelable(){
		return true;
	}
}
