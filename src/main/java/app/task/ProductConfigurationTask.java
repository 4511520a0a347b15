/*
 * Checks server settings entered on the Settings screen by POSTing methodToCall=domainList to the
 * MobileLogin endpoint built from the given protocol, host and port. If the response has no ERROR
 * key, it stores the response and the settings, closes any open Login screen and chains
 * ProductBuildNumberTask, which opens Login afterwards. If the response has an ERROR key, it
 * classifies the failure and builds an expandable list of likely issues and fixes inside the
 * Settings layout. The activity must be a Settings instance, because onTaskComplete casts it and
 * writes its fields and views.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Login;
import com.calvodex.admp.activities.Settings;

import app.callback.TaskCallback;
import util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ProductConfigurationTask implements TaskCallback {
    AsyncTask<String, String, String> task;
    private Activity activity;
    String host, port, protocol;
    TaskCallback callback;
    /**
     * 0 means no error yet; 1 is a general server error and 4 is a URL-syntax or unknown-host
     * error. showErrors reads this value to pick the issue list, and it can turn 1 into 4
     * depending on settings.mode.
     */
    int errorType = 0;
    /**
     * Used only as the instanceChanged extra on the Login intent.
     */
    Boolean instanceChanged = false;

    public ProductConfigurationTask(Activity activity, String host,
                                    String port, String protocol) {
        this.activity = activity;
        this.host = host;
        this.port = port;
        this.protocol = protocol;
        callback = this;
    }

    public ProductConfigurationTask(Activity activity, String host,
                                    String port, String protocol, Boolean instanceChanged) {
        this.activity = activity;
        this.host = host;
        this.port = port;
        this.protocol = protocol;
        this.instanceChanged = instanceChanged;
        callback = this;
    }

    @Override
    public void onTaskComplete(String result) {
        Log.d("ProductConfigured", " onTaskComplete started: result "+ result);
        try {
            // A result that does not parse, such as the null returned for a non-200 status, throws
            // here. The exception is only logged and the screen stays unchanged.
            JSONObject response = new JSONObject(result);

            AdmpApplication application = (AdmpApplication) activity
                    .getApplication();
            final Settings settings = (Settings) activity;
            if (!response.has("ERROR")) {
                application.setAuthJson(response);
                // The accepted values are also copied into the Settings fields, which showErrors
                // later writes back after a failed attempt.
                application.saveServerSettings(host, port, protocol);
                settings.savedHost = host;
                settings.savedProtocol = protocol;
                settings.savedPort = port;
                // The saved toast appears only when retryCount is exactly 1, and every success
                // resets retryCount to 0.
                if (settings.retryCount == 1) {
                    Toast toast = Toast.makeText(activity,
                            activity.getResources().getString(R.string.admp_msg_config_server_settings_saved), Toast.LENGTH_SHORT);
                    toast.show();
                }
                settings.retryCount = 0;
                // Any existing Login instance is closed so that the Login started later by
                // ProductBuildNumberTask replaces it.
                if (Login.currentActivity != null) {
                    Login.currentActivity.finish();
                }
                Intent intent = new Intent(activity, Login.class);
                intent.putExtra("instanceChanged", instanceChanged);
                // The intent is not started here; ProductBuildNumberTask hands it to
                // LoginAsyncTask after it has stored the build number.
                ProductBuildNumberTask productBuildNumberTask = new ProductBuildNumberTask(
                        activity, intent);
                productBuildNumberTask.executeTask();
            } else {
                errorType = 1;
                // ERROR must be a nested object holding ERROR_CODE. The two codes PostRequestTask
                // produces for a bad URI or an unknown host map to errorType 4; every other code
                // stays at 1.
                JSONObject error_resp = (JSONObject) response.get("ERROR");
                String errorCode = error_resp.getString("ERROR_CODE");

                if (errorCode.equalsIgnoreCase("URL_SYNTAX_ERROR")
                        || errorCode.equalsIgnoreCase("UNKNOWN_HOST_ERROR")) {
                    errorType = 4;
                }
                showErrors(settings);
            }
        } catch (Exception e) {
            Log.d("ProductConfigured", " onTaskComplete : Exception occurred = "+ e.getMessage());
        }
    }

    @Override
    public void onCancelled() {

    }

    public void executeTask() {

        Log.d("ProductConfigured", "executeTask started :: ProductConfiguredAsyncTask");
        // Despite its name, masterUrl holds the connecting-message string resource, which is shown
        // as the progress text.
        String masterUrl = activity.getResources().getString(R.string.admp_login_connecting_message);
        String protocol = this.protocol + "://";
        String url = protocol + host + ":" + port
                + "/MobileAPI/MobileLogin";
        HashMap params = new HashMap();
        params.put("methodToCall", "domainList");
        Log.d("ProductConfigured", "Request for server settings : "+ url);
        String progressMsg = masterUrl;
        // The five-argument constructor shows the progress dialog, and passing false means no
        // Authorization header is sent.
        task = new PostRequestTask(params, activity, progressMsg, callback,
                false).execute(url);
    }

    /**
     * Switches the detail TextView with the given id between GONE and VISIBLE and sets the button
     * icon to match: plus when collapsed, minus when expanded. The id must be one assigned in
     * showErrors.
     */
    private void toggleSection(final int id, Settings settings,
                               ImageButton toggleButton) {
        TextView detail = (TextView) settings.findViewById(id);
        int buttonImageId;
        if (detail.getVisibility() == View.VISIBLE) {
            detail.setVisibility(View.GONE);
            buttonImageId = R.drawable.plus;
        } else {
            detail.setVisibility(View.VISIBLE);
            buttonImageId = R.drawable.minus;
        }
        toggleButton.setImageResource(buttonImageId);
    }

    /**
     * Writes the Settings screen's last saved host, port and protocol back to the application
     * before building the error list.
     */
    public void showErrors(Settings settings) {
        AdmpApplication application = (AdmpApplication) activity
                .getApplication();
        application.saveServerSettings(settings.savedHost,
                settings.savedPort, settings.savedProtocol);
        // With errorType 1, mode 0 keeps type 1 and black URL text, while mode 1 switches to type
        // 4 and red URL text. Other modes change neither.
        if (errorType == 1) {
            if (settings.mode == 0) {
                settings.urlEdit.setTextColor(Color.parseColor("#000000"));
                errorType = 1;
            }
            if (settings.mode == 1) {
                settings.urlEdit.setTextColor(Color.parseColor("#ff0000"));
                errorType = 4;
            }
        }

        // These are parallel lists: row i shows issue i with solution i, so both must hold the
        // same number of entries. Type 1 gives three rows and type 4 gives four.
        ArrayList<Integer> issues = new ArrayList<Integer>();
        ArrayList<Integer> problemSolutions = new ArrayList<Integer>();
        if (errorType == 1) {
            issues.add(R.string.admp_err_config_verify_port);
            issues.add(R.string.admp_err_config_try_ip);
            issues.add(R.string.admp_err_config_incompatible_build);
            problemSolutions
                    .add(R.string.admp_err_error_display_call4);
            problemSolutions
                    .add(R.string.admp_err_error_display_call3);
            problemSolutions
                    .add(R.string.admp_err_error_display_call1a);
        }
        if (errorType == 4) {
            issues.add(R.string.admp_err_config_connect_to_correct_network);
            issues.add(R.string.admp_err_config_cant_reach_server);
            issues.add(R.string.admp_err_config_try_ip);
            issues.add(R.string.admp_err_config_verify_port);

            problemSolutions
                    .add(R.string.admp_err_error_display_call1);
            problemSolutions
                    .add(R.string.admp_err_error_display_call2);
            problemSolutions
                    .add(R.string.admp_err_error_display_call3);
            problemSolutions
                    .add(R.string.admp_err_error_display_call4);
        }
       
        // Earlier rows are cleared so that a repeated failure does not stack a second list under
        // the first.
        if (settings.issuesList.getChildCount() > 0) {
            settings.issuesList.removeAllViews();
        }
        // Detail views get ids 123, 124 and so on, one per row. toggleSection finds them with
        // findViewById on the Settings activity, which returns the first view with a matching id.
        int expandableLayoutIdBase = 123;
        for (int i = 0; i < issues.size(); i++) {
            int expandableLayoutId = i + expandableLayoutIdBase;
            LinearLayout linearLayout = new LinearLayout(settings);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    1F));
            linearLayout.setBackgroundResource(R.drawable.settingsbox);
            int padding = AppUtil.dpToPx(1, settings);
            linearLayout.setPadding(padding, 0 - padding, padding, padding);

            RelativeLayout labelLayout = new RelativeLayout(settings);
            labelLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, AppUtil
                    .dpToPx(35, settings)));
            labelLayout.setBackgroundResource(R.color.whiteSmoke);

            TextView label = new TextView(settings);
            label.setText(issues.get(i));

            RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, AppUtil.dpToPx(35,
                    settings));
            // Here -1 is RelativeLayout.TRUE and turns the rule on; the same applies to the image
            // rules below.
            labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

            label.setLayoutParams(labelLayoutParams);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setPadding(AppUtil.dpToPx(5, settings), 0, 5, 0);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            label.setTextColor(Color.parseColor("#000000"));

            final ImageButton img = new ImageButton(settings);
            RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(
                    AppUtil.dpToPx(30, settings),
                    LayoutParams.MATCH_PARENT);
            imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            imgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

            img.setLayoutParams(imgLayoutParams);
            padding = AppUtil.dpToPx(8, settings);
            img.setPadding(padding, padding, padding, padding);
            img.setImageResource(R.drawable.plus);
            img.setBackgroundColor(settings.getResources().getColor(
                    R.color.whiteSmoke));
            img.setScaleType(ImageView.ScaleType.CENTER);
            img.setAdjustViewBounds(true);
            // Both the icon and the whole label row toggle the same detail view, using the id
            // captured for this row.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSection(expandableLayoutId, settings,
                            img);
                }
            });

            labelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSection(expandableLayoutId, settings,
                            img);
                }
            });

            labelLayout.addView(label);
            labelLayout.addView(img);

            TextView detail = new TextView(settings);
            detail.setId(expandableLayoutId);
            detail.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            detail.setGravity(Gravity.CENTER_VERTICAL);
            padding = AppUtil.dpToPx(5, settings);
            detail.setPadding(padding, padding, padding, padding);

            detail.setText(problemSolutions.get(i));
            // Details start collapsed, which matches the plus icon set on the button.
            detail.setVisibility(View.GONE);
            detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            detail.setTextColor(Color.parseColor("#404040"));

            linearLayout.addView(labelLayout);
            linearLayout.addView(detail);
            settings.issuesList.addView(linearLayout);
        }
        // The error panel is made visible only after every row has been added.
        settings.connectionErrorLayout.setVisibility(View.VISIBLE);
    }

	@Override
	public void onTaskStarted() {
	}
}
