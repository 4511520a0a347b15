/*
 * Specializes the shared user list screen for the report of users whose passwords have expired,
 * keyed by report id "5". The two bulk confirm methods look up the cached report by that id and,
 * when it holds at least one user, show a dialog whose OK button hands the saved view to the base
 * class disableUser or resetPwd. updateMenuVisibility runs the base logic first, then shows the
 * reset and disable controls only when the app reports the user in the domain for the matching id,
 * and always hides enable and unlock.
 */
package com.calvodex.admp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.calvodex.admp.R;

import app.database.DirectoryListData;

import util.AppUtil;

public class PasswordExpiredUserList extends UserListActivity
{
	/**
	 * Report id passed to DirectoryListData.lookup and returned by getReportId, so the bulk
	 * dialogs and the base list read the same report.
	 */
	private String reportType = "5";
	
	@Override
	public void confirmBulkDisable(View view)
	{
		// Kept in the inherited field because the dialog callback runs later and reads
		// pendingDeleteView, not this parameter.
		this.pendingDeleteView = view;

		DirectoryListData directory = DirectoryListData.lookup(reportType);

		// With a count of zero no dialog is shown and nothing happens; otherwise the count is
		// spliced into the title, so 12 users gives the prompt text, 12, the users label and a
		// question mark.
		if (directory.getCount().intValue() > 0)
		{
			String tit = activity.getResources().getString(R.string.admp_confirm_disable_all) + " " + directory.getCount() + " " + activity.getResources().getString(R.string.admp_user_password_expired_users) + "?";
			AlertDialog.Builder builder = AppUtil.createAlertBuilder(activity, tit);

			// Only OK is wired here, and it passes the saved view to the base class disableUser.
			builder.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					disableUser(pendingDeleteView);
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	@Override
	public void confirmBulkReset(View view)
	{
		this.pendingDeleteView = view;

		DirectoryListData directory = DirectoryListData.lookup(reportType);

		// Same zero-count guard as the disable path: an empty report shows no prompt.
		if (directory.getCount().intValue() > 0)
		{
			String tit = activity.getResources().getString(R.string.admp_confirm_reset_password_all) + " " + directory.getCount() + " " + activity.getResources().getString(R.string.admp_user_password_expired_users) + "?";
			AlertDialog.Builder builder = AppUtil.createAlertBuilder(activity, tit);

			builder.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					resetPwd(pendingDeleteView);
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public String getReportId()
	{
		return reportType;
	}
	
	@Override
	public String getObjectType()
	{
		return "MobileAPI/ReportResultList";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The header keeps 190 dp for the longer title.
		adjustHeaderWidth(190);
	}

	@Override
	public void updateTotalCount(int size)
	{
		// Label followed by the size, so 7 shows the expired-users label and then 7.
		totalCountText.setText(getResources().getString(R.string.admp_user_no_of_password_exp_users) + " " + size);
	}
	
	@Override
	public void updateMenuVisibility(String domainName)
	{
		// Base visibility runs first so the settings below override whatever it chose for these
		// buttons.
		super.updateMenuVisibility(domainName);

		try
		{
			// Each action has a toolbar button and a per-row button, toggled together so the two
			// never disagree.
			if(app.isUserInDomain(1012L, domainName))
			{
				resetButton.setVisibility(View.VISIBLE);
				resetRowButton.setVisibility(View.VISIBLE);
			}
			else
			{
				resetButton.setVisibility(View.GONE);
				resetRowButton.setVisibility(View.GONE);
			}
			
			if(app.isUserInDomain(1208L, domainName))
			{
				disableButton.setVisibility(View.VISIBLE);
				disableRowButton.setVisibility(View.VISIBLE);
				
			}
			else
			{
				disableButton.setVisibility(View.GONE);
				disableRowButton.setVisibility(View.GONE);
			}

			// Enable and unlock are hidden for this report whatever the permissions are.
			enableButton.setVisibility(View.GONE);
			enableRowButton.setVisibility(View.GONE);

			unlockButton.setVisibility(View.GONE);
			unlockRowButton.setVisibility(View.GONE);
		}

		catch (Exception e)
		{
			e.printStackTrace();
			// Only an exception whose message is exactly NullAuthObject goes to the login page;
			// any other failure is printed and the buttons keep the state already set before the
			// throw.
			if("NullAuthObject".equals(e.getMessage()))
			{
				AppUtil.goToLoginPage(this);
			}
		}
	}
}
