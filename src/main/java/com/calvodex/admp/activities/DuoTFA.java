/*
 * Runs the Duo second-factor step of sign-in inside a WebView and forwards the result to the
 * server. onCreate reads the login context and a JSON of Duo properties from the launching intent.
 * It then either loads the v4 redirect URI or renders local HTML that boots the v2 web SDK from
 * bundled assets. A WebViewClient watches navigation for the v2 result URL or the v4 callback,
 * stores the response in fields and calls submitDuoResponse. That method builds the sign-in
 * request body and hands it to SigninTask, and it reads the static sessionToken that onCreate
 * stored.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.login.BaseActivity;

import app.task.SigninTask;

import app.network.ModeUtil;
import util.AppUtil;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DuoTFA extends BaseActivity {

    /**
     * Sent to the server as AUTH_RULE inside the VERIFY_AUTH object.
     */
    final String authRule = "TFA_DUO_AUTHENTICATOR";
    Activity activity = null;

    /**
     * apiHost and signRequest come from duoProps on the v2 path and are spliced into the generated
     * HTML; sigResponse is filled from the intercepted result URL.
     */
    String apiHost, signRequest, sigResponse;
    String duoState;
    String duoCode;
    Long loginId = null;
    String username;
    String domainName;
    WebView webView;
    TextView errorView;
    RelativeLayout noConfigLayout, topLayout;
    /**
     * When false, onCreate hides the WebView and top container and leaves the no-config layout
     * visible.
     */
    boolean isEnrolled = true;
    JSONObject duoProps = null;
    public static String sessionToken;
    /**
     * Collects the v4 callback fields; it is sent only when webSdkVersion is 4.
     */
    JSONObject duoV4Response = new JSONObject();
    /**
     * Defaults to 2 and is overridden by WEBSDK_VERSION; any value other than 4 takes the v2 SDK
     * path.
     */
    int webSdkVersion = 2;

    /**
     * The page loads DuoWebv2.min.js relative to the base URL and calls Duo.init with host and sig
     * request. The iframe's data-post-action points at the android::/result pseudo-URL, so the
     * SDK's posted result becomes a navigation that the WebViewClient can catch.
     */
    public String buildDuoHtml(){
        String html = null;
        try {
            String initDuo = "<script> Duo.init({\'host\': \'"+this.apiHost+"\',"+"\n"+"\'sig_request\': \'"+this.signRequest+"\'})</script>";
            String iframeHtml = "<iframe onload=\"android::/loaded\" align=\"middle\" data-host=\""+this.apiHost+"\""+
                    "data-post-action=\"android::/result\" data-sig-request=\""+this.signRequest+"\" id=\"duo_iframe\" width=\"100%\" height=\"420\" frameborder=\"0\"></iframe>"+"\n";
            html = "<html>\n" +
                    "<head>\n" +
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<div id=\"DUO_Enrollment_frame\" >\t<script type=\"text/JavaScript\" src=\"DuoWebv2.min.js\"></script>\t" +
                    initDuo + iframeHtml + "</div>" +
                    "</body></html>\n";


        }catch (Exception e){
            Log.d("LoginActivity", " Exception occured:  "+ e.getMessage());
        }

        return html;
    }

    /**
     * Builds a flat string map for SigninTask: mode, a VERIFY_AUTH JSON with trusted-browser and
     * skip flags set to false, the response for the active SDK version, an empty password and the
     * login identity. It must run after onCreate has set loginId and username, since loginId is
     * dereferenced here.
     */
    public void submitDuoResponse(){


        // Verify Auth Object
        JSONObject verifyAuth = new JSONObject();
        try {
            verifyAuth.put("TRUSTED_BROWSER",false);
            verifyAuth.put("IS_SKIPPED",false);
            verifyAuth.put("AUTH_RULE",authRule);
        } catch (JSONException e) {
            Log.d("LoginActivity", e.getMessage());
        }

        HashMap<String,String> requestBody = new HashMap<>();
        requestBody.put("tFACurrentMode", ModeUtil.DUO.toString());
        requestBody.put("VERIFY_AUTH", verifyAuth.toString());
        // Exactly one of the two response keys is present: v4 sends the callback JSON, and every
        // other version sends the raw sig_response string.
        if(4 == webSdkVersion) {
            requestBody.put("duoV4Response", this.duoV4Response.toString());
        } else {
            requestBody.put("sig_response", this.sigResponse);
        }
        requestBody.put("enabledCookie", "false");
        requestBody.put("loginId",this.loginId.toString());
        requestBody.put("pwd","");
        requestBody.put("username",this.username);

        // Pass the login continuation token on newer server builds
        if((((AdmpApplication) this.getApplication()).getBuildNumber()) >= 7202) {
            requestBody.put("sessionToken", sessionToken);
        }

        SigninTask signintask = new SigninTask(username, domainName, requestBody, this);
        signintask.executeTask();

    }


    /**
     * Reads the intent extras and then chooses between the v4 and v2 flows. A JSONException
     * anywhere, such as v2 props lacking API_HOST_NAME, skips every remaining step, including the
     * visibility rules at the end.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duotfa);
        activity = this;
        try {
            Bundle extras = getIntent().getExtras();
            // A missing loginId becomes 0 and is autoboxed into the Long field.
            loginId =  extras.getLong("loginId",0);
            username = extras.getString("username");
            domainName = extras.getString("domainName");
            this.isEnrolled = extras.getBoolean("isEnrolled",true);
            // Stored in a static field, so submitDuoResponse sends the token from the most recent
            // launch.
            sessionToken = extras.getString("sessionToken");


            noConfigLayout = (RelativeLayout) findViewById(R.id.noconfigerr);
            topLayout = (RelativeLayout) findViewById(R.id.topcontainer);
            webView = (WebView) findViewById(R.id.duoWebView);
            errorView = (TextView) findViewById(R.id.errMsg);

            // With no duoProps the object is empty, so all WebView setup below is skipped and only
            // the enrolment visibility rules apply.
            if(extras.getString("duoProps")!=null) {
                duoProps = new JSONObject(extras.getString("duoProps"));
            }
            else{
                duoProps = new JSONObject();
            }
            // Fetch all required parameters to render the Duo web SDK
            String signErr = null;
            if(duoProps.length()>0) {
                if(duoProps.has("WEBSDK_VERSION")) {
                    webSdkVersion = duoProps.getInt("WEBSDK_VERSION");
                }
                if (4 == webSdkVersion) {
                    String errorMessage = "";
                    // Example: build 7239 gets the incompatibility message; build 7240 with
                    // DUOV4_ERROR gets that error localized; build 7240 without it continues with
                    // an empty message.
                    if ((((AdmpApplication) this.getApplication()).getBuildNumber()) < 7240) {
                        errorMessage = this.activity.getResources().getString(R.string.admp_err_login_duo_tfa_version_not_compatible);
                    } else if (duoProps.has("DUOV4_ERROR")) {
                        errorMessage = AppUtil.getLocalizedText(this.activity, duoProps.getString("DUOV4_ERROR"));
                    }
                    // A non-empty message shows a dialog whose OK button closes the activity. The
                    // return skips the WebViewClient, the settings and the visibility handling.
                    if(!"".equalsIgnoreCase(errorMessage)) {
                        AlertDialog alertDialog = AppUtil.createAlertBuilder(this.activity, errorMessage).create();
                        alertDialog.show();
                        final Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finish();
                            }
                        });
                        return;
                    }

                    String redirectUri = "";
                    if(duoProps.has("DUO_V4_REDIRECT_URI")) {
                        redirectUri = duoProps.getString("DUO_V4_REDIRECT_URI");
                    }

                    // Without a redirect URI nothing is loaded, but the client and settings below
                    // are still applied.
                    if(!redirectUri.equals("")) {
                        webView.loadUrl(redirectUri);
                    }

                } else {
                    apiHost = duoProps.getString("API_HOST_NAME");
                    // If SIGN_REQUEST or SIGN_ERROR is missing, getString throws and the camelCase
                    // keys are tried instead. If those are also missing, the JSONException reaches
                    // the outer catch.
                    try {
                        signRequest = duoProps.getString("SIGN_REQUEST");
                        signErr = duoProps.getString("SIGN_ERROR");
                    } catch (Exception e) {
                        signRequest = duoProps.getString("signRequest");
                        signErr = duoProps.getString("signErr");
                    }

                    webView.loadDataWithBaseURL("file:///android_asset/js/", this.buildDuoHtml(), "text/html", "UTF-8", null);
                }
                // The client is attached after loading has been requested and handles later
                // navigations, including the SDK's result post and the v4 callback.
                webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                // intercept the Duo web SDK response and send it to the server

                                if ((url.contains("android::/result"))) {
                                    try {
                                        // Example: android::/result?sig_response=abc%3Ddef decodes
                                        // to sig_response=abc=def, and stripping the prefix leaves
                                        // abc=def. If decoding throws, the URL falls through to
                                        // the checks below.
                                        String decoded = URLDecoder.decode(url.replace("android::/result?", ""), "UTF-8");
                                        sigResponse = decoded.replace("sig_response=", "");
                                        submitDuoResponse();
                                        return true;
                                    }catch (Exception e){
                                        Log.d("LoginActivity", " Exception occured:  "+ e.getMessage());
                                    }

                                }

                                // intercept the Duo v4 response and send it to the server
                                if(url.contains("/DuoCallback")) {

                                    try {
                                        Uri uri = Uri.parse(url);
                                        // Returning true after submitting keeps the WebView from
                                        // loading the callback URL itself.
                                        duoState = uri.getQueryParameter("state");
                                        duoCode = uri.getQueryParameter("duo_code");
                                        duoV4Response.put("IS_DUO_CALLBACK_RECEIVED", "true");
                                        duoV4Response.put("DUO_SESSION_STATE_RECEIVED", duoState);
                                        duoV4Response.put("DUO_CODE", duoCode);
                                        submitDuoResponse();
                                        return true;
                                    } catch(Exception e) {
                                        Log.d("LoginActivity", "DuoCallback :  Exception while submitting DUO V4 response : " + e.getMessage());
                                    }
                                }

                                // Duo help pages open in an external app through ACTION_VIEW;
                                // every other URL returns false, so the WebView loads it.
                                if(url.contains("https://guide.duo.com/")||url.contains("https://duo.com/")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                    return true;
                                }else {
                                    return false;
                                }
                            }
                        }
                );
                // Web View Settings
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setAllowFileAccessFromFileURLs(true);
            }
            // signErr is only assigned on the v2 path; a non-empty value shows the configuration
            // error text while the page stays visible.
            if(signErr!=null && !signErr.isEmpty()){
                errorView.setText(R.string.admp_tfa_duo_config_error);
                errorView.setVisibility(View.VISIBLE);
            }
            if(!isEnrolled){
                webView.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
            }
            else{
                noConfigLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Log.d("Exception :",e.getMessage());
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
