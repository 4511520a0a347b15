/*
 * Backs the shake dialog's layout. Getters supply colors and a background drawable, and click
 * handlers act on the dialog held in ShakeForFeedbackEngine: they close it, capture the current
 * screen and open ShakeForFeedbackActivity, disable shake for feedback, or replace it with a text
 * feedback dialog. That feedback dialog keeps Send enabled only while the text is non-blank. On
 * Send it starts a SendThread, which builds a JSON payload, picks a URL and headers from the
 * device id and user details, and posts through the singleton's network library. All handlers read
 * and replace the same shared dialog and builder fields, so each new dialog replaces the one
 * before.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class ShakeDialogModel
{
    /**
     * Copied into each SendThread at send time, so a change affects only later sends.
     */
    int source = 0;

//region Dialog properties
    public int getGreyColor()
    {
        return Utils.getContext().getResources().getColor(R.color.janalytics_grey);
    }
    public int getGreenColor()
    {
        return Utils.getContext().getResources().getColor(R.color.janalytics_green);
    }
    public int getBlackColor()
    {
        return Utils.getContext().getResources().getColor(R.color.janalytics_black);
    }
    public Drawable getBackgroundDrawable()
    {
        // A color resource loaded as a drawable gives a plain single-color drawable.
        return Utils.getContext().getResources().getDrawable(R.color.janalytics_wite);
    }
//endregion

//region onClick
    //region dismissDialog
    public void dismissDialog(View v)
    {
        if (ShakeForFeedbackEngine.dialog != null && ShakeForFeedbackEngine.dialog.isShowing())
        {
            ShakeForFeedbackEngine.dialog.dismiss();
        }
    }
    //endregion

    //region openScreenshotEditor
    public void openScreenshotEditor(View v)
    {
        try
        {
            if (ShakeForFeedbackEngine.dialog != null && ShakeForFeedbackEngine.dialog.isShowing())
            {
                ShakeForFeedbackEngine.dialog.dismiss();
            }
            //Get bitmap from screen
            View activityView = Utils.getCurrentActivity().getWindow().getDecorView().getRootView();
            activityView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(activityView.getDrawingCache());
            activityView.setDrawingCacheEnabled(false);

            // The bitmap is saved under the names "bitmap" and "sff" before the editor activity is
            // started.
            PrefWrapper.saveBitmap(bitmap, Utils.getCurrentActivity(), "bitmap", "sff");

            //Open Screenshot editor
            Intent intent = new Intent(Utils.getCurrentActivity(), ShakeForFeedbackActivity.class);
            // The editor receives the current activity's canonical class name under
            // "from_activity".
            intent.putExtra("from_activity", Utils.getCurrentActivity().getClass().getCanonicalName());
            Utils.getCurrentActivity().startActivity(intent);
        }
        catch (Exception ex)
        {
            // Any failure is printed only; the dialog is already dismissed and no editor opens.
            ex.printStackTrace();
        }
    }
    //endregion

    //region onDisableClick
    public void onDisableClick(View v)
    {
        // Nothing happens unless the dialog is showing, so a click after dismissal leaves shake
        // for feedback enabled. The order is: disable, notify the optional listener, then dismiss.
        if (ShakeForFeedbackEngine.dialog != null && ShakeForFeedbackEngine.dialog.isShowing())
        {
            //Disable shake for feedback
            ShakeForFeedback.disable();

            //Calling shake for feedback disabled listener
            ShakeForFeedbackOnDisableListener onDisableListener = ConfigLoaders.getOnDisableListener();
            if(onDisableListener != null)
            {
                onDisableListener.onDisable();
            }

            //Dismiss dialog
            ShakeForFeedbackEngine.dialog.dismiss();
        }
    }
    //endregion

    //region showFeedbackDialog
    public void showFeedbackDialog(View v)
    {
        if (ShakeForFeedbackEngine.dialog != null && ShakeForFeedbackEngine.dialog.isShowing())
        {
            ShakeForFeedbackEngine.dialog.dismiss();
        }
        final View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.janalytics_feedback_dialog, null);

        // -1 means no custom theme; any other value is passed to the builder as the dialog theme.
        if(ShakeForFeedbackEngine.dialogTheme != -1)
        {
            ShakeForFeedbackEngine.dialogBuilder = new AlertDialog.Builder(Utils.getCurrentActivity(), ShakeForFeedbackEngine.dialogTheme);
        }
        else
        {
            ShakeForFeedbackEngine.dialogBuilder = new AlertDialog.Builder(Utils.getCurrentActivity());
        }

        final EditText editText = view.findViewById(R.id.et_janalytics_feedback);

        // -1 keeps the layout's text color.
        if(ShakeForFeedbackEngine.feedbackTextColor != -1)
        {
            editText.setTextColor(ShakeForFeedbackEngine.feedbackTextColor);
        }

        final View mailLayout = view.findViewById(R.id.mail_detail);
        final TextView emailView = view.findViewById(R.id.email);
        final Switch anonymousSwitch = view.findViewById(R.id.anoyn_switch);

        final UInfo userInfo = BasicInfo.getUserInfo();

        // The email row is shown and the switch turned on only for a non-empty id that matches
        // Patterns.EMAIL_ADDRESS; otherwise both keep the layout's defaults.
        if (userInfo != null && userInfo.getEmailId() != null && !userInfo.getEmailId().equals("") && Patterns.EMAIL_ADDRESS.matcher(userInfo.getEmailId()).matches())
        {
            mailLayout.setVisibility(View.VISIBLE);
            emailView.setText(userInfo.getEmailId());
            anonymousSwitch.setChecked(true);
        }

        ShakeForFeedbackEngine.dialogBuilder.setView(view);

        // Send is enabled only while the trimmed text is non-empty. For example, typing "  " keeps
        // it off and "ok" turns it on.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Reads the shared dialog field when the text changes, which is after the field
                // has been reassigned and shown below.
                if(ShakeForFeedbackEngine.dialog != null)
                {
                    if (charSequence != null && !charSequence.toString().trim().equals(""))
                    {
                        ShakeForFeedbackEngine.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                    else
                    {
                        ShakeForFeedbackEngine.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        // No listener is set here, because a builder listener would close the dialog on every
        // press. The real handler is set on the button after show, which lets the dialog stay open
        // on empty text or no network.
        ShakeForFeedbackEngine.dialogBuilder.setPositiveButton("Send", null);

        ShakeForFeedbackEngine.dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                ShakeForFeedbackEngine.dialog.dismiss();
            }
        });

        ShakeForFeedbackEngine.dialog = ShakeForFeedbackEngine.dialogBuilder.create();
        // Asks for the keyboard to stay visible while the dialog is up.
        ShakeForFeedbackEngine.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ShakeForFeedbackEngine.dialog.show();
        // getButton returns the button only after show, so these calls must follow it. Send starts
        // disabled because the field starts empty.
        ShakeForFeedbackEngine.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        ShakeForFeedbackEngine.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Each failed check shows a toast and leaves the dialog open for another try.
                if(Utils.isNetworkAvailable())
                {
                    if (editText.getText() != null && !editText.getText().toString().trim().equals(""))
                    {
                        Toast.makeText(Utils.getCurrentActivity(), "Sending feedback", Toast.LENGTH_SHORT).show();
                        try
                        {
                            String data = editText.getText().toString();

                            if (data == null || data.trim().isEmpty())
                            {
                                ((InputMethodManager) Utils.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ShakeForFeedbackEngine.dialog.getWindow().getDecorView().getWindowToken(), 0);
                                ShakeForFeedbackEngine.dialog.dismiss();
                                return;
                            }

                            //send
                            SendThread sendThread = new SendThread(data, Utils.getCurrentActivity());
                            sendThread.setSource(source);

                            // With the switch on, the user id and the email are attached where
                            // they are non-empty; with it off, neither is sent.
                            if(anonymousSwitch.isChecked())
                            {
                                if (userInfo != null && userInfo.getUserId() != null && !userInfo.getUserId().equals(""))
                                {
                                    sendThread.setUserId(userInfo.getUserId());
                                }

                                if (userInfo != null && userInfo.getEmailId() != null && !userInfo.getEmailId().equals(""))
                                {
                                    sendThread.setMamValue(userInfo.getEmailId());
                                }
                            }

                            // The dialog closes right away, and the outcome of the send is not
                            // reported back here.
                            sendThread.start();

                            //Close dialog
                            ((InputMethodManager) Utils.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ShakeForFeedbackEngine.dialog.getWindow().getDecorView().getWindowToken(), 0);
                            ShakeForFeedbackEngine.dialog.dismiss();
                        }
                        catch (Exception ex)
                        {
                            // If building or starting the send fails, only the message is logged
                            // and the dialog stays open.
                            Utils.printLog(ex.getMessage());
                        }
                    }
                    else
                    {
                        Toast.makeText(Utils.getContext(), "Enter few lines about your feedback", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(Utils.getContext(), "Uh oh\u2026 Looks like your internet connection is lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //endregion
//endregion


//region  SendThread
    private class SendThread extends Thread
    {
        /**
         * Values set before start() are visible in run, since starting a thread orders earlier
         * writes before it.
         */
        String report;
        Activity activity;
        int source = 0;
        String mamValue;
        String userId;

        SendThread(String r, Activity a)
        {
            report = r;
            activity = a;
        }

        public void setSource(int s)
        {
            source = s;
        }

        public void setMamValue(String mam)
        {
            mamValue = mam;
        }

        public void setUserId(String id)
        {
            userId = id;
        }

        @Override
        public void run()
        {
            try
            {
                // region JSONObjet
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceinfo", BasicInfo.getDeviceInfo());
                JSONObject customInfo = new JSONObject();
                // A null activity gives an empty screen name.
                customInfo.put("screenname", activity != null ? activity.getClass().getCanonicalName() : "");
                customInfo.put("happendat", Utils.getCurrentTime());
                customInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());
                customInfo.put("source", source);
                customInfo.put("type", 1);

                // A null report leaves the "report" key out, and a blank one is sent as "". For
                // example, "  hi " is sent as "hi".
                if (report != null)
                {
                    String report_ = report.trim();
                    if(!report_.isEmpty())
                    {
                        customInfo.put("report", report_);
                    }
                    else
                    {
                        customInfo.put("report", "");
                    }
                }

                jsonObject.put("feedinfo", customInfo);

                HashMap<String, String> headers = new HashMap<>();
                // The app key goes in the "zak" header of every request.
                headers.put("zak", Singleton.instance.getAppKey());
                //endregion

                String apiURL;
                // The URL and headers depend on which ids are present. Device id and user id give
                // the per-user URL with no mam header. Device id alone gives the device URL, plus
                // mam when set. No device id gives the guest URL with a uuid header, plus mam when
                // set.
                DInfo dInfo = DInfoProcessor.deviceInfo;

                //region API
                if (dInfo.getDeviceId() != null && userId != null)
                {
                    apiURL = ApiBuilder.getFeedbackUrl(dInfo.getDeviceId(), userId);
                }
                else if (dInfo.getDeviceId() != null)
                {
                    apiURL = ApiBuilder.getFeedbackUrl(dInfo.getDeviceId(), null);
                    if (mamValue != null)
                    {
                        headers.put("mam", mamValue);
                    }
                }
                else
                {
                    apiURL = ApiBuilder.getGuestFeedbackUrl();
                    headers.put("uuid", Utils.getUuid());
                    if (mamValue != null)
                    {
                        headers.put("mam", mamValue);
                    }
                }
                //endregion

                //region Encode JSON
                String encode = URLEncoder.encode(jsonObject.toString(), "utf-8");
                apiURL = apiURL + "&feedinfo=" + encode;
                //endregion

                JSONRequest request = new JSONRequest("");
                // Sent as POST with the headers built above and the singleton's context.
                Singleton.instance.networkLibrary.sendRequest(apiURL, "POST", request, headers, Singleton.instance.context);
            }
            catch (Exception ex)
            {
                // Failures are printed only; there is no retry, and the user has already seen
                // "Sending feedback".
                ex.printStackTrace();
            }
        }
    }
//endregion
}
