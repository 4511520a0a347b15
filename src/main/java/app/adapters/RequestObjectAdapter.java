/*
 * Renders each request-object row from the JSON held in the OBJECT_DETAILS column. The name and
 * the hint each come from the first non-empty key in an ordered key list. A delete control calls
 * RequestObjectList.removeObject with the row's object and request ids, and tapping the row opens
 * RequestObjectDetails with the full JSON and finishes the current activity. The delete control is
 * hidden unless WorkflowManager's current request is open, not executed and not view-only.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import app.database.ServiceRequest;
import app.database.WorkflowManager;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.RequestObjectDetails;
import com.calvodex.admp.activities.RequestObjectList;

import util.RequestMode;

import org.json.JSONObject;

/**
 * Binds request objects from JSON stored in OBJECT_DETAILS; any parse or lookup failure leaves the
 * row with empty texts and no click actions.
 */
public class RequestObjectAdapter extends ResourceCursorAdapter {

    Activity activity;
    Context context;

    /**
     * These fields are overwritten on every bind, so they refer only to the most recently bound
     * row; each click listener uses its own final locals instead.
     */
    RelativeLayout detailsLayout, deleteLayout;
    TextView nameView, hintView;
    ListView listView;

    public RequestObjectAdapter(Context context, Cursor c, Activity activity, ListView listView) {

        super(context, R.layout.request_object_list_item, c);
        this.activity = activity;
        this.context = context;
        this.listView = listView;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {



        try {
            AdmpApplication app = (AdmpApplication) activity.getApplication();
            JSONObject object = new JSONObject(cursor.getString(cursor.getColumnIndex("OBJECT_DETAILS")));

            final String objectUniqueId=cursor.getString(cursor.getColumnIndex("OBJECT_UNIQUE_ID"));
            final String requestId=cursor.getString(cursor.getColumnIndex("REQUEST_ID"));

            detailsLayout = (RelativeLayout) view.findViewById(R.id.objectDetailsLay);

            hintView = (TextView) view.findViewById(R.id.hint);
            nameView = (TextView) view.findViewById(R.id.objectName);

            // the first non-empty attribute of each list is shown
            String[] nameArray = new String[]{"name", "admp.common.attrib_disp_name.full_name", "admp.common.attrib_disp_name.group_name",
                    "admp.common.attrib_disp_name.comp_name", "sAMAccountName", "displayName",
                    "givenName", "admp.reports.common.column_value.type_folder", "admp.common.attrib_disp_name.display_name",
                    "admp.common.attrib_disp_name.sam_name", "admp.ad_explorer.view_props.user.attrib_disp_name.user_principle_name"};

            // Keys are tried in order. For example, if "name" is absent but "sAMAccountName" holds
            // a value, that value is shown; if no key matches, the view keeps its earlier text.
            for (String aNameArray : nameArray) {
                if (object.has(aNameArray) && object.getString(aNameArray) != null && !"".equals(object.getString(aNameArray))) {
                    nameView.setText(object.getString(aNameArray));
                    break;
                }
            }

            String[] hintArray = new String[]{"OUName", "admp.common.attrib_disp_name.domain_name", "admp.common.attrib_disp_name.dn_domain_name",
                    "admp.common.attrib_disp_name.dn_name", "admp.mgmt.fc_layout_common.text_user"};

            for (String aHintArray : hintArray) {
                if (object.has(aHintArray) && object.getString(aHintArray) != null && !"".equals(object.getString(aHintArray))) {
                    hintView.setText(object.getString(aHintArray));
                    break;
                }
            }
            deleteLayout = (RelativeLayout)view.findViewById(R.id.deleteObject);

            WorkflowManager manager = WorkflowManager.getInstance();
            // If the manager holds no current request, the status check below throws and the catch
            // clears the row.
            ServiceRequest reqst = manager.getCurrentRequest();

            // Hidden when the status is anything but open, when the workflow status is Executed in
            // any letter case, or when the mode is VIEW_ONLY.
            if(!"admp.workflow.view_request.status.open".equals(reqst.getStatus()) || "Executed".equalsIgnoreCase(reqst.getWorkflowStatus()) || reqst.getRequestMode() == RequestMode.VIEW_ONLY)
                deleteLayout.setVisibility(View.GONE);


            deleteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RequestObjectList objectList = (RequestObjectList) activity;
                    try {
                        // Any exception from removal is printed and not rethrown.
                        objectList.removeObject(objectUniqueId,requestId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            detailsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(activity, RequestObjectDetails.class);
                    // The JSON is passed as a string extra, since an Intent extra cannot carry a
                    // JSONObject directly.
                    i.putExtra("requestObjectDetails", object.toString());

                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // The list activity is finished, so the details screen takes its place on the
                    // back stack.
                    activity.finish();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            ((TextView) view.findViewById(R.id.objectName)).setText("");
            ((TextView) view.findViewById(R.id.hint)).setText("");
            // Listeners are cleared so a recycled row cannot still act on the object it showed
            // before.
            view.findViewById(R.id.deleteObject).setOnClickListener(null);
            view.findViewById(R.id.objectDetailsLay).setOnClickListener(null);
        }

    }
}
