/*
 * Sends one POST request in the background and passes the response body to a TaskCallback on the
 * UI thread, after first checking it for a server error. onPreExecute notifies the callback and,
 * unless silent, shows a cancellable progress dialog. doInBackground opens the connection through
 * ApiHelper, writes the encoded params and reads the body only on status 200. onPostExecute then
 * either shows an error alert or forwards the result to onTaskComplete. The dialog, callback and
 * activity are shared across these steps, so the task must be started from the UI thread while the
 * activity is alive.
 */
package app.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.calvodex.admp.AdmpApplication;

import app.callback.TaskCallback;
import app.network.ApiHelper;
import util.AppUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONObject;

public class PostRequestTask extends AsyncTask<String, String, String> {
    public Activity    activity;
    String progressMessage;
    /**
     * Only the six-argument constructor can set silent; when it is true, no progress dialog is
     * created and dismissProgress has nothing to close.
     */
    boolean sendAuthorization, silent = false;
    private Map        params;
    private TaskCallback callback;
    /**
     * Holds the HTTP status of the request; it stays 0 when the connection fails before a status
     * is read.
     */
    private int responseCode = 0;
    ProgressDialog progressDialog = null;
    /**
     * Lets the anonymous cancel listener in onPreExecute reach this task to cancel it.
     */
    private AsyncTask                task = this;
    /**
     * Kept as a field because the positive-button listener reads it after onPostExecute has
     * returned; the value is passed through AppUtil.getLocalizedText before display.
     */
    String statusMessage = "";
    AdmpApplication application;

    public PostRequestTask(Map params, Activity vr, String progressMsg,
                           TaskCallback callback, boolean sendAuthorization) {
        this.activity = vr;
        this.progressMessage = progressMsg;
        this.sendAuthorization = sendAuthorization;
        this.params = params;
        this.callback = callback;
    }

    public PostRequestTask(Map params, Activity vr, String progressMsg,
                           TaskCallback callback, boolean sendAuthorization,
                           boolean silent) {
        this.activity = vr;
        this.progressMessage = progressMsg;
        this.sendAuthorization = sendAuthorization;
        this.silent = silent;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, and swallows any exception
     * from dismiss, so every path in onPostExecute can call it.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first URL argument is used; any further arguments are ignored.
        String _Msg = urls[0];
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        String responseStr = null;
        application = (AdmpApplication)activity.getApplication();
        try {
            new java.net.URI(_Msg); // a malformed host or port is reported as URL_SYNTAX_ERROR
            // Whether to use HTTPS comes from ApiHelper.isHttps for the activity, not from the
            // scheme in the URL string.
            if (ApiHelper.isHttps(activity)) {
                urlConnection = ApiHelper.openHttpsConnection(_Msg);
            } else {
                urlConnection = ApiHelper.openHttpConnection(_Msg);
            }
            // A null connection makes the result null, and onPostExecute forwards null straight to
            // onTaskComplete without any error check.
            if (urlConnection == null) {
                return null;
            }
            // ProductBuildNumberTask passes null params, so the body is whatever
            // ApiHelper.encodeParams returns for null.
            String msg = ApiHelper.encodeParams(params);
            urlConnection.setRequestProperty("User-Agent", "ADMPAndroid");
            AdmpApplication application = (AdmpApplication)activity.getApplication();
            // The Authorization header is added only when the stored server build number is at
            // least 7163 and the caller asked for authorization. ProductBuildNumberTask is what
            // stores that build number.
            if (application.getBuildNumber() >= 7163) { 
                if (sendAuthorization == true) {
                    urlConnection.setRequestProperty("Authorization", application.getAuthToken());
                }
            }
            // The method must be set before connect(); the body is then written to the output
            // stream and flushed before the status is read.
            urlConnection.setRequestMethod("POST");
            urlConnection.connect();

            OutputStream outputstream = new BufferedOutputStream( urlConnection.getOutputStream());
            outputstream.write(msg.getBytes());
            outputstream.flush();
            outputstream.close();
            responseCode = urlConnection.getResponseCode();

            // Any status other than 200 leaves responseStr null, so the caller receives null
            // instead of an error body.
            if (responseCode == 200) {
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                responseStr = ApiHelper.readStream(inputStream);
                byte[] data = responseStr.getBytes();
                String utf8 = new String(data, "UTF-8");
                responseStr = utf8;
            }
        } catch (URISyntaxException exp) {
            Log.d("PostRequestProcessor", " Exception occurred :: "+ exp.getMessage());
            responseStr = ApiHelper.buildErrorResponse("URL_SYNTAX_ERROR");
        } catch (UnknownHostException exp) {
            Log.d("PostRequestProcessor", " Exception occurred :: "+ exp.getMessage());
            responseStr = ApiHelper.buildErrorResponse("UNKNOWN_HOST_ERROR");
        } catch (Exception exp) {
            Log.d("PostRequestProcessor", " Exception occurred :: "+ exp.getMessage());
            responseStr = ApiHelper.buildErrorResponse(exp.getMessage());
        } finally {
            // Runs on every path that opened a connection, including the exception paths, so the
            // connection is always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return responseStr;
    }

    @Override
    protected void onCancelled(String result) {
        // A cancel from the progress dialog also calls callback.onCancelled directly in its
        // listener.
        callback.onCancelled();
    }

    @Override
    protected void onPostExecute(final String result) {
        try {
            super.onPostExecute(result);
            // A result counts as an error when it parses as a JSON object that either has SEVERITY
            // equal to SEVERE (any case) or has an ERROR_CODE key at the top level. Any other
            // result, including non-JSON text, goes on to onTaskComplete.
            if (result != null) {
                try {
                    JSONObject errorObject = new JSONObject(result);
                    boolean statusExists = errorObject.has("SEVERITY");
                    if ((statusExists == true
                            && "SEVERE".equalsIgnoreCase(errorObject
                            .getString("SEVERITY")))
                            || errorObject.has("ERROR_CODE")) {
                        dismissProgress();
                        String errorCode = "";
                        if (errorObject.has("ERROR_CODE")) {
                            errorCode = errorObject.getString("ERROR_CODE");
                        }

                        // This default key is used when the server sends no STATUS_MESSAGE. Error
                        // code 00001138 replaces whatever message was chosen with the
                        // REST-API-disabled key.
                        statusMessage = "admp.err.error_occured";
                        if (errorObject.has("STATUS_MESSAGE")) {
                            statusMessage = errorObject
                                    .getString("STATUS_MESSAGE");
                        }
                        if ("00001138".equalsIgnoreCase(errorCode)) {
                            statusMessage = "admp.delegation.mobile.restapi_disabled";
                        }

                        AlertDialog.Builder builder = AppUtil.createAlertBuilder(activity, AppUtil.getLocalizedText(activity,
                                statusMessage));
                        // getButton returns the positive button only after show(). Setting the
                        // listener directly on that button stops automatic dismissal, which is why
                        // onClick calls dialog.dismiss() itself.
                        final AlertDialog dialog = builder.create();
                        dialog.show();

                        final String errorCodeFinal = errorCode;
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The user is signed out after closing the alert when the message
                                // is access-denied or REST-API-disabled, or the code is 00001115.
                                // This happens only if AppUtil reports an active session.
                                if (("admp.delegation.mobile.access_denied")
                                        .equalsIgnoreCase(statusMessage)
                                        || ("admp.delegation.mobile.restapi_disabled")
                                        .equalsIgnoreCase(statusMessage)
                                        || "00001115".equalsIgnoreCase(errorCodeFinal)) {
                                    if (AppUtil.isSessionActive(activity)) {
                                        new SignoutTask(activity).executeTask();
                                    }
                                }
                            }
                        });
                        // Returning here means the caller's onTaskComplete never sees an error
                        // response; only the alert is shown.
                        return;
                    }
                } catch (Exception e) {
                    Log.d("PostRequestProcessor",
                            " onPostExecute : Exception occurred while parsing result as jsonobject to get error status , so consider response received:: "
                                    + e.getMessage());
                }
            }
            // The callback runs before the progress dialog is dismissed.
            callback.onTaskComplete(result);
            dismissProgress();
        } catch (Exception e) {
            Log.d("PostRequestProcessor", " onPostExecute : Exception occurred :: "+ e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onTaskStarted is called even in silent mode, before any dialog exists.
        callback.onTaskStarted();
        if (!silent) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(progressMessage);
            // Cancelling the dialog cancels the task with interruption and tells the callback at
            // once, without waiting for onCancelled.
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            task.cancel(true);
                            callback.onCancelled();
                        }
                    });
            progressDialog.show();
        }
    }
}
