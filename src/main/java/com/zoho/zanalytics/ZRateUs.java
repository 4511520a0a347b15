/*
 * Decides when to show an in-app rating prompt and reports the user's choice. parseCriteria turns
 * server JSON into criteriaList, each entry holding screen, event and session hit thresholds.
 * recordScreen, recordEvent and recordSessionDuration count hits under lock, and the first two
 * call isCriteriaMet, which looks for a criteria whose thresholds are all reached and then checks
 * the stored last-shown date, cancelled flag and show count. When it passes and autoShow is set,
 * showRatePopup shows a custom UI or a built-in dialog and records the showing, and button choices
 * are sent through createSubmitTask as engine background tasks. saveProgress and resetProgress
 * persist and blank the counters.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.LongSparseArray;

import androidx.appcompat.app.AlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZRateUs {
    /**
     * Hits per session-duration label such as "31-60 Sec"; keys must match the labels
     * parseCriteria builds.
     */
    private static HashMap<String, Integer> sessionHits = new HashMap<>();
    /**
     * Upper limit on the stored show count, checked by isCriteriaMet once a last-shown date
     * exists.
     */
    private static int maxPopupShows = 3;
    /**
     * Days that must pass after the stored last-shown date before isCriteriaMet allows another
     * showing.
     */
    private static int minDaysBetweenPopups = 10;
    /**
     * Hits per event id, counted only for ids that some criteria references.
     */
    private static HashMap<Long, Integer> eventHits = new HashMap<>();
    /**
     * Hits per lowercased screen name, counted only for names that some criteria references.
     */
    private static HashMap<String, Integer> screenHits = new HashMap<>();
    /**
     * Theme resource id handed to the AlertDialog.Builder constructor; 0 by default.
     */
    private static int themeResId = 0;
    /**
     * When set, a met criteria reached through a different event id is rejected, but only on the
     * branch where a last-shown date exists.
     */
    private static Long goalId = null;
    /**
     * When set, a met criteria reached through a different screen is rejected, again only when a
     * last-shown date exists.
     */
    private static String screenFilter = null;
    /**
     * When false, criteria are still evaluated and the goal callback may fire, but no popup is
     * shown.
     */
    static boolean autoShow = true;
    /**
     * Held by all three record methods, so isCriteriaMet and showRatePopup run while it is held
     * when reached from them.
     */
    private static final Object lock = new Object();
    /**
     * Criteria keyed by criteriaid; one is met only when all of its screen, event and session
     * thresholds are reached.
     */
    private static LongSparseArray<AndCriteriaModel> criteriaList = new LongSparseArray<>();
    /**
     * Id of the last criteria isCriteriaMet found satisfied, sent with every action report; it is
     * set even when the later date or count checks reject the showing.
     */
    static long matchedCriteriaId = 0;
    private static RateUsGoalCallBack goalCallBack = null;
    /**
     * When set, replaces the built-in dialog in showRatePopup; markPopupShown still runs.
     */
    private static RateUsCustomUICallBack customUiCallBack = null;

    static void recordEvent(Long eventId) {
        synchronized (lock) {
            // Null ids are ignored entirely.
            if (eventId != null) {
                for (int index = 0; index < criteriaList.size(); index++) {
                    AndCriteriaModel criteria = criteriaList.get(criteriaList.keyAt(index));
                    // The count rises once per call and only when some criteria lists this id; the
                    // break below prevents a second increment when several criteria share it.
                    if (criteria.eventHitCounts.get(eventId) != null) {
                        if (eventHits.containsKey(eventId)) {
                            int count = eventHits.get(eventId);
                            eventHits.put(eventId, count + 1);
                        } else eventHits.put(eventId, 1);
                        // The check runs only after a counted hit, so events no criteria mentions
                        // never trigger the popup.
                        if (isEventCriteriaMet(eventId)) {
                            if (autoShow) {
                                try {
                                    showRatePopup(null);
                                } catch (Exception e) {
                                    Utils.logThrowable(e);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    static void recordScreen(String screenName) {
        synchronized (lock) {
            // screenName must be non-null; lowercasing matches the lowercased names parseCriteria
            // stores.
            String screen = screenName.toLowerCase();
            for (int index = 0; index < criteriaList.size(); index++) {
                AndCriteriaModel criteria = criteriaList.get(criteriaList.keyAt(index));
                if (criteria.screenHitCounts.containsKey(screen)) {
                    if (screenHits.containsKey(screen)) {
                        int count = screenHits.get(screen);
                        screenHits.put(screen, count + 1);
                    } else screenHits.put(screen, 1);
                    if (isScreenCriteriaMet(screen)) {
                        if (autoShow) {
                            try {
                                showRatePopup(null);
                            } catch (Exception e) {
                                Utils.logThrowable(e);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    static void recordSessionDuration(int durationInSeconds) {
        synchronized (lock) {
            String thetime = "";
            // Durations map to the labels parseCriteria builds from min and max: 45 gives "31-60
            // Sec", 200 gives "180+ Sec", 2 to 10 give "3-10 Sec", and values below 2 keep the
            // empty label, which no parsed criteria produces.
            if (durationInSeconds >= 2 && durationInSeconds <= 10) {
                thetime = "3-10 Sec";
            } else if (durationInSeconds >= 11 && durationInSeconds <= 30) {
                thetime = "11-30 Sec";
            } else if (durationInSeconds >= 31 && durationInSeconds <= 60) {
                thetime = "31-60 Sec";
            } else if (durationInSeconds >= 61 && durationInSeconds <= 180) {
                thetime = "61-180 Sec";
            } else if (durationInSeconds > 180) {
                thetime = "180+ Sec";
            }
            // Only counts; this path never checks criteria or shows the popup, so session hits
            // take effect at the next screen or event check.
            for (int index = 0; index < criteriaList.size(); index++) {
                AndCriteriaModel criteria = criteriaList.get(criteriaList.keyAt(index));
                if (criteria.sessionHitCounts.containsKey(thetime)) {
                    if (sessionHits.containsKey(thetime)) {
                        int count = sessionHits.get(thetime);
                        sessionHits.put(thetime, count + 1);
                    } else sessionHits.put(thetime, 1);
                    break;
                }
            }
        }
    }

    private static boolean isEventCriteriaMet(Long eventId) {
        return isCriteriaMet(eventId, null);
    }

    // True when some criteria has all its screen, event and session counts reached
    // and the popup is allowed to be shown again.
    private static boolean isCriteriaMet(Long eventId, String screen) {
        try {
            // Quick exit before any hit has been recorded.
            if (sessionHits.isEmpty() && eventHits.isEmpty() && screenHits.isEmpty()) {
                return false;
            }
            boolean isConditionMet = false;
            for (int index = 0; index < criteriaList.size(); ++index) {
                AndCriteriaModel criteria = criteriaList.get(criteriaList.keyAt(index));
                // A criteria with no screen thresholds passes this loop vacuously; the same holds
                // for the event and session loops.
                boolean isAllScreenMet = true;
                for (Map.Entry<String, Integer> entry : criteria.screenHitCounts.entrySet()) {
                    if (!screenHits.containsKey(entry.getKey()) || screenHits.get(entry.getKey()) < entry
                            .getValue()) {
                        isAllScreenMet = false;
                        break;
                    }
                }
                // Example: a criteria needs screen "home" 3 times and event 7 twice; with
                // screenHits {home=3} and eventHits {7=1} the event loop fails and the next
                // criteria is tried.
                if (!isAllScreenMet) continue;
                boolean isAllEventMet = true;
                for (int counter = 0; counter < criteria.eventHitCounts.size(); counter++) {
                    long key = criteria.eventHitCounts.keyAt(counter);
                    if (!eventHits.containsKey(key) || eventHits.get(key) < criteria.eventHitCounts.get
                            (key)) {
                        isAllEventMet = false;
                        break;
                    }
                }
                if (!isAllEventMet) continue;
                boolean isAllSessionMet = true;
                for (Map.Entry<String, Integer> entry : criteria.sessionHitCounts.entrySet()) {
                    if (!sessionHits.containsKey(entry.getKey()) || sessionHits.get(entry.getKey()) < entry.getValue()) {
                        isAllSessionMet = false;
                        break;
                    }
                }
                if (isAllSessionMet) {
                    isConditionMet = true;
                    // The first fully met criteria in criteriaList order wins.
                    matchedCriteriaId = criteriaList.keyAt(index);
                    break;
                }
            }
            if (!isConditionMet) return false;
            String lastShown = PrefWrapper.getString(Singleton.engine.getContext(),
                    "dynamic_popup_last_shown_date", "JProxyHandsetId");
            boolean isCancelled = PrefWrapper.getBoolean2(Singleton.engine.getContext(),
                    "is_dynamic_popup_cancelled", "JProxyHandsetId");
            // Passing requires either no stored last-shown date or a set cancelled flag;
            // markPopupShown sets both, so after a showing the date and count checks below decide.
            // A stored date with the flag clear returns false.
            if ((lastShown == null || lastShown.isEmpty()) || isCancelled) {
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                if (lastShown != null && !lastShown.isEmpty()) {
                    // Formatting and reparsing today drops the time of day so both dates are
                    // midnight; a showing 9 days ago gives daysBetween 9, below the default 10, so
                    // false.
                    String currentDate = formatter.format(new Date());
                    Date d1 = formatter.parse(currentDate);
                    Date d2 = formatter.parse(lastShown);
                    long difference = d1.getTime() - d2.getTime();
                    int daysBetween = (int) (difference / (24L * 60 * 60 * 1000));
                    if (daysBetween < minDaysBetweenPopups) {
                        return false;
                    }
                    int timesShown = PrefWrapper.getHandsetInt("times_dynamic_popup_shown");
                    if (timesShown >= maxPopupShows) return false;
                    // These filters apply only on this branch, when a last-shown date exists.
                    if (goalId != null && eventId != null && !eventId.equals(goalId)) return false;
                    if (screenFilter != null && screen != null && !screen.equals(screenFilter)) return false;
                }
            } else return false;
        } catch (Exception e) {
            Utils.logThrowable(e);
            return false;
        }
        // Reached only on a true result; both callers pass a non-null event id or screen, so the
        // goal callback fires on every pass.
        if (screen != null || eventId != null) {
            if (goalCallBack != null) goalCallBack.onGoalReached();
        }
        return true;
    }

    private static boolean isScreenCriteriaMet(String screen) {
        return isCriteriaMet(null, screen);
    }

    static void clearCriteria() {
        // parseCriteria only adds entries, so ZRateUs$1 calls this first to drop the old set.
        criteriaList.clear();
    }

    public static void resetProgress() {
        // Clears the in-memory counters and blanks the progress string saveProgress writes; stored
        // show count, date and cancelled flag are left alone.
        screenHits.clear();
        eventHits.clear();
        sessionHits.clear();
        PrefWrapper.putString(Singleton.engine.getContext(), "criteria_current_progress", "", "JProxyHandsetId");
    }

    static Runnable createSubmitTask(final int actiontaken, final int rating, final int criteriatype, final long
            criteriaid) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // A -2 in actiontaken or rating suppresses the report. Callers use actiontaken
                    // 2 in the ZRateUs$3 to $5 listeners and 1 in handleUserAction, with rating 1
                    // for rate, 0 for feedback and -1 for cancel.
                    if (actiontaken != -2 && rating != -2) {
                        ApiEngine.INSTANCE.sendRateUsAction(actiontaken, rating, criteriatype, criteriaid);
                    }
                } catch (Exception e) {
                    Utils.logThrowable(e);
                }
            }
        };
    }

    public static void markPopupShown() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date d = new Date();
        String date = sdf.format(d);
        PrefWrapper.putString(Singleton.engine.getContext(), "dynamic_popup_last_shown_date", date, "JProxyHandsetId");
        // Setting the cancelled flag lets isCriteriaMet move past the stored date to its cooldown
        // and count checks; without it a stored date alone would block every later showing.
        setPopupCancelled();
        // Rises by one per showing; ZRateUs$1 clears the date but not this count.
        int timesShown = PrefWrapper.getHandsetInt("times_dynamic_popup_shown");
        PrefWrapper.putHandsetInt(++timesShown, "times_dynamic_popup_shown");
    }

    public static void setPopupCancelled() {
        PrefWrapper.putBoolean2(Singleton.engine.getContext(), "is_dynamic_popup_cancelled", true, "JProxyHandsetId");
    }

    // Opens the Play Store app, or the Play Store web page when the app can't be used.
    static void openPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        boolean isMarketAvailable = false;
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            // Only a resolver from the com.android.vending package is used, and it is targeted
            // explicitly by component.
            List<ResolveInfo> possibleApps = activity.getPackageManager().queryIntentActivities
                    (marketIntent, 0);
            for (ResolveInfo app : possibleApps) {
                if (app.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo activityInfo = app.activityInfo;
                    ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                            activityInfo.name);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    marketIntent.setComponent(name);
                    activity.startActivity(marketIntent);
                    isMarketAvailable = true;
                    break;
                }
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
        } finally {
            // Runs when no such resolver was found or the lookup threw, falling back to the
            // store's web details page.
            if (!isMarketAvailable) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google" +
                        ".com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }

    static void parseCriteria(String crtieria) {
        try {
            // Expected shape: data.criteria[] with criteriaid, optional screenconf[] of {hitcount,
            // screens[{name}]}, optional eventconf[] of {hitcount, events[{id}]}, optional session
            // {sessionduration {min, max}, hitcount}.
            JSONObject jsonObject = new JSONObject(crtieria);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray criteria = data.getJSONArray("criteria");
            for (int i = 0; i < criteria.length(); i++) {
                JSONObject onecriteria = criteria.getJSONObject(i);
                long criteriaid = onecriteria.getLong("criteriaid");
                AndCriteriaModel andModel = new AndCriteriaModel();
                final JSONArray screenConfArray = onecriteria.optJSONArray("screenconf");
                if (screenConfArray != null && screenConfArray.length() > 0) {
                    for (int j = 0; j < screenConfArray.length(); j++) {
                        JSONObject screenconf = screenConfArray.getJSONObject(j);
                        int scrhitcount = screenconf.getInt("hitcount");
                        JSONArray screenArray = screenconf.getJSONArray("screens");
                        for (int k = 0; k < screenArray.length(); k++) {
                            String name = screenArray.getJSONObject(k).getString("name").toLowerCase();
                            // Every screen in a conf gets that conf's hitcount; a name repeated
                            // across confs keeps the last value.
                            andModel.screenHitCounts.put(name, scrhitcount);
                        }
                    }
                }
                final JSONArray eventConfArray = onecriteria.optJSONArray("eventconf");
                if (eventConfArray != null && eventConfArray.length() > 0) {
                    for (int j = 0; j < eventConfArray.length(); j++) {
                        JSONObject eventConf = eventConfArray.getJSONObject(j);
                        int evthitcount = eventConf.getInt("hitcount");
                        JSONArray eventArray = eventConf.getJSONArray("events");
                        for (int k = 0; k < eventArray.length(); k++) {
                            JSONObject event = eventArray.getJSONObject(k);
                            long eventId = event.getLong("id");
                            andModel.eventHitCounts.put(eventId, evthitcount);
                        }
                    }
                }
                final JSONObject sessionObj = onecriteria.optJSONObject("session");
                if (sessionObj != null) {
                    JSONObject sessionDurationObj = sessionObj.getJSONObject("sessionduration");
                    int min = sessionDurationObj.getInt("min");
                    // A missing max reads as 0, giving the open-ended label: min 180 with no max
                    // gives "180+ Sec", min 31 max 60 gives "31-60 Sec", matching
                    // recordSessionDuration.
                    int max = sessionDurationObj.optInt("max");
                    String duration = "";
                    if (max != 0) {
                        duration = min + "-" + max + " Sec";
                    } else {
                        duration = min + "+ Sec";
                    }
                    int hitcount = sessionObj.getInt("hitcount");
                    andModel.sessionHitCounts.put(duration, hitcount);
                }
                // A repeated criteriaid replaces the earlier entry. A malformed entry throws,
                // ending the loop with a log, while entries already put stay.
                criteriaList.put(criteriaid, andModel);
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    public static void handleUserAction(RateUsUserActions rateUsAlertUserActions) {
        // Reports are dropped without network; criteriatype is 1 here and -1 in the ZRateUs$3 to
        // $5 listeners.
        if (Utils.isNetworkConnected()) {
            switch (rateUsAlertUserActions) {
                case USER_CHOOSE_TO_RATE:
                    Singleton.engine.submitBackgroundTask(createSubmitTask(1, 1, 1, matchedCriteriaId));
                    break;
                case USER_CHOOSE_TO_SEND_FEEDBACK:
                    Singleton.engine.submitBackgroundTask(createSubmitTask(1, 0, 1, matchedCriteriaId));
                    break;
                case USER_CANCELLED_POPUP:
                    Singleton.engine.submitBackgroundTask(createSubmitTask(1, -1, 1, matchedCriteriaId));
                    break;
            }
        }
    }

    public interface RateUsAlertLifeCycle {
        void onFinished();
    }

    public enum RateUsUserActions {
        USER_CHOOSE_TO_RATE,
        USER_CHOOSE_TO_SEND_FEEDBACK,
        USER_CANCELLED_POPUP
    }

    public interface RateUsGoalCallBack {
        void onGoalReached();
    }

    static boolean criteriaLoaded;

    public interface RateUsCustomUICallBack {
        void showCustomUi(Activity activity);
    }

    private static void showRatePopup(final RateUsAlertLifeCycle lifeCycle) {
        // Without an engine or activity nothing is shown, onFinished still runs, and
        // markPopupShown is skipped so no showing is counted.
        if (Singleton.engine == null) {
            if (lifeCycle != null) lifeCycle.onFinished();
            return;
        }
        final Activity activity = Singleton.engine.getActivity();
        if (activity == null) {
            if (lifeCycle != null) lifeCycle.onFinished();
            return;
        }
        // With a custom UI, lifeCycle is not called here; each built-in dialog listener below
        // calls it after reporting.
        if (customUiCallBack != null) {
            customUiCallBack.showCustomUi(activity);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeResId);
            builder.n("Your feedback is valuable");
            builder.g("Do you enjoy using this app?");
            builder.d(false);
            builder.l("RATE IN PLAY STORE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Reports before leaving the app for the store.
                    handleUserAction(RateUsUserActions.USER_CHOOSE_TO_RATE);
                    openPlayStore(activity);
                    if (lifeCycle != null) lifeCycle.onFinished();
                }
            });
            builder.h("SEND FEEDBACK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ShakeForFeedback.openFeedback(3);
                    handleUserAction(RateUsUserActions.USER_CHOOSE_TO_SEND_FEEDBACK);
                    if (lifeCycle != null) lifeCycle.onFinished();
                }
            });
            builder.i("LATER", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int which) {
                    setPopupCancelled();
                    handleUserAction(RateUsUserActions.USER_CANCELLED_POPUP);
                    if (lifeCycle != null) lifeCycle.onFinished();
                }
            });
            AlertDialog alert = builder.a();
            alert.show();
        }
        // The showing is recorded as soon as the dialog or custom UI is requested, before any
        // button is pressed.
        markPopupShown();
    }

    static void saveProgress() {
        try {
            // Writes {"session":[{duration,hitcount}], "screen":[{screenname,hitcount}],
            // "event":[{eventid,hitcount}]}, leaving out empty arrays; with no hits the stored
            // string is "{}".
            JSONObject progressObject = new JSONObject();
            JSONArray sessionArray = new JSONArray();
            Iterator<Map.Entry<String, Integer>> sessionIterator = sessionHits.entrySet().iterator();
            while (sessionIterator.hasNext()) {
                Map.Entry<String, Integer> entry = sessionIterator.next();
                JSONObject sessionObject = new JSONObject();
                sessionObject.put("duration", entry.getKey());
                sessionObject.put("hitcount", entry.getValue());
                sessionArray.put(sessionObject);
            }
            if (sessionArray.length() > 0) progressObject.put("session", sessionArray);

            JSONArray screenArray = new JSONArray();
            Iterator<Map.Entry<String, Integer>> screenIterator = screenHits.entrySet().iterator();
            while (screenIterator.hasNext()) {
                Map.Entry<String, Integer> entry = screenIterator.next();
                JSONObject screenObject = new JSONObject();
                screenObject.put("screenname", entry.getKey());
                screenObject.put("hitcount", entry.getValue());
                screenArray.put(screenObject);
            }
            if (screenArray.length() > 0) progressObject.put("screen", screenArray);

            JSONArray eventArray = new JSONArray();
            Iterator<Map.Entry<Long, Integer>> eventIterator = eventHits.entrySet().iterator();
            while (eventIterator.hasNext()) {
                Map.Entry<Long, Integer> entry = eventIterator.next();
                JSONObject eventObject = new JSONObject();
                eventObject.put("eventid", entry.getKey());
                eventObject.put("hitcount", entry.getValue());
                eventArray.put(eventObject);
            }
            if (eventArray.length() > 0) progressObject.put("event", eventArray);
            // The same key that resetProgress blanks.
            PrefWrapper.putString(Singleton.engine.getContext(), "criteria_current_progress", progressObject.toString(), "JProxyHandsetId");
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

}
