/*
 * A base for ordinary screens with the same foreground tracking as the list-based base. onResume
 * sets logged in, records this activity as current and cancels all push notifications. onPause
 * resets the first two.
 */
package app.login;

import android.app.Activity;
import android.util.Log;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.pushnotifications.PushNotificationUtil;

public class BaseActivity extends Activity {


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
