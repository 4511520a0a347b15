/*
 * Data-binding model for the report dialog, shared as one lazily created instance. Tapping report
 * gathers user details, device details and message text into SupportUtils, saves a capture of the
 * current activity's screen to preferences, and opens SupportActivity. Dismiss clears and resets
 * the helper. Share runs any pending support status task and then offers an image to other apps.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.databinding.BaseObservable;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ReportDialogModel extends BaseObservable {

    private int iconRes = R.color.report_dialog_icon;

    private int primaryColorRes = R.color.report_dialog_primary;

    /**
     * Field initializers run in order, so this starts as the same color resource as
     * primaryColorRes.
     */
    private int textColorRes = primaryColorRes;

    public void onReportBugClick(View view) {

        try {
            ArrayList<String> values = new ArrayList<>();

            // A section gets a "HEADER:" marker line only when it has entries, followed by one
            // key-and-value entry for each detail.
            if (SupportUtils.getUserDetails().size() > 0) {
                values.add("HEADER:User Details\n");
            }
            for (Map.Entry<String, String> entry : SupportUtils.getUserDetails().entrySet()) {
                values.add("\n" + entry.getKey() + "\n" + entry.getValue());
            }

            if (SupportUtils.getDeviceDetails().size() > 0) {
                values.add("HEADER:\nDevice Details\n");
            }
            for (Map.Entry<String, String> entry : SupportUtils.getDeviceDetails().entrySet()) {
                values.add("\n" + entry.getKey() + "\n" + entry.getValue());
            }
            SupportUtils.setDetails(values);

            String cachedText = "";
            // The messages, joined one per line, are kept only when no image file is set;
            // otherwise an empty text is stored.
            if (SupportUtils.getImageFile() == null) {
                StringBuilder build = new StringBuilder();
                for (int i1 = 0; i1 < SupportUtils.getMessages().size(); i1++) {
                    build.append(SupportUtils.getMessages().get(i1));
                    build.append("\n");
                }
                cachedText = build.toString();
            }
            SupportUtils.setCachedText(cachedText);

            Singleton.helper.reset();

            Bitmap icon = ZAnalyticsScreenCapture.capture(Utils.getCurrentActivity());
            // The old screenshot is removed before the new capture is saved as Base64 PNG under
            // "bitmap" in the "sff" file.
            PrefWrapper.clearBitmapCache(Utils.getContext());
            PrefWrapper.saveBitmap(icon, Utils.getContext(), "bitmap", "sff");

            Intent intent = new Intent(Utils.getCurrentActivity(), SupportActivity.class);
            // The extras pass SupportActivity the source, the type and the canonical class name of
            // the screen the report started from.
            intent.putExtra("source", 0);
            intent.putExtra("type", 0);
            intent.putExtra("screen", Utils.getCurrentActivity().getClass().getCanonicalName());
            Utils.getCurrentActivity().startActivity(intent);

        } catch (Exception e) {
            Utils.logThrowable(e);
        }

    }

    public void onDismissClick(View view) {
        Singleton.helper.clear();
        Singleton.helper.reset();
    }

    public Drawable getIcon() {
        return SupportUtils.getContext().getResources().getDrawable(iconRes);
    }

    public int getTextColor() {
        return SupportUtils.getContext().getResources().getColor(textColorRes);
    }

    public int getBackgroundColor() {
        return SupportUtils.getContext().getResources().getColor(primaryColorRes);
    }

    public void onShareClick(View view) {
        if (SupportModel.getInstance().supportStatus != null) {
            SupportModel.getInstance().supportStatus.execute();
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(new File(SupportUtils.getSubject()).toString()));
        Utils.getCurrentActivity().startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    private static class SingletonHelper {
        /**
         * The holder class loads on the first getInstance call, so the instance is created lazily
         * and only once, guarded by the JVM's class initialization.
         */
        private static final ReportDialogModel instance = new ReportDialogModel();
    }

    static ReportDialogModel getInstance() {
        return SingletonHelper.instance;
    }

}
