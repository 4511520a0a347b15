/*
 * Fills one app row in bind: name, description, and an Open or Install button depending on whether
 * the package is present on the device. The icon comes from the activity's bitmap cache when
 * present. Otherwise bind creates a handler tied to the icon view, gets a loader task from the
 * activity, and runs the task in the background. The activity is held weakly, and when the row
 * detaches from the window, pending work on the latest handler is cancelled.
 */
package com.zoho.zanalytics.crosspromotion;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.ZennonixCrossPromotionActivity;
import com.zoho.zanalytics.R;

import java.lang.ref.WeakReference;

class CrossPromotionAppItem extends RecyclerView.ViewHolder {
    View view;
    /**
     * Hold the task and handler from the most recent bind that missed the cache; the detach
     * listener cancels work through them.
     */
    Runnable imageTask;
    CrossPromotionImageFetchHandler imageHandler;
    WeakReference<ZennonixCrossPromotionActivity> activityRef;

    public CrossPromotionAppItem(View itemView, ZennonixCrossPromotionActivity activity) {
        super(itemView);
        view = itemView;
        activityRef = new WeakReference<>(activity);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                //Do nothing
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (imageHandler != null) {
                    // Removes queued messages with what value 1 and any pending posts of imageTask
                    // from this handler.
                    imageHandler.removeMessages(1);
                    imageHandler.removeCallbacks(imageTask);
                }
            }
        });
    }

    /**
     * Drops every dot and lowercases, so "com.Example.App" becomes "comexampleapp". The same key
     * tags the icon view and is passed to createIconLoader.
     */
    private String packageKey(String packageName) {
        return packageName.replace(".", "").toLowerCase();
    }

    private boolean isInstalled(String pName) {
        // getApplicationInfo throws when the package is absent, so any exception here is read as
        // not installed.
        try {
            view.getContext().getPackageManager().getApplicationInfo(pName, 0);
            return true;
        }
        catch(Exception e) {
            return false;
        }
    }

    public void bind(AppItemData data) {
        TextView title = view.findViewById(R.id.app_name);
        TextView info = view.findViewById(R.id.app_description);
        Button button = view.findViewById(R.id.app_action_button);
        ImageView icon = view.findViewById(R.id.app_icon);
        icon.setTag(packageKey(data.getPackageName()));
        title.setText(data.getName());
        info.setText(data.getDescription());

        boolean installed;
        if (isInstalled(data.getPackageName())) {
            button.setText(R.string.cross_promotion_open);
            installed = true;
        }
        else {
            button.setText(R.string.cross_promotion_install);
            installed = false;
        }

        // Stored on the data so the click listener passes the state found at bind time to
        // launchApp.
        data.setInstalled(installed);
        ZennonixCrossPromotionActivity activity =  activityRef.get();
        // If the activity has been collected, bind returns before the icon and click listener are
        // set up.
        if(activity == null) {
            return;
        }
        Bitmap bitmap = activity.getCachedBitmap(data.getIconUrl());
        // Each cache miss creates a new handler, which replaces the one the detach listener will
        // cancel.
        if (bitmap == null) {
            imageHandler = new CrossPromotionImageFetchHandler(icon);
            imageTask = activity.createIconLoader(data.getIconUrl(), packageKey(data.getPackageName()), imageHandler);
            activity.runInBackground(imageTask);
        }
        else {
            icon.setImageBitmap(bitmap);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZennonixCrossPromotionActivity activity =  activityRef.get();
                if(activity != null) {
                    activity.launchApp(data.getAppLink(), data.getPackageName(), data.isInstalled());
                }

            }
        });
    }
}
