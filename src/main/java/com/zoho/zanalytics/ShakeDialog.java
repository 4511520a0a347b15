/*
 * Shows the shake dialog from a static entry point. It returns quietly when the library singleton
 * is missing or there is no network, and dismisses any dialog still showing. It then builds a new
 * AlertDialog on the current activity and stores both the builder and the dialog in
 * ShakeForFeedbackEngine's shared static fields.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;

import com.zoho.zanalytics.databinding.ShakeDialogBinding;

class ShakeDialog
{
    static void show()
    {
        try
        {
            //ZAnalytics configured or not
            if (Singleton.instance == null)
            {
                return;
            }

            //Is internet connected
            if(!Utils.isNetworkAvailable())
            {
                return;
            }

            //initialisation
            if (ShakeForFeedbackEngine.dialog != null && ShakeForFeedbackEngine.dialog.isShowing())
            {
                ShakeForFeedbackEngine.dialog.dismiss();
            }
            ShakeForFeedbackEngine.dialogBuilder = new AlertDialog.Builder(Utils.getCurrentActivity());

            //Inflate
            ViewDataBinding binding = null;

            // An activity implementing ShakeDialogEditor can supply its own binding. A null return
            // falls through to the default layout with a new ShakeDialogModel.
            if(Utils.getActivity() instanceof ShakeDialogEditor)
            {
                binding = ((ShakeDialogEditor)Utils.getContext()).getBinding();
            }

            if(binding == null)
            {
                binding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContext()), R.layout.shake_dialog, null, false);
                ((ShakeDialogBinding) binding).setModel(new ShakeDialogModel());
            }

            ShakeForFeedbackEngine.dialogBuilder.setView(binding.getRoot());

            ShakeForFeedbackEngine.dialog = ShakeForFeedbackEngine.dialogBuilder.create();
            ShakeForFeedbackEngine.dialog.show();
        }
        catch (Exception ex)
        {
            // Any failure is printed and swallowed, so callers never see it.
            ex.printStackTrace();
        }
    }
}
