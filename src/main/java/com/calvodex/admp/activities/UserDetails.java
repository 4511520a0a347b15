/*
 * Shows the details of one directory user and offers enable, password-reset and unlock actions for
 * that user. onCreate reads the name, image, statuses and a JSON string of attributes from the
 * launching intent. It adds a divider, header and value view for each attribute that is not
 * filtered out, and lets JSON values replace the intent's statuses and image. Each action row is
 * shown only when isUserInDomain grants the matching option and the status needs it. Confirming an
 * action either runs MgmtActionAsyncTask on a one-user list or opens ResetPassword. The session is
 * saved on pause and checked on start and resume.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.view.ColorHeaderTextView;
import com.calvodex.admp.view.RobotoTextView;

import app.login.BaseActivity;

import app.task.MgmtActionAsyncTask;

import app.database.DirectoryEntry;

import com.calvodex.admp.listener.BackClickListener;

import util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UserDetails extends BaseActivity {


    /**
     * Holds this activity so the anonymous listeners below can pass it to dialogs, AppUtil and the
     * tasks.
     */
    Activity activity;
    Button backButton;
    ImageView userImage;
    TextView titleView,lockoutStatusView,accountStatusView,pwdStatusView;
    LinearLayout detailsContainer,listLockoutLayout,listPassExpLayout,listAccStatusLayout;
    Intent intent;
    RelativeLayout lockoutLayout,passExpLayout,accStatusLayout;
    /**
     * Starts as the intent's value, may be replaced by the "hexValOfImage" attribute in the
     * details JSON, and is read again each time the image is tapped, so the zoom dialog uses the
     * latest value.
     */
    String hexValOfImage;



    /**
     * Uses raw visibility constants: 0 is View.VISIBLE and 8 is View.GONE, so the no-network
     * banner replaces the top container.
     */
    public void showNoNetworkConnection() {
        ((RelativeLayout)activity.findViewById(R.id.nonetworkconnection)).setVisibility(0);
        ((RelativeLayout)activity.findViewById(R.id.topcontainer)).setVisibility(8);
    }

    /**
     * Undoes showNoNetworkConnection: hides the banner and shows the top container again; it takes
     * a View so it fits the click-handler signature.
     */
    public void closeNetworkConnectionText(View view) {
        ((RelativeLayout)findViewById(R.id.nonetworkconnection)).setVisibility(8);
        ((RelativeLayout)findViewById(R.id.topcontainer)).setVisibility(0);
    }

    /**
     * Hides the soft keyboard when a touch ends outside the EditText that had focus; the event is
     * still dispatched first and its result is returned unchanged.
     */
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        boolean flag = false;
        // Focus is read before dispatch so the check runs only when an EditText was focused as the
        // touch began.
        View view = getCurrentFocus();
        flag = super.dispatchTouchEvent(motionevent);
        if(view instanceof EditText) {
            View view1 = getCurrentFocus();
            int location[] = new int[2];
            view1.getLocationOnScreen(location);
            // Turns screen coordinates into the view's parent coordinates: with getLeft 20, screen
            // x 20 and getRight 220, a release at raw x 300 gives x = 300, which is at or past
            // 220, so the keyboard is hidden.
            float x = motionevent.getRawX() + (float)view1.getLeft() - (float)location[0];
            float y = motionevent.getRawY() + (float)view1.getTop() - (float)location[1];
            if(motionevent.getAction() == MotionEvent.ACTION_UP && (x < (float)view1.getLeft() || x >= (float)view1.getRight() || y < (float)view1.getTop() || y > (float)view1.getBottom()))
            {
                InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputmethodmanager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return flag;
    }

    /**
     * Runs the same BackClickListener the back button uses, so hardware back and the on-screen
     * button both return to AllUsersList.
     */
    public void onBackPressed(){
         new BackClickListener(this, "com.calvodex.admp.activities.AllUsersList").onClick(null);
    }




    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_details);
        activity = this;

        accStatusLayout = (RelativeLayout) findViewById(R.id.accStatusLayout);
        passExpLayout = (RelativeLayout) findViewById(R.id.passExpLayout);
        lockoutLayout = (RelativeLayout) findViewById(R.id.lockoutLayout);

        listAccStatusLayout = (LinearLayout) findViewById(R.id.listAccStatusLayout);

        listPassExpLayout = (LinearLayout) findViewById(R.id.listPassExpLayout);
        listLockoutLayout = (LinearLayout) findViewById(R.id.listLockoutLayout);
        detailsContainer = (LinearLayout)findViewById(R.id.dmiddlecontainer);
        // Kept in a field because the click listeners below read the user's identity extras from
        // it later.
        intent = getIntent();


        BackClickListener lsnr = new BackClickListener(this, "com.calvodex.admp.activities.AllUsersList");
        backButton = (Button)findViewById(R.id.backbutton);
        backButton.setOnClickListener(lsnr);


        titleView = (TextView)findViewById(R.id.titleText);
        titleView.setText(intent.getStringExtra("fullname"));
        userImage = (ImageView)findViewById(R.id.userImage);

        hexValOfImage = intent.getStringExtra("hexValOfImage");

        // Opens a title-less dialog with the full-size image; a touch outside the dialog or the
        // close icon dismisses it.
        userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setContentView(R.layout.user_image);
                        dialog.show();
                        RelativeLayout userImageLayout = (RelativeLayout) dialog.findViewById(R.id.userImageLayout);
                        ImageView closeImage = (ImageView) userImageLayout.findViewById(R.id.imageCancel);
                        ImageView bigImage = (ImageView) userImageLayout.findViewById(R.id.imageZoomed);
                        // If the hex string does not decode, the ImageView keeps whatever the
                        // user_image layout set.
                        Bitmap bp = AppUtil.hexToBitmap(hexValOfImage);
                        if (bp != null)
                            bigImage.setImageBitmap(bp);

                        //getting width of screen and adjust image size according to screen size
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        // Sizes the image from the screen width: on a 1080 px wide screen at
                        // density 3, 65 dp is 195 px, so the image is 1080 x 885.
                        int borderSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
                        int screenWidth = displayMetrics.widthPixels;
                        int screenHeight = screenWidth - borderSize;

                        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                        bigImage.setLayoutParams(layoutparams);

                        closeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                       }
                    });



                // These intent values are only defaults; the pwdStatusKey, accountStatusKey and
                // lockedStatus attributes in the JSON replace them in the loop below.
                String pwdStatus = intent.getStringExtra("pwdStatus");
                String accStatus = intent.getStringExtra("accountStatus");
                String lockStatus = intent.getStringExtra("lockedStatus");
        // 12 dp at density 2 is 24 px; it is the top margin of each header and the bottom margin
        // of each value.
        int spacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        final LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerParams.setMargins(0, spacing, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

        final LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueParams.setMargins(0, 0, 0, spacing);
        // One-pixel-high, full-width layout for the light gray divider drawn before each
        // attribute.
        final LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);


        try {
            // Any failure while parsing or walking the JSON jumps to the outer catch, so rows
            // added before the failure stay and later attributes are not shown.
            JSONObject object = new JSONObject(intent.getStringExtra("detailsJSON"));
            ArrayList<String> attributes = new ArrayList<String>();
            String value = "";
            JSONObject attributeList = new JSONObject();


            // Numbered form: keys "1".."n" each hold an object with "key" and "value", e.g.
            // {"1":{"key":"cn","value":"Ann"}} gives the attribute cn with value Ann, and
            // numbering keeps the display order.
            if(object.has("1")){
                // The bound is the number of top-level keys, so the loop expects keys 1 to n with
                // no gaps; a missing number makes get throw and ends the loop through the outer
                // catch.
                for(int i=1; i<=object.length(); i++){
                    JSONObject labelAndValObj = (JSONObject)object.get(String.valueOf(i));
                    String labelVal = (String)labelAndValObj.get("key");
                    String value1 = (String)labelAndValObj.get("value");
                    attributes.add(labelVal);
                    attributeList.put(labelVal,value1);

                }
            }
            else {
            // Flat form: each top-level key is an attribute and its value is read as a string, in
            // the order keys() returns them.
            Iterator<String> keys = object.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    String value2 = object.getString(key);
                    attributes.add(key);
                    attributeList.put(key,value2);
                }
            }
                // These attributes are never shown as rows; four of them only replace status or
                // image values.
                List<String> list = Arrays.asList("hexValOfImage", "lockedStatus", "pwdStatusKey", "accountStatusKey", "pwdStatus", "accountStatus", "objectGUID", "objectSID", "userAccountControl");
               ArrayList<String> filterAttributesList = new ArrayList<String>(list);
               int i = 0;
               while (i<attributes.size()) {
                   String attribute = attributes.get(i);
                   value = (String) attributeList.get(attribute);
                   // A "cn" value replaces the title set from the "fullname" extra, and cn still
                   // gets its own row because it is not filtered.
                   if(attribute.equalsIgnoreCase("cn")){
                       titleView.setText(value);
                   }
                   // Membership here is exact and case-sensitive, while the comparisons inside use
                   // equalsIgnoreCase.
                   if (filterAttributesList.contains(attribute)) {

                           if (attribute.equalsIgnoreCase("pwdStatusKey")) {
                               pwdStatus = value;
                           } else if (attribute.equalsIgnoreCase("accountStatusKey")) {
                               accStatus = value;
                           } else if (attribute.equalsIgnoreCase("lockedStatus")) {
                               lockStatus = value;
                           } else if(attribute.equalsIgnoreCase("hexValOfImage")){
                               hexValOfImage = value;
                           }
                       } else {
                           View _view = new View(this);
                           _view.setBackgroundColor(Color.LTGRAY);
                           _view.setLayoutParams(lineViewParams);

                       // Looks for a string resource named exactly as the attribute; getIdentifier
                       // returns 0 when there is none, and the raw attribute name becomes the
                       // header.
                       int resId = getResources().getIdentifier(attribute, "string", getPackageName());
                       String header;
                       if (resId > 0) {
                           header = getString(resId);
                       } else {
                           header = attribute;
                       }

                       final ColorHeaderTextView role = new ColorHeaderTextView(this);
                       role.setLayoutParams(headerParams);
                       role.setText(header);
                       try {


                           // lockoutTime is stored as a number that AppUtil.toDateMillis turns
                           // into epoch milliseconds, then shown as yyyy/MM/dd HH:mm:ss in the
                           // device's default time zone.
                           if (attribute.equalsIgnoreCase("lockoutTime")) {
                               long lockoutTime = Long.parseLong(value);
                               final SimpleDateFormat form = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                               Long lockTime = AppUtil.toDateMillis(lockoutTime);
                               Date dataDate = new Date(lockTime);
                               value = form.format(dataDate);

                           }
                           final RobotoTextView description = new RobotoTextView(this);
                           description.setText(value);
                           description.setLayoutParams(valueParams);
                           description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                           description.setTextColor(Color.BLACK);

                           // All three views are added only after the value is ready, so a value
                           // that fails to parse drops the whole row, divider and header included.
                           detailsContainer.addView(_view);
                           detailsContainer.addView(role);
                           detailsContainer.addView(description);

                       } catch (Exception ex) {
                           // A failure here skips only this attribute; the loop goes on with the
                           // next one.
                           Log.d("User details error", ex.getMessage());
                       }
                       }
                   i++;
               }
        }
            catch(Exception e) {
                Log.d("Exception", e.getMessage());
            }

            // "-" marks a user with no image, so the layout's default image stays.
            String NO_IMAGE = "-";

             if (hexValOfImage!= null && !NO_IMAGE.equals(hexValOfImage)) {
                    Bitmap bp2 = AppUtil.hexToBitmap(hexValOfImage);
                    if (bp2 != null)
                        userImage.setImageBitmap(bp2);
                }



        AdmpApplication admApplication = (AdmpApplication)getApplication();

        LinearLayout actionLayout = (LinearLayout) findViewById(R.id.actionLayout);

        // Any option being shown turns this flag true; if none is, the whole action area is hidden
        // at the end.
        boolean blnShowActionLayout = false;
        boolean blnShowPwdOption = false;
        boolean blnShowAccOption = false;
        boolean blnShowUnlockOption = false;

        try {
            String domainName = intent
                    .getStringExtra("domainName");
             // Each option flag comes from isUserInDomain with a fixed numeric id and the intent's
             // domain name; if a call throws, the flags not yet set stay false.
             blnShowPwdOption = admApplication.isUserInDomain(Long
                    .parseLong("1012"), domainName);

            blnShowAccOption = admApplication.isUserInDomain(Long
                    .parseLong("1208"), domainName);

            blnShowUnlockOption = admApplication.isUserInDomain(Long
                    .parseLong("1015"), domainName);

        } catch (Exception e) {

            e.printStackTrace();

            // This message means the application has no login state, so the user is sent to the
            // login page.
            if ("NullAuthObject".equals(e.getMessage())) {

                AppUtil.goToLoginPage(activity);
            }
        }


        // The reset row appears only when the option is granted and the status is expired, either
        // as a resource key or as the plain word; otherwise the plain status row shows the
        // localized text.
        if (!blnShowPwdOption
                || (!"report.user.password_status.expired".equals(pwdStatus) && !"Expired".equals(pwdStatus))) {

            passExpLayout.setVisibility(View.GONE);

            listPassExpLayout.setVisibility(View.VISIBLE);

            pwdStatusView  = (TextView)findViewById(R.id.pwdStatusVal);
            pwdStatusView.setText(AppUtil.getLocalizedText(activity, pwdStatus));

        } else {
            passExpLayout.setVisibility(View.VISIBLE);

            listPassExpLayout.setVisibility(View.GONE);

            blnShowActionLayout = true;
        }

        // Same pattern for the account: the enable row appears only when the option is granted and
        // the status is "Disabled" in either form.
        if (!blnShowAccOption
                || (!"admp.reports.user.customized_column_values.Disabled".equals(accStatus) && !"Disabled".equals(accStatus))) {

            accStatusLayout.setVisibility(View.GONE);

            listAccStatusLayout.setVisibility(View.VISIBLE);

            accountStatusView = (TextView)findViewById(R.id.accountStatusVal);
            accountStatusView.setText(AppUtil.getLocalizedText(activity, accStatus));

        } else {
            accStatusLayout.setVisibility(View.VISIBLE);

            listAccStatusLayout.setVisibility(View.GONE);

            blnShowActionLayout = true;
        }

        // Lockout status is "true", "false" or anything else, compared without case; "-" is shown
        // for any other value, including null.
        lockoutStatusView  = (TextView)findViewById(R.id.lockoutStatusVal);

        if (!blnShowUnlockOption) {

            if ("false".equalsIgnoreCase(lockStatus)) {

                lockoutLayout.setVisibility(View.GONE);

                listLockoutLayout.setVisibility(View.VISIBLE);

                lockoutStatusView.setText(getResources().getString(R.string.admp_common_active));

            } else if ("true".equalsIgnoreCase(lockStatus)) {

                lockoutLayout.setVisibility(View.GONE);

                listLockoutLayout.setVisibility(View.VISIBLE);

                lockoutStatusView.setText(getResources().getString(R.string.admp_common_locked));

            } else {
                lockoutLayout.setVisibility(View.GONE);

                listLockoutLayout.setVisibility(View.VISIBLE);

                lockoutStatusView.setText("-");
            }
        } else {

            // With the unlock option, only a locked user gets the clickable unlock row; active and
            // unknown states show the plain status row as without it.
            if ("false".equalsIgnoreCase(lockStatus)) {
                lockoutLayout.setVisibility(View.GONE);

                listLockoutLayout.setVisibility(View.VISIBLE);

                lockoutStatusView.setText(getResources().getString(R.string.admp_common_active));

            } else if ("true".equalsIgnoreCase(lockStatus)) {

                lockoutLayout.setVisibility(View.VISIBLE);

                listLockoutLayout.setVisibility(View.GONE);

                blnShowActionLayout = true;

            } else {

                lockoutLayout.setVisibility(View.GONE);

                listLockoutLayout.setVisibility(View.VISIBLE);

                lockoutStatusView.setText("-");
            }
        }

        // Hides the action area when none of the three action rows was made visible.
        if (!blnShowActionLayout)
            actionLayout.setVisibility(View.GONE);

        // Enable action: after confirmation and only with a network connection, the user is sent
        // to MgmtActionAsyncTask with action 1 and report id "15".
        accStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder dialog = AppUtil.createAlertBuilder(activity,
                        getResources().getString(R.string.admp_confirm_enable_this) + " " + getResources().getString(R.string.admp_user) + "?");

                dialog.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        boolean connectivity = AppUtil.isNetworkAvailable(activity);

                        if (connectivity) {

                            ArrayList<DirectoryEntry> usersList = new ArrayList<DirectoryEntry>();

                            // Builds the single entry from the intent's identity extras, with "-"
                            // and "{}" filling the other two arguments.
                            usersList.add(new DirectoryEntry(intent.getStringExtra("objectGUID"), "-",
                                    intent.getStringExtra("sAMAccountName"), intent.getStringExtra("distinguishedName"), intent.getStringExtra("fullname"), intent.getStringExtra("objectSID"), intent.getStringExtra("userPrincipalName"), "{}"));
                            new MgmtActionAsyncTask(activity, 1, "15", usersList).executeTask();
                        } else {

                            // Without a network the action is not started and the no-network
                            // banner takes the place of the top container.
                            showNoNetworkConnection();

                        }
                    }
                });

                dialog.create().show();
            }
        });



        // Reset action: after confirmation, opens ResetPassword for this one user instead of
        // running a task here.
        passExpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialog = AppUtil.createAlertBuilder(activity,
                        getResources().getString(R.string.admp_confirm_reset_this) + " " + getResources().getString(R.string.admp_user) + "?");

                dialog.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        boolean connectivity = AppUtil.isNetworkAvailable(activity);

                        if (connectivity) {

                            final Intent resetPwdIntent = new Intent(activity, ResetPassword.class);
                            resetPwdIntent.putExtra("doAllObjects", false);

                            // Passes this class's full name, the prefix Viewresult.onBackPressed
                            // looks for to rebuild this user's details.
                            resetPwdIntent.putExtra("parentActivity", UserDetails.class.getName());

                            resetPwdIntent.putExtra("reportId", "15");
                            resetPwdIntent.putExtra("objectGUID", activity.getIntent().getStringExtra("objectGUID"));
                            resetPwdIntent.putExtra("sAMAccountName", activity.getIntent().getStringExtra("sAMAccountName"));
                            resetPwdIntent.putExtra("distinguishedName", activity.getIntent().getStringExtra("distinguishedName"));
                            resetPwdIntent.putExtra("fullname", activity.getIntent().getStringExtra("fullname"));
                            resetPwdIntent.putExtra("objectSID", activity.getIntent().getStringExtra("objectSID"));
                            resetPwdIntent.putExtra("userPrincipalName", activity.getIntent().getStringExtra("userPrincipalName"));

                            startActivity(resetPwdIntent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            // This screen is finished, so it is not left on the back stack under
                            // ResetPassword.
                            finish();
                        } else {

                            showNoNetworkConnection();

                        }
                    }
                });

                dialog.create().show();
            }
        });

        // Unlock action: same confirmation and network check as enable, but the task gets action
        // 3.
        lockoutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialog = AppUtil.createAlertBuilder(activity,
                        getResources().getString(R.string.admp_confirm_reset_this) + " " + getResources().getString(R.string.admp_user) + "?");

                dialog.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        boolean connectivity = AppUtil.isNetworkAvailable(activity);

                        if (connectivity) {

                            ArrayList<DirectoryEntry> usersList = new ArrayList<DirectoryEntry>();

                            usersList.add(new DirectoryEntry(intent.getStringExtra("objectGUID"), "-",
                                    intent.getStringExtra("sAMAccountName"), intent.getStringExtra("distinguishedName"), intent.getStringExtra("fullname"), intent.getStringExtra("objectSID"), intent.getStringExtra("userPrincipalName"), "{}"));
                            new MgmtActionAsyncTask(activity, 3, "15", usersList).executeTask();
                        } else {
                            showNoNetworkConnection();
                        }
                    }
                });

                dialog.create().show();
            }
        });




    }

    @Override
    protected void onPause() {
        // Saves the session before the base class pauses.
        AppUtil.saveSession((AdmpApplication) getApplication());
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Checks the session each time the screen returns to the foreground, before the base class
        // resumes.
        AppUtil.checkSession((AdmpApplication) getApplication());
        super.onResume();

    }

    @Override
    protected void onStart() {
        // Checks the session again on start, so it runs whether the activity is newly created or
        // restarted.
        AppUtil.checkSession((AdmpApplication) getApplication());
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
