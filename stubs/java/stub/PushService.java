// Stand-in for the push host (Play services and the messaging server; they cannot be had here); see the class comment.
package stub;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the push host (Google Play services with the Firebase Cloud Messaging server), which
 * can't be had here. It issues device tokens and delivers to the app's own messaging services the
 * intents the host sends (a new token, a data message), which the services' real
 * FirebaseMessagingService code turns into onNewToken / onMessageReceived on a worker thread.
 */
public final class PushService {
    private static final Map<String, String> TOKENS = new HashMap<>();

    private PushService() {
    }

    /** Issues a new token for the app and hands it to the service that takes token events. */
    public static String register(Context context) throws Exception {
        // Tokens here are 32 hex digits from a random UUID, much shorter than real FCM tokens.
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, context.getPackageName());
        deliver(context, "com.google.firebase.INSTANCE_ID_EVENT",
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
        return token;
    }

    /** Sends a data message to the app holding the token; false when the token is unknown. */
    public static boolean send(Context context, String token, Map<String, String> data) throws Exception {
        if (!context.getPackageName().equals(TOKENS.get(token))) {
            return false;
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra("message_type", "gcm");
        deliver(context, "com.google.firebase.MESSAGING_EVENT", intent);
        return true;
    }

    private static void deliver(Context context, String action, Intent intent) throws Exception {
        ResolveInfo info = context.getPackageManager().resolveService(new Intent(action).setPackage(context.getPackageName()), 0);
        Class<? extends FirebaseMessagingService> type = Class.forName(info.serviceInfo.name).asSubclass(FirebaseMessagingService.class);
        FirebaseMessagingService service = Robolectric.setupService(type);
        // zzc is FirebaseMessagingService's public handler for one delivered intent.
        Thread worker = new Thread(() -> service.zzc(intent), "push-delivery");
        worker.start();
        // Unlike the real host, which delivers asynchronously, the caller blocks here until the
        // handler finishes, for up to ten seconds.
        worker.join(10000);
    }
}
