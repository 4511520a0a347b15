/*
 * Reads the cached default Google sign-in account from the shared preferences named
 * "com.google.android.gms.signin". getInstance creates one instance per process on first use,
 * under a static lock, from the application context. Each preference read is made under a lock
 * held by the instance. getDefaultAccount first reads the stored default email. It then reads the
 * JSON stored under "googleSignInAccount:" plus that email, and returns null when either read
 * finds nothing or the JSON is rejected.
 */
package signin.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.auth.client.ArgumentChecks;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInAccountCache {
    private final Lock prefsLock = new ReentrantLock();
    @GuardedBy("mLk")
    private final SharedPreferences prefs;
    @GuardedBy("sLk")
    private static SignInAccountCache instance;
    private static final Lock instanceLock = new ReentrantLock();
    /**
     * Joins the prefix and name with a colon and sizes the builder to fit exactly. For example,
     * ("p", "n") gives "p:n" with capacity 2 + 1. String.valueOf makes a null part count as
     * "null".
     */
    private static String buildKey(String prefix, String name) {
        int capacity = String.valueOf(prefix).length() + 1;
        return (new StringBuilder(capacity + String.valueOf(name).length())).append(prefix).append(":").append(name).toString();
    }

    private SignInAccountCache(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInAccountCache getInstance(Context context) {
        ArgumentChecks.ensureNotNull(context);
        instanceLock.lock();

        SignInAccountCache result;
        try {
            if(instance == null) {
                // Uses the application context, so the long-lived static instance does not keep a
                // reference to an Activity.
                instance = new SignInAccountCache(context.getApplicationContext());
            }

            result = instance;
        } finally {
            instanceLock.unlock();
        }

        return result;
    }

    @Nullable
    private final String readPref(String key) {
        this.prefsLock.lock();

        String value;
        try {
            value = this.prefs.getString(key, null);
        } finally {
            this.prefsLock.unlock();
        }

        return value;
    }

    @Nullable
    private final GoogleSignInAccount readAccount(String email) {
        // A missing or empty default email returns null without reading the preferences again.
        if(TextUtils.isEmpty(email)) {
            return null;
        } else {
            String json = this.readPref(buildKey("googleSignInAccount", email));
            if(json != null) {
                try {
                    return GoogleSignInAccount.u(json);
                } catch (JSONException e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    @Nullable
    public GoogleSignInAccount getDefaultAccount() {
        // If no default email is stored, readPref returns null and readAccount turns that into
        // null.
        return this.readAccount(this.readPref("defaultGoogleSignInAccount"));
    }
}
