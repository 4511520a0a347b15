/*
 * A base for list-based screens that records foreground state on the application object. On resume
 * it marks the user logged in, registers itself as the current activity and cancels all push
 * notifications. On pause it marks the user logged out and clears the current activity.
 */
package app.login;

import android.app.ListActivity;
import android.util.Log;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.pushnotifications.PushNotificationUtil;

public class AdmpBaseActivity extends ListActivity {


	@Override
	protected void onPause() {
		Log.d("BASEACTIVTY", "On Pause: " + this.getClass().getName());
		super.onPause();
		AdmpApplication application = ((AdmpApplication) getApplication());
		application.setLoggedIn(false);
		application.setCurrentActivity(null);
	}

	@Override 
	protected void onResume() {
		Log.d("BASEACTIVTY", "On Resume: " + this.getClass().getName());
		super.onResume();
		AdmpApplication application = ((AdmpApplication) getApplication());
		application.setLoggedIn(true);
		application.setCurrentActivity(this);
		PushNotificationUtil.cancelAllNotifications(this);
	}

}
