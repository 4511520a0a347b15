/*
 * Fragment that inflates the feedback layout through data binding and passes the binding and
 * itself to the shared SupportModel.
 */
package com.zoho.zanalytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.FeedbackLayoutBinding;

public class Feedback extends SupportFragment {

    @Override
    public void G0() {
        super.G0();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // R.layout.e resolves to either the portrait or the landscape feedback binding, chosen by
        // the root view's tag.
        FeedbackLayoutBinding feedbackBinding = DataBindingUtil.inflate(inflater, R.layout.e, container, false);
        SupportModel.getInstance().bindFeedback(feedbackBinding, this);
        return feedbackBinding.getRoot();
    }

}
