/*
 * RecyclerView adapter that shows either the diagnostic info list or the other-details lines held
 * by the SupportModel singleton, as chosen by selectedType. The item count and each row's binding
 * both come from SupportModel, and every row uses the single_diagnostic_info layout.
 */
package com.zoho.zanalytics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.databinding.SingleDiagnosticInfoBinding;

class OtherDetailsAdapter extends RecyclerView.Adapter<OtherDetailsAdapter.OtherDetailsViewHolder> {

    // 1 or 2 selects which list is shown; anything else shows nothing.
    private int selectedType = -1;

    @Override
    public OtherDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SingleDiagnosticInfoBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.single_diagnostic_info, parent, false);
        return new OtherDetailsViewHolder(binding);
    }

    /**
     * Only stores the value; the list does not redraw until the adapter is notified that its data
     * changed.
     */
    void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    @Override
    public int getItemCount() {
        // Counts are read from SupportModel on each call, so they follow that list's current size.
        switch (selectedType) {
            case 1:
                return SupportModel.getInstance().getDiagnosticInfo().size();
            case 2:
                return SupportModel.getInstance().getOtherDetailsLines().size();
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(OtherDetailsViewHolder holder, int position) {
        // Positions index into the same list that getItemCount measured for this type; any other
        // type binds nothing.
        switch (selectedType) {
            case 2:
                SupportModel.getInstance().bindOtherDetailItem(holder.binding, position);
                break;
            case 1:
                SupportModel.getInstance().bindDiagnosticItem(holder.binding, position);
        }
    }

    static class OtherDetailsViewHolder extends RecyclerView.ViewHolder {

        private SingleDiagnosticInfoBinding binding;

        OtherDetailsViewHolder(SingleDiagnosticInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.executePendingBindings();
        }

    }

}
