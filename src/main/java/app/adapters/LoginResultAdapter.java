/*
 * Binds login results held as JSON objects into rows showing the account name, a success or error
 * label and a status message, inflating the layout only when no recycled view is passed. Each bind
 * also replaces the row's click listener with one that opens a non-cancelable dialog showing that
 * row's message, with an OK button that only closes it. If an item lacks any of the JSON fields
 * read, the JSONException is caught, its stack trace printed, and the row is returned only partly
 * filled.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvodex.admp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultAdapter extends ArrayAdapter<ArrayList<JSONObject>> {

    private final Context context;
    private final int layoutResource;
    private final int textViewResId;
    private final ArrayList<JSONObject> items;

    /**
     * objects is a raw list whose entries must be JSONObject; the same list is handed to the
     * superclass and kept as items, which getView reads by position.
     */
    public LoginResultAdapter(Context context, int layoutResource, int textViewResId, ArrayList objects) {
        super(context, layoutResource, textViewResId, objects);
        this.items = objects;
        this.context = context;
        this.layoutResource = layoutResource;
        this.textViewResId = textViewResId;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View result;
        // There is no view holder here, so the three text views are looked up again on every bind.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            result = inflater.inflate(layoutResource, parent, false);

        } else {
            result = convertView;
        }
        try {
            TextView nameTV = (TextView) result.findViewById(R.id.sAMAccountName);
            TextView statusTV = (TextView) result.findViewById(R.id.resultStatus);
            TextView statusMessageTV = (TextView) result.findViewById(R.id.statusMessage);

            JSONObject jsonResult = items.get(position);
            nameTV.setText(jsonResult.getString("sAMAccountName"));
            String status = "";
            String statusString = jsonResult.getString("status");
            Log.d("LoginActivity", " status String " + items.toString());
            // Only the exact string "0" counts as a failure and colours the label red; any other
            // value, such as "1", shows the success text in gray.
            if ("0".equals(statusString)) {
                status = context.getResources().getString(R.string.admp_err_error_occured);
                statusTV.setTextColor(context.getResources().getColor(R.color.red));

            } else {
                status = context.getResources().getString(R.string.admp_common_success);
                statusTV.setTextColor(Color.GRAY);
            }
            // message is final so the click listener below captures this row's text; because the
            // listener is replaced on every bind, a recycled row shows its current item's message.
            final String message = jsonResult.getString("statusMessage");
            statusTV.setText(status);
            statusMessageTV.setText(message);

            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.admp_common_result));
                    builder.setMessage(message).setCancelable(false)
                            .setPositiveButton(context.getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return result;

    }
}
