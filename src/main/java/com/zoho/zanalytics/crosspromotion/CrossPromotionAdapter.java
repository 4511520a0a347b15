/*
 * Turns a fetch result into one flat, mixed list for a RecyclerView. The list holds section title
 * strings, each followed by its app rows, or a single message object when there are no apps. The
 * constructor and applyResult both build this list with buildItems; applyResult then diffs it
 * against the current list and swaps it in. getItemViewType maps each element's class to 0, 1 or
 * 2, and onCreateViewHolder and onBindViewHolder use the same numbers to choose the title, app or
 * message holder.
 */
package com.zoho.zanalytics.crosspromotion;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.ZennonixCrossPromotion;
import com.zoho.zanalytics.ZennonixCrossPromotionActivity;
import com.zoho.zanalytics.R;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class CrossPromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies string resources to buildItems and is handed to each app row holder.
     */
    ZennonixCrossPromotionActivity activity;
    /**
     * The list the RecyclerView callbacks read. The diff callback also reads it as the old list.
     * After any build it holds at least one element.
     */
    ArrayList<Object> items = new ArrayList<>();

    public CrossPromotionAdapter(ZennonixCrossPromotionActivity zennonixCrossPromotionActivity, ZennonixCrossPromotion.AppsFetchResult result) {
        this.activity = zennonixCrossPromotionActivity;
        items.addAll(buildItems(result));
    }

    /**
     * Apps of type 0 are grouped first under one heading, and all other types under a second
     * heading, each group keeping its input order. For apps of types 0, 3, 0 the result is
     * [zero-title, app1, app3, other-title, app2]. With no apps the list holds exactly one
     * ErrorValueObject, so the result is never empty.
     */
    private ArrayList<Object> buildItems(ZennonixCrossPromotion.AppsFetchResult result) {
        ArrayList<Object> objects = new ArrayList<>();

        if (result.getApps() != null && result.getApps().size() > 0) {
            ArrayList<AppItemData> type_0 = new ArrayList<>();
            ArrayList<AppItemData> type_others = new ArrayList<>();

            for (int i = 0; i < result.getApps().size(); i++) {
                // Each element of getApps must be an AppItemData; any other type throws
                // ClassCastException here.
                AppItemData appItemData = (AppItemData) result.getApps().get(i);
                if (appItemData.getType() == 0) {
                    type_0.add(appItemData);
                }
                else {
                    type_others.add(appItemData);
                }
            }

            // A heading is added only when its group has apps, so an empty group shows no title.
            if (type_0.size() > 0) {
                objects.add(activity.getString(R.string.cross_promotion_type_zero_title));
                objects.addAll(type_0);
            }

            if (type_others.size() > 0) {
                objects.add(activity.getString(R.string.cross_promotion_other_types_title));
                objects.addAll(type_others);
            }
        }
        else {
            // A failure caused by UnknownHostException or CrossPromotionFetchException reports a
            // fetch failure. Any other failure, including a null error, reports an unknown error.
            // A successful fetch with no apps reports that none are available.
            if (!result.isSuccess()) {
                if(result.getError() != null && (result.getError() instanceof UnknownHostException || result.getError() instanceof ZennonixCrossPromotion.CrossPromotionFetchException)) {
                    objects.add(new ErrorValueObject(activity.getString(R.string.cross_promotion_fetch_failed)));
                }
                else {
                    objects.add(new ErrorValueObject(activity.getString(R.string.cross_promotion_unknown_error)));
                }
            }
            else {
                objects.add(new ErrorValueObject(activity.getString(R.string.cross_promotion_no_apps)));
            }
        }

        return objects;
    }

    public void applyResult(ZennonixCrossPromotion.AppsFetchResult result) {
        ArrayList<Object> newItems = buildItems(result);
        // The diff must be computed before items is cleared, because the callback reads items as
        // the old list. Clearing first would compare the new list with itself.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PromoListDiffUtils(newItems));

        items.clear();
        items.addAll(newItems);

        // Updates are dispatched after the swap, so the adapter already holds the new contents
        // when rows are rebound.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Reports one row when the list is empty; getItemViewType gives that row type 2.
     */
    @Override
    public int getItemCount() {
        return (items.size() == 0 ? 1: items.size());
    }

    /**
     * Type 0 is a title string, 1 an app row and 2 anything else. These numbers must match the
     * cases in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.size() == 0) {
            return 2;
        }
        else if (items.get(position) instanceof AppItemData) {
            return 1;
        }
        else if (items.get(position) instanceof String){
            return 0;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, which came from the view type, decides how the element is cast. A
        // message holder expects an ErrorValueObject.
        if (holder instanceof CrossPromotionAppItem) {
            ((CrossPromotionAppItem)holder).bind((AppItemData) items.get(position));
        }
        else if (holder instanceof CrossPromotionTitleItem) {
            ((CrossPromotionTitleItem)holder).bind(items.get(position).toString());
        }
        else if (holder instanceof CrossPromotionNoData) {
            ((CrossPromotionNoData)holder).bind(((ErrorValueObject)items.get(position)).getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0: return new CrossPromotionTitleItem(inflater.inflate(R.layout.cross_promotion_title_item, parent, false));
            case 1: return new CrossPromotionAppItem(inflater.inflate(R.layout.cross_promotion_app_item, parent, false), activity);
            case 2: return new CrossPromotionNoData(inflater.inflate(R.layout.cross_promotion_no_data, parent, false));

        }
        // Reached only for a view type other than 0, 1 or 2.
        throw new IllegalStateException("Item View Type not found");
    }

    /**
     * Both checks use equals. Title strings match by text, but ErrorValueObject does not override
     * equals. A rebuilt message object therefore never matches the old one, and the diff treats it
     * as a removal plus an insertion.
     */
    private class PromoListDiffUtils extends DiffUtil.Callback {

        ArrayList<Object> newItems;

        public PromoListDiffUtils(ArrayList<Object> newItems) {
            this.newItems = newItems;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return items.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return items.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return items.size();
        }
    }

    /**
     * Wraps a message so getItemViewType can tell it apart from title strings by class.
     */
    static class ErrorValueObject {
        private String message;

        public ErrorValueObject(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
