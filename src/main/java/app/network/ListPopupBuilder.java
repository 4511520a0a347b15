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

/**
 * Builds a vertical, scrollable list of rows for an ActionMenuPopup. A click on a row passes that
 * row's name to the owning list activity.
 */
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
            // Each row's tag holds the JSON built in buildItemList. Missing keys fall back to
            // false or null rather than throwing.
            JSONObject jSONObject = (JSONObject) view.getTag();
            if (jSONObject != null) {
                try {
                    boolean z;
                    String string;
                    String string2;
                    if (jSONObject.has("selected")) {
                        z = jSONObject.getBoolean("selected");
                    } else {
                        z = false;
                    }
                    if (jSONObject.has("name")) {
                        string = jSONObject.getString("name");
                    } else {
                        string = null;
                    }
                    if (jSONObject.has("id")) {
                        string2 = jSONObject.getString("id");
                    } else {
                        string2 = null;
                    }
                    if (!(string2 == null || z)) {
                        // The context is cast according to activityType. For type 1 it must be a
                        // UserListActivity, and for type 2 a ComputerListActivity. Any other value
                        // changes nothing but still closes the popup.
                        if (ListPopupBuilder.this.activityType == 1) {
                            ((UserListActivity) ListPopupBuilder.this.context).changeDomain(string);
                        } else if (ListPopupBuilder.this.activityType == 2) {
                            ((ComputerListActivity) ListPopupBuilder.this.context).onDomainChanged(string);
                        }
                        ListPopupBuilder.this.popup.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The popup closes after any click, including a click on the already selected row.
            if (ListPopupBuilder.this.popup != null) {
                ListPopupBuilder.this.popup.dismiss();
            }
        }
    }

    /**
     * i is the row width in dp, with 0 meaning 240. str is the selected entry, i2 is the row
     * layout resource and i3 is the activity type. Returns null if building the JSON tag fails.
     */
    public ViewGroup buildItemList(Context context, ArrayList<String> arrayList, int i, String str, int i2, int i3) {
        this.context = context;
        this.selectedItem = str;
        this.activityType = i3;
        int i4 = 240;
        if (i != 0) {
            i4 = i;
        }
        ViewGroup inflatedLayout = null;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Unit 1 is dp. At a density of 2.0, 240 dp becomes 480 px and the 48 dp bottom padding
        // becomes 96 px.
        int applyDimension = (int) TypedValue.applyDimension(1, (float) i4, metrics);
        metrics = context.getResources().getDisplayMetrics();
        int bottomPadding = (int) TypedValue.applyDimension(1, (float) 48, metrics);
        try {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(1);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            linearLayout.setBackgroundResource(R.drawable.popupunselbg);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                    "layout_inflater");
            for (int i5 = 0; i5 < arrayList.size(); i5++) {
                View viewGroup = layoutInflater.inflate(i2, null);
                viewGroup.setLayoutParams(new LinearLayout.LayoutParams(applyDimension, -2));
                String str2 = (String) arrayList.get(i5);
                JSONObject jSONObject = new JSONObject();
                // id, name and itemId all hold the same string, so a row with a null entry has no
                // id and its click is ignored.
                jSONObject.put("id", str2);
                jSONObject.put("name", str2);
                jSONObject.put("itemId", str2);
                viewGroup.setOnClickListener(new ItemClickListener());
                RobotoTextView robotoTextView = (RobotoTextView) viewGroup.findViewById(R.id.menu_title);
                ((LinearLayout.LayoutParams) robotoTextView.getLayoutParams()).setMargins(20, 0, 10, 0);
                str2 = jSONObject.getString("name");
                robotoTextView.setText(str2);
                Log.d("ListActivity", " Selected Item :" + str + " domainname :" + str2);
                // Mark the currently selected entry so clicking it does nothing
                if (!(str == null || str2 == null)) {
                    if (str.equals(str2)) {
                        try {
                            jSONObject.put("selected", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                viewGroup.setTag(jSONObject);
                linearLayout.addView(viewGroup);
            }
            ScrollView scrollView = new ScrollView(context);
            // The bottom padding keeps the last row clear of the popup's lower edge when the list
            // scrolls.
            scrollView.setPadding(0, 0, 0, bottomPadding);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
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
