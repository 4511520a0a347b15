/*
 * Decides from a fetched update record whether to show the update dialog, shows it, and reports
 * each outcome as an int code to an optional callback. For an AppUpdateAlertData message it checks
 * in order: a change of app version resets the stored state; otherwise an earlier Ignore or an
 * unfinished remind-later window suppresses the dialog with code 6; option "3" returns code 5 with
 * no UI. If none of these stop it, it inflates VersionAlertBinding, shows the dialog on
 * Singleton's activity, reports code 0 and wires the three buttons. The cancelled flag and
 * last-show date it reads are written by AppUpdateAlert's click methods.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.zoho.zanalytics.databinding.VersionAlertBinding;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class AlertInfoHandler extends Handler
{
    AppUpdateAlert.AlertInfoCallBack callback;
    /**
     * When null, a new AppUpdateAlertUI with the resource-based defaults is built for each dialog.
     */
    AppUpdateAlertUI defaultUi;

    @Override
    public void handleMessage(final Message msg) {
        if (msg.obj instanceof AppUpdateAlertData) {
            final AppUpdateAlertData data = (AppUpdateAlertData)msg.obj;
            // A stored version that differs from the running one (ignoring case) means the app
            // changed since the last check. The new version is stored, the Ignore flag and
            // last-show date are cleared, and the suppression checks below are skipped for this
            // message.
            if (!PrefWrapper.getString(Singleton.instance.getContext(), "appupdate_version", "JProxyHandsetId").equalsIgnoreCase(Utils.getAppVersionName())) {
                PrefWrapper.putString(Singleton.instance.getContext(), "appupdate_version", Utils.getAppVersionName(), "JProxyHandsetId");
                PrefWrapper.putBoolean(false, "is_appupdate_cancelled");
                PrefWrapper.putString(Singleton.instance.getContext(), "appupdate_popup_last_show_date", "", "JProxyHandsetId");
            }
            else {
                // Set by onIgnoreClicked; while it stays true, each later message for the same app
                // version ends here with code 6.
                if (PrefWrapper.getBoolean(Singleton.instance.getContext(), "is_appupdate_cancelled", "JProxyHandsetId")) {
                    if (this.callback != null) {
                        this.callback.onAlertInfoResult(6, data);
                    }
                    return;
                }
                final String lastPopShowDate = PrefWrapper.getString(Singleton.instance.getContext(), "appupdate_popup_last_show_date", "JProxyHandsetId");
                try {
                    if (!lastPopShowDate.isEmpty()) {
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        // Both dates go through the same dd/MM/yyyy format, so each is midnight of
                        // its day and the millisecond gap divided by 86400000 is whole days.
                        // Example: remind-later pressed three days ago with reminder "7" gives 3 <
                        // 7, so code 6; on day 7 the dialog shows again. An empty date skips this
                        // check.
                        long diffInDays = dateFormat.parse(dateFormat.format(new Date())).getTime() - dateFormat.parse(lastPopShowDate).getTime();
                        diffInDays /= 86400000;
                        if (diffInDays < Integer.parseInt(data.reminder)) {
                            if (this.callback != null) {
                                this.callback.onAlertInfoResult(6, data);
                            }
                            return;
                        }
                    }
                }
                catch (Exception e) {
                    // An empty or non-numeric reminder (optString leaves it empty when absent) or
                    // an unparsable stored date ends up here, and the dialog is then shown as if
                    // no window applied.
                    e.printStackTrace();
                }
            }
            // Checked after the suppression checks, so a suppressed option-3 alert reports 6
            // rather than 5.
            if (data.option.equalsIgnoreCase("3")) {
                if (this.callback != null) {
                    this.callback.onAlertInfoResult(5, data);
                }
                return;
            }
            AppUpdateAlertUI ui = this.defaultUi;
            if (ui == null) {
                ui = new AppUpdateAlertUI();
            }
            final VersionAlertBinding binding = VersionAlertBinding.inflate(LayoutInflater.from(Singleton.instance.getContext()));
            binding.bodyText.setText(URLDecoder.decode(data.featureTitle));
            binding.quaternaryText.setText(URLDecoder.decode(data.feature));
            binding.footerText.setText(data.currentVersion);
            // The cast requires tertiaryText's background to be a GradientDrawable; its fill takes
            // the UI's theme color.
            final GradientDrawable shape = (GradientDrawable)binding.tertiaryText.getBackground();
            shape.setColor(ui.getThemeColor());
            // Option "2" removes primaryText, the button wired to Ignore below, so only
            // remind-later and update remain.
            if (data.option.equalsIgnoreCase("2")) {
                binding.primaryText.setVisibility(View.GONE);
            }
            binding.setUpdateAlert(ui);
            final AlertDialog.Builder builder = new AlertDialog.Builder(Singleton.instance.getActivity());
            final View view = binding.getRoot();
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            // Cancelability is only ever switched on here; a false value leaves the builder's
            // default as it is.
            if (ui.isCancelable()) {
                dialog.setCancelable(true);
            }
            dialog.show();
            AppUpdateAlert.onImpressionShown(data.updateId);
            if (this.callback != null) {
                this.callback.onAlertInfoResult(0, data);
            }
            // Each button dismisses the dialog if it is still open, records its stat through
            // AppUpdateAlert, then reports its code: primaryText ignore 3, secondaryText remind
            // later 2, tertiaryText download 1.
            binding.primaryText.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(final View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    AppUpdateAlert.onIgnoreClicked(data.updateId);
                    if (AlertInfoHandler.this.callback != null) {
                        AlertInfoHandler.this.callback.onAlertInfoResult(3, data);
                    }
                }
            });
            binding.secondaryText.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(final View view) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    AppUpdateAlert.onRemindLaterClicked(data.updateId);
                    if (AlertInfoHandler.this.callback != null) {
                        AlertInfoHandler.this.callback.onAlertInfoResult(2, data);
                    }
                }
            });
            binding.tertiaryText.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(final View view) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    AppUpdateAlert.onDownloadClicked(data.updateId);
                    // A non-empty storeUrl from the server is opened directly; otherwise
                    // openStoreListing finds the store page for this app's package.
                    if (data.storeUrl != null && !data.storeUrl.isEmpty()) {
                        final Intent in = new Intent("android.intent.action.VIEW");
                        in.setData(Uri.parse(data.storeUrl));
                        Singleton.instance.getContext().startActivity(in);
                    }
                    else {
                        AppUpdateAlert.openStoreListing(Singleton.instance.getContext());
                    }
                    if (AlertInfoHandler.this.callback != null) {
                        AlertInfoHandler.this.callback.onAlertInfoResult(1, data);
                    }
                }
            });
        }
        else if (msg.obj instanceof Exception && this.callback != null) {
            // Reports code 4 with null data; a message whose object is of any other type is
            // ignored.
            this.callback.onAlertInfoResult(4, null);
        }
    }
}
