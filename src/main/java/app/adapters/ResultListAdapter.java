/*
 * Lists per-account results from ResultItem objects, showing account name, status and message, and
 * opens a non-cancelable dialog with the message when a row is tapped. Each row's views are looked
 * up once and kept in a holder set as the row's tag. The click listener is also attached only at
 * that point and finds its item through the tag on the account-name view, which every bind
 * updates. The dialog's OK button only closes it.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodex.admp.R;

import app.database.ResultItem;

import java.util.ArrayList;

public class ResultListAdapter extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    ArrayList<ResultItem> items = new ArrayList<ResultItem>();

    class ResultViewHolder {
        LinearLayout rowLayout;
        TextView statusView;
        TextView accountNameView;
        TextView messageView;
    }

    public ResultListAdapter(Context context, int layoutId, ArrayList<ResultItem> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items equal by equals() share one id, the index of the last such item: for [a, b, a],
        // positions 0 and 2 both return 2.
        return items.lastIndexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ResultViewHolder viewHolder = null;
        // The cast requires an Activity context; the inflater is fetched on every call although
        // only the null-convertView branch uses it.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ResultViewHolder();
            viewHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.firstrow1);
            viewHolder.accountNameView = (TextView) convertView.findViewById(R.id.sAMAccountName);
            viewHolder.messageView = (TextView) convertView.findViewById(R.id.statusMessage);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.resultStatus);
            // A final copy of the holder lets the anonymous listener reach the views created for
            // this row.
            final ResultViewHolder holder = viewHolder;
            viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the row may have been recycled, so read the item currently bound to it
                    ResultItem item = (ResultItem) holder.accountNameView.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.admp_common_result));
                    builder.setMessage(item.getMessage()).setCancelable(false).setPositiveButton(
                            context.getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ResultViewHolder) convertView.getTag();
        }
        // A position past the end of the list returns the row without rebinding it.
        if (position < this.getCount()) {
            ResultItem resultItem = (ResultItem) items.get(position);
            viewHolder.accountNameView.setText(resultItem.getAccountName());
            // The colour depends on the exact status text: only "Error Occurred" turns red, and
            // any other wording or letter case stays black.
            if ("Error Occurred".equals(resultItem.getStatus())) {
                viewHolder.statusView.setTextColor(Color.parseColor("#ff0000"));
            } else {
                viewHolder.statusView.setTextColor(Color.parseColor("#000000"));
            }
            viewHolder.statusView.setText(resultItem.getStatus());
            viewHolder.messageView.setText(resultItem.getMessage());
            // The item is tagged on every bind, so a tap on a reused row shows the message of the
            // item the row now displays.
            viewHolder.accountNameView.setTag(resultItem);
        }
        return convertView;
    }
}
