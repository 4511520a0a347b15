/*
 * Starts the stored intent for a result on the stored activity with the given request code; when
 * the intent is null, start does nothing.
 */
package app.auth.client;

import android.app.Activity;
import android.content.Intent;

final class ActivityResultStarter extends RequestQuery {
    private final Activity activity;
    private final Intent intent;
    private final int requestCode;

    ActivityResultStarter(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void start() {
        Intent intent = this.intent;
        if (intent != null) {
            this.activity.startActivityForResult(intent, this.requestCode);
        }
    }
}
