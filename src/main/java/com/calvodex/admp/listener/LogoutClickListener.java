/*
 * Builds and shows a confirmation dialog on each click. OK checks connectivity at that moment:
 * with a network it starts SignoutTask, and otherwise it shows the no-network panel with its
 * message and hides the top bar. Cancel has an empty handler, so it only closes the dialog.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.R;
import app.task.SignoutTask;
import util.AppUtil;

/**
 * Asks for confirmation before signing out; sign-out starts only after OK and only with a network
 * connection.
 */
public class LogoutClickListener implements View.OnClickListener{
	
		Activity activity = null;
		public LogoutClickListener(Activity activity){
			this.activity = activity;
		}
	 	public void onClick(View v){
	 		
	 		// A new builder and dialog are created on every click, and nothing happens until a
	 		// button is pressed.
	 		AlertDialog.Builder al = new AlertDialog.Builder(activity);
			al.setIcon(R.drawable.warningicon);
			al.setTitle(activity.getResources().getString(R.string.logout_confirm_title));
			al.setMessage(activity.getResources().getString(R.string.logout_confirm));
			
			al.setPositiveButton(R.string.admp_common_ok_caps, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Connectivity is checked when OK is pressed, not when the dialog opened, so a
					// connection lost while the dialog is showing leads to the no-network branch.
					if(AppUtil.isNetworkAvailable(activity))
					{
						SignoutTask signOutTask = new SignoutTask(activity);
						signOutTask.executeTask();
					}
					else
					{
						// Without a network the no-connection panel replaces the top bar and the
						// selection bar.
						RelativeLayout pingStatusLayout = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
		    			pingStatusLayout.setVisibility(android.view.View.VISIBLE);
		    			// The no-network message is written into errorMessage each time, replacing
		    			// whatever that view showed before.
		    			String msg = activity.getResources().getString(R.string.admp_err_no_network_connection_message);
						TextView errorMessage = (TextView) activity.findViewById(R.id.errorMessage);
						errorMessage.setText(msg);
						
						// toplay is cast without a null check, so every screen using this listener
						// must contain it, just as it must contain nonetworkconnection and
						// errorMessage.
						RelativeLayout firstlay = (RelativeLayout) activity.findViewById(R.id.toplay);
						firstlay.setVisibility(android.view.View.GONE);
						
						// backcontainer is null-checked because not every screen using this
						// listener has a selection bar.
						RelativeLayout backcontainer = (RelativeLayout) activity.findViewById(R.id.backcontainer);
						if(backcontainer != null)
							backcontainer.setVisibility(android.view.View.GONE);
						
					}
					
				}
			});
			// Cancel only dismisses the dialog.
			al.setNegativeButton(R.string.admp_common_cancel, new DialogInterface.OnClickListener(){
				@Override
				 public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog ald = al.create();
			ald.show();
		}

}
