/*
 * Click listener bound to a UserList screen; constructing it with any other activity throws a
 * ClassCastException. onClick only repeats that cast. confirmDelete shows a warning dialog with
 * the confirm-delete-user message. Its OK handler casts the activity to UserList again, and its
 * CANCEL handler is empty. Pressing either button closes the dialog.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserList;

public class MgmtActionTaskListener implements View.OnClickListener {
	Activity activity = null;
	UserList userList = null;
	public MgmtActionTaskListener(Activity activity) {
		this.activity = activity;
		userList = (UserList) activity;
	}
	@Override
	public void onClick(View v) {
		final UserList userList = (UserList) this.activity;
		
	}
	
	public void confirmDelete() {
		AlertDialog.Builder al = new AlertDialog.Builder(activity);
		al.setIcon(R.drawable.warningicon);
		al.setTitle(activity.getResources().getString(R.string.warning));
		al.setMessage(activity.getResources().getString(R.string.confirmDeleteUser));

		al.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

				final UserList userList = (UserList) activity;
			}
		});
		

		al.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});

		final AlertDialog ald = al.create();
		ald.show();
	}
}
