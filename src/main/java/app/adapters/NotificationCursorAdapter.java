/*
 * Renders rows of a push-notification cursor for the inline notification list. For each row,
 * bindView reads the id, title, message, custom attributes, read flag and arrival time. It wraps
 * the first four in an ADMPNotification tagged on the row, shades unread rows and formats the
 * arrival time. Tapping the row with a network available deletes the notification's stored data
 * and starts a RequestDetailsTask for the REQUEST_ID in its custom attributes. Tapping the delete
 * area dismisses the notification by id and reopens the list through PushNotificationUtil.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.InlineNotificationList;
import com.calvodex.admp.pushnotifications.ADMPNotification;
import com.calvodex.admp.pushnotifications.PushNotificationUtil;

import app.task.RequestDetailsTask;
import app.database.ServiceRequest;
import util.AppUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class NotificationCursorAdapter extends ResourceCursorAdapter {
    private InlineNotificationList activity;

    /**
     * The cursor must expose _id, MESSAGE, TITLE, CUSTOM_ATTRIBUTES, IS_READ and ARRIVAL_TIME
     * columns, because each is looked up by name; getColumnIndex returns -1 for a name it lacks.
     */
    public NotificationCursorAdapter(Context context, Cursor c, InlineNotificationList notificationList) {
        super(context, R.layout.inline_notification_list_item, c);
        this.activity = notificationList;
    }

    public void bindView(View view, Context context, Cursor cursor) {
        final String id = cursor.getString(cursor.getColumnIndex("_id"));
        final String message = cursor.getString(cursor.getColumnIndex("MESSAGE"));
        final String title = cursor.getString(cursor.getColumnIndex("TITLE"));
        final String customAttributes = cursor.getString(cursor.getColumnIndex("CUSTOM_ATTRIBUTES"));
        // IS_READ is read as text, and parseBoolean gives true only for "true" in any case, so any
        // other value, null included, treats the row as unread and gives it the gray background.
        Boolean isRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IS_READ")));
        // Date(long) below treats this value as milliseconds since the epoch.
        Long arrivalDate = cursor.getLong(cursor.getColumnIndex("ARRIVAL_TIME"));

        final ADMPNotification notification = new ADMPNotification(id, message, title, customAttributes);
        LinearLayout notificationItem = (LinearLayout) view.findViewById(R.id.notificationItem);
        notificationItem.setTag(notification);
        notificationItem.setBackgroundColor(!isRead ? activity.getResources().getColor(R.color.graybgselectedobjects) : activity.getResources().getColor(R.color.white));
        TextView notificationMessage = (TextView) view.findViewById(R.id.message);
        notificationMessage.setText(message);

        TextView notificationTitle = (TextView) view.findViewById(R.id.title);
        notificationTitle.setText(title);

        TextView arrivedTime = (TextView) view.findViewById(R.id.arrivedTime);
        Date date = new Date(arrivalDate);
        DateFormat dd = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String formattedDate = dd.format(date);
        // The date uses the device locale's medium style, and a comma then a 12-hour time such as
        // "09:07 PM" is appended, upper-cased so the AM/PM marker is capitals in every locale.
        formattedDate += ", " + new SimpleDateFormat("hh:mm a").format(date).toUpperCase();
        arrivedTime.setTypeface(null, Typeface.BOLD);
        arrivedTime.setText(formattedDate);

        notificationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception, such as custom attributes that are not valid JSON or have no
                // REQUEST_ID, is caught and only printed; deleteNotificationData has already run
                // by the time the JSON is parsed.
                try {
                    if (AppUtil.isNetworkAvailable(activity)) {
                        PushNotificationUtil.deleteNotificationData(customAttributes, activity);
                        ServiceRequest serviceRequest = new ServiceRequest();
                        JSONObject json = new JSONObject(customAttributes);
                        String reqId = json.getString("REQUEST_ID");
                        serviceRequest.setRequestId(reqId);
                        // The request id is the only field set on the ServiceRequest passed to the
                        // task, which also receives the calling activity's class name as a string.
                        RequestDetailsTask requestDetailsTask = new RequestDetailsTask(activity, serviceRequest, "com.calvodex.admp.activities.InlineNotificationList");
                        requestDetailsTask.executeTask();
                    } else {
                        activity.showNoNetworkConnection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RelativeLayout deleteNotification = (RelativeLayout) view.findViewById(R.id.deleteNotification);
        // Unlike the row tap, the delete handler does not check for a network before dismissing.
        deleteNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushNotificationUtil.dismissNotification(id, context);
                PushNotificationUtil.openNotificationList(activity);
            }
        });
    }


}
