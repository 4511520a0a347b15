/*
 * Turns a report row into the extras that the inherited details screen is given, then lets the
 * parent build the screen. onCreate parses the row JSON, copies selected fields under the parent's
 * extra names and runs super.onCreate. It then rewires back to the report and starts an image
 * fetch whose result arrives through showUserImage.
 */
package com.calvodex.admp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.calvodex.admp.listener.BackClickListener;

import app.task.UserImageTask;
import util.AppUtil;

import org.json.JSONObject;

/**
 * A user's details opened from a report row (UserDetailsListener): the row's own attributes
 * ("attributeString") shown as UserDetails shows a details reply, the photo fetched on its own
 * (UserImageTask), and back to the report that opened it ("parentActivity").
 */
public class ReportUserDetails extends UserDetails {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// If parsing fails, this empty object remains, so every optString below yields an empty
		// string and the screen still opens.
		JSONObject row = new JSONObject();
		try {
			row = new JSONObject(intent.getStringExtra("attributeString"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The extras are written into the activity's own intent before super.onCreate, so the
		// parent's getIntent sees the rewritten values.
		intent.putExtra("detailsJSON", row.toString());
		intent.putExtra("fullname", row.optString("DISPLAY_NAME"));
		intent.putExtra("objectGUID", row.optString("OBJECT_GUID"));
		intent.putExtra("sAMAccountName", row.optString("SAM_ACCOUNT_NAME"));
		intent.putExtra("distinguishedName", row.optString("DISTINGUISHED_NAME"));
		intent.putExtra("objectSID", row.optString("SID_STRING"));
		intent.putExtra("userPrincipalName", row.optString("LOGON_NAME"));
		super.onCreate(savedInstanceState);
		// backButton is an inherited field. Setting the listener after super.onCreate replaces any
		// listener the parent set, so back returns to the report.
		backButton.setOnClickListener(new BackClickListener(this, intent.getStringExtra("parentActivity")));
		new UserImageTask(this, intent.getStringExtra("domainName"), row.optString("OBJECT_GUID"),
				row.optString("SAM_ACCOUNT_NAME")).executeTask();
	}

	public void showUserImage(String hexValOfImage) {
		// The hex string is stored even when decoding fails. A null bitmap leaves the current
		// image unchanged.
		this.hexValOfImage = hexValOfImage;
		Bitmap bitmap = AppUtil.hexToBitmap(hexValOfImage);
		if (bitmap != null) {
			userImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onBackPressed() {
		new BackClickListener(this, getIntent().getStringExtra("parentActivity")).onClick(null);
	}
}
