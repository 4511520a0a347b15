/*
 * Fragment whose view is report_bug_layout inflated through data binding; it passes the binding
 * and itself to the SupportModel singleton to wire up the screen, and returns the root without
 * attaching it to the container.
 */
package com.zoho.zanalytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;

public class ReportBug extends SupportFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportBugLayoutBinding binding = DataBindingUtil.inflate(inflater, R.layout.report_bug_layout, container, false);
        SupportModel.getInstance().bindReportBug(binding, this);
        return binding.getRoot();
    }

}
