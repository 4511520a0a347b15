/*
 * Builds a scrollable vertical list of rows from a list of strings for display in an
 * ActionMenuPopup, and reacts to row clicks by passing the chosen name to the hosting list
 * activity. buildItemList stores the context, selected value and activity type that the click
 * listener later reads, so it must run before any click, and setPopup must supply the popup that
 * clicks close. Each row carries a JSON tag holding its name and whether it is the current
 * selection.
 */
package app.network;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerListActivity;
import com.calvodex.admp.activities.UserListActivity;
import com.calvodex.admp.view.RobotoTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListPopupBuilder {

    public Context context;
    public ActionMenuPopup popup;
    // Selects which list activity receives the chosen item (1 or 2)
    int activityType;
    String selectedItem = null;

    private class ItemClickListener implements View.OnClickListener {
        private ItemClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Rows built by buildItemList always carry a tag. A view without one goes straight to
            // the final dismiss.
            JSONObject jSONObject = (JSONObject) view.getTag();
            if (jSONObject != null) {
                try {
                    boolean selected;
                    String name;
                    String id;
                    if (jSONObject.has("selected")) {
                        selected = jSONObject.getBoolean("selected");
                    } else {
                        selected = false;
                    }
                    if (jSONObject.has("name")) {
                        name = jSONObject.getString("name");
                    } else {
                        name = null;
                    }
                    if (jSONObject.has("id")) {
                        id = jSONObject.getString("id");
                    } else {
                        id = null;
                    }
                    // Only an unselected row with an id triggers a callback, so clicking the
                    // current selection just closes the popup. The context is cast to the activity
                    // chosen by activityType and throws ClassCastException if it is another kind.
                    // Any other type value makes no call.
                    if (!(id == null || selected)) {
                        if (ListPopupBuilder.this.activityType == 1) {
                            ((UserListActivity) ListPopupBuilder.this.context).changeDomain(name);
                        } else if (ListPopupBuilder.this.activityType == 2) {
                            ((ComputerListActivity) ListPopupBuilder.this.context).onDomainChanged(name);
                        }
                        ListPopupBuilder.this.popup.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every click, including on a tagless or already selected row, so the popup
            // always closes once it has been set.
            if (ListPopupBuilder.this.popup != null) {
                ListPopupBuilder.this.popup.dismiss();
            }
        }
    }

    /**
     * A rowWidthDp of 0 means 240. Returns null if building the JSON tag fails.
     */
    public ViewGroup buildItemList(Context context, ArrayList<String> arrayList, int rowWidthDp, String selectedItem, int rowLayoutId, int activityType) {
        this.context = context;
        this.selectedItem = selectedItem;
        this.activityType = activityType;
        // For example, a rowWidthDp of 0 keeps 240 dp, while 300 uses 300 dp. The width applies to
        // each row, not to the popup.
        int rowWidth = 240;
        if (rowWidthDp != 0) {
            rowWidth = rowWidthDp;
        }
        ViewGroup inflatedLayout = null;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // At a density of 2.0, 240 dp becomes 480 px and the 48 dp bottom padding becomes 96 px.
        int rowWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rowWidth, metrics);
        metrics = context.getResources().getDisplayMetrics();
        // 48 dp of bottom padding for the scroll view, converted to pixels the same way.
        int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
        try {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setBackgroundResource(R.drawable.popupunselbg);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            for (int index = 0; index < arrayList.size(); index++) {
                // Rows are inflated without a parent, so their width comes only from the layout
                // params set next.
                View row = layoutInflater.inflate(rowLayoutId, null);
                row.setLayoutParams(new LinearLayout.LayoutParams(rowWidthPx,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                String name = arrayList.get(index);
                JSONObject jSONObject = new JSONObject();
                // The same string fills id, name and itemId. A null entry removes these keys
                // instead, so getString below throws JSONException and the whole method returns
                // null.
                jSONObject.put("id", name);
                jSONObject.put("name", name);
                jSONObject.put("itemId", name);
                row.setOnClickListener(new ItemClickListener());
                RobotoTextView robotoTextView = (RobotoTextView) row.findViewById(R.id.menu_title);
                ((LinearLayout.LayoutParams) robotoTextView.getLayoutParams()).setMargins(20, 0, 10, 0);
                name = jSONObject.getString("name");
                robotoTextView.setText(name);
                Log.d("ListActivity", " Selected Item :" + selectedItem + " domainname :" + name);
                // Mark the currently selected entry so clicking it does nothing
                if (!(selectedItem == null || name == null)) {
                    // Matching is exact and case-sensitive against the shown string. A null
                    // selectedItem marks no row.
                    if (selectedItem.equals(name)) {
                        try {
                            jSONObject.put("selected", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                row.setTag(jSONObject);
                linearLayout.addView(row);
            }
            // An empty list still yields a scroll view holding an empty LinearLayout, not null.
            ScrollView scrollView = new ScrollView(context);
            scrollView.setPadding(0, 0, 0, bottomPadding);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            scrollView.addView(linearLayout);
            inflatedLayout = scrollView;
        } catch (JSONException e2) {
            e2.printStackTrace();
            inflatedLayout = null;
        }
        return inflatedLayout;
    }

    public void setPopup(ActionMenuPopup actionMenuPopup) {
        this.popup = actionMenuPopup;
    }
}
