/*
 * Shows one computer's directory attributes as a list built at runtime. onCreate reads the
 * computer's name and a JSON object of attributes from the intent extras. For each key it adds a
 * separator line, a header and a value view to the container. The parent activity name from the
 * extras drives both the back button and the hardware back key through BackClickListener, so both
 * finish this screen and reopen that activity.
 */
package com.calvodex.admp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodex.admp.R;
import com.calvodex.admp.view.ColorHeaderTextView;
import com.calvodex.admp.view.RobotoTextView;

import app.login.BaseActivity;

import com.calvodex.admp.listener.BackClickListener;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * One computer's attributes from the detailsJSON extra, a header and a value per key, as
 * UserDetails shows a user's.
 */
public class ComputerDetails extends BaseActivity {

    /**
     * Class name of the screen to reopen on back. onCreate sets it to the intent extra, or to the
     * default list when that extra is absent.
     */
    String parentActivity;

    /**
     * Back returns to the list that opened this screen, or to the all-computers list.
     */
    public void onBackPressed() {
        new BackClickListener(this, parentActivity).onClick(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.computer_details);
        parentActivity = getIntent().getStringExtra("parentActivity");
        if (parentActivity == null) {
            // Without the extra, back reopens this fixed class, which BackClickListener loads by
            // name through reflection.
            parentActivity = "com.calvodex.admp.activities.AllComputersList";
        }
        ((Button) findViewById(R.id.backbutton)).setOnClickListener(new BackClickListener(this, parentActivity));
        TextView titleView = (TextView) findViewById(R.id.titleText);
        // Sets a first title that a later "cn" attribute overwrites; for example, with both
        // present, the cn value is what remains shown.
        titleView.setText(getIntent().getStringExtra("computerName"));
        LinearLayout detailsContainer = (LinearLayout) findViewById(R.id.dmiddlecontainer);

        // 12 dp converted to pixels and truncated by the cast; for example, 36 px at density 3. It
        // sets the space above each header and below each value.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header's bottom margin is 8 dp, for example 24 px at density 3, so each header sits
        // closer to its value than to the previous entry.
        headerParams.setMargins(0, spacing, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueParams.setMargins(0, 0, 0, spacing);
        // Full width and 1 px high, this gives the thin separator drawn before each entry.
        LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

        try {
            // A missing or malformed detailsJSON throws here, and the catch below handles it. The
            // container then stays empty, and only the computerName title shows.
            JSONObject object = new JSONObject(getIntent().getStringExtra("detailsJSON"));
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String attribute = keys.next();
                String value = object.getString(attribute);
                // A "cn" attribute is the title and is still listed as a row.
                if (attribute.equalsIgnoreCase("cn")) {
                    titleView.setText(value);
                }
                View line = new View(this);
                line.setBackgroundColor(Color.LTGRAY);
                line.setLayoutParams(lineViewParams);

                // The string resource named after the attribute is the header when one exists.
                int resId = getResources().getIdentifier(attribute, "string", getPackageName());
                ColorHeaderTextView header = new ColorHeaderTextView(this);
                header.setLayoutParams(headerParams);
                // getIdentifier returns 0 when no string resource has that name, so the raw key
                // becomes the header; for example, an unmatched key "xyz" shows as "xyz".
                header.setText(resId > 0 ? getString(resId) : attribute);

                RobotoTextView description = new RobotoTextView(this);
                description.setText(value);
                description.setLayoutParams(valueParams);
                // The size is in sp, so values follow the user's font scale.
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                description.setTextColor(Color.BLACK);

                // Each key adds three views in this order: separator, header, value. Keys appear
                // in the order the JSONObject's iterator returns them.
                detailsContainer.addView(line);
                detailsContainer.addView(header);
                detailsContainer.addView(description);
            }
        } catch (Exception e) {
            // Concatenating with an empty string turns a null exception message into the text
            // "null", so Log.d is never handed null.
            Log.d("ComputerDetails", "" + e.getMessage());
        }
    }
}
