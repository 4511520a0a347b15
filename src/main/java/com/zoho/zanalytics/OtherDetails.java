/*
 * Fragment whose view is other_details_layout inflated through data binding; it hands the binding
 * and itself to the SupportModel singleton to fill in the content, and returns the root without
 * attaching it to the container.
 */
package com.zoho.zanalytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.OtherDetailsLayoutBinding;

public class OtherDetails extends SupportFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OtherDetailsLayoutBinding binding = DataBindingUtil.inflate(inflater, R.layout.other_details_layout, container, false);
        SupportModel.getInstance().bindOtherDetails(binding, this);
        return binding.getRoot();
    }

}
