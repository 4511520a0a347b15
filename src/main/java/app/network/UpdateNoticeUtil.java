/*
 * Starts a GetAuthInfoTask for the activity when the application's login id is null, empty or "0".
 * Any other value leaves things unchanged.
 */
package app.network;

import android.app.Activity;

import com.calvodex.admp.AdmpApplication;

import app.task.GetAuthInfoTask;

public class UpdateNoticeUtil {

    public static void checkServerConfig(Activity activity) {
        String loginId = ((AdmpApplication) activity.getApplication()).getLoginId();
        if (loginId == null || loginId.isEmpty() || "0".equals(loginId)) {
            new GetAuthInfoTask(activity).executeTask();
        }
    }
}
