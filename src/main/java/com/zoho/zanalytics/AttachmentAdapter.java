/*
 * Shows the attachments held by the SupportModel singleton: the row count comes from its
 * attachment list, and binding each row is handed to SupportModel.bindAttachment along with the
 * holder. Rows are inflated through data binding, and each holder keeps its binding for later
 * binds.
 */
package com.zoho.zanalytics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentHolder> {

    @Override
    public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SingleAttachmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.p,parent,false);
        return new AttachmentHolder(binding);
    }

    @Override
    public int getItemCount() {
        return SupportModel.getInstance().getAttachments().size();
    }

    @Override
    public void onBindViewHolder(AttachmentHolder holder, int position) {
        SupportModel.getInstance().bindAttachment(holder.binding, position,holder);
    }

    static class AttachmentHolder extends RecyclerView.ViewHolder {
        private SingleAttachmentBinding binding;

        AttachmentHolder(SingleAttachmentBinding binding) {
            super(binding.y());
            this.binding = binding;
            binding.v();
        }
    }
}
