/*
 * Loads cross-promotion app entries by combining a database cache with a network fetch. fetchApps
 * queues a task on a single-thread executor that first publishes cached entries. When the network
 * is up, the task requests the mapping from ApiEngine, parses sections "0" and "1", replaces the
 * stored items and publishes the fresh list. Every failure path publishes the cached list with
 * success false. All results go through the one shared fetchResult, and work handed in through
 * execute runs on the same thread, queued behind any fetch in progress.
 */
package com.zoho.zanalytics;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zoho.zanalytics.crosspromotion.AppItemData;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton class that fetches cross promotion app data from the backend.
 * All network calls run on a dedicated background thread.
 * Use {@link #fetchApps()} to get a {@link LiveData} that is updated when fetch completes.
 */
public class ZennonixCrossPromotion {

    /**
     * Created on the first getInstance call and never cleared here, so every caller shares its
     * executor thread and fetchResult.
     */
    private static ZennonixCrossPromotion instance;

    /**
     * One worker thread, so fetches and other tasks run one after another in the order they were
     * submitted.
     */
    private ExecutorService executor;

    private ZennonixCrossPromotion() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static ZennonixCrossPromotion getInstance() {
        if (instance == null) {
            instance = new ZennonixCrossPromotion();
        }
        return instance;
    }

    /**
     * Result wrapper for crossper promotion app fetch operation.
     */
    public static class AppsFetchResult {
        /**
         * These defaults describe a successful empty result until buildResult overwrites them.
         */
        private ArrayList<AppItemData> apps = new ArrayList<>();
        private boolean success = true;
        private Exception error;

        public ArrayList<AppItemData> getApps() { return apps; }
        public boolean isSuccess() { return success; }
        public Exception getError() { return error; }

        public void setApps(ArrayList<AppItemData> apps) { this.apps = apps; }
        public void setSuccess(boolean success) { this.success = success; }
        public void setError(Exception error) { this.error = error; }
    }

    public static class CrossPromotionFetchException extends Exception {
        public CrossPromotionFetchException(String message) {
            super(message);
        }
    }


    /**
     * LiveData that emits a {@link AppsFetchResult} when the fetch operation completes.
     * If the network call fails, result contains cached apps with {@link AppsFetchResult#success} = false.
     */
    MutableLiveData<AppsFetchResult> fetchResult = new MutableLiveData<>();

    /**
     * Fetches cross promotion apps from the backend on a background thread.
     * Results are emitted via the returned {@link LiveData}.
     * If network fails, cached apps from the device database are emitted with failure flag.
     *
     * @return LiveData that emits {@link AppsFetchResult} updates
     */
    public LiveData<AppsFetchResult> fetchApps() {
        // Each call queues a new task; two calls in a row run both tasks in turn, and both publish
        // to the same fetchResult.
        Runnable fetchTask = new Runnable() {
            @Override
            public void run() {
                ArrayList<AppItemData> cachedApps = DataWrapper.getAppItems();
                // Cached items are published before the network check so the list can fill at
                // once. With an empty cache nothing is published here, and a run with no network
                // then publishes an empty failed result.
                if (!cachedApps.isEmpty()) {
                    AppsFetchResult cacheResult = buildResult(cachedApps, false, null);
                    fetchResult.j(cacheResult);
                }

                if (!Utils.isNetworkConnected()) {
                    AppsFetchResult failResult = buildResult(cachedApps, false, new CrossPromotionFetchException("no network"));
                    fetchResult.j(failResult);
                    return;
                }
                try {
                    String response = ApiEngine.INSTANCE.getCrossPromoMapping();
                    JSONObject jsonResponse = new JSONObject(response);
                    // A missing "result" key throws and lands in the catch below, which publishes
                    // the cached list along with that exception.
                    String result = jsonResponse.getString("result");

                    if (result.equals("success")) {
                        ArrayList<AppItemData> freshApps = new ArrayList<>();
                        JSONObject data = jsonResponse.getJSONObject("data");

                        // Section "0" entries come before section "1" entries, each tagged with
                        // its section number; a missing section is skipped.
                        JSONArray sectionA = data.optJSONArray("0");
                        JSONArray sectionB = data.optJSONArray("1");
                        if (sectionA != null) {
                            for (int i = 0; i < sectionA.length(); i++) {
                                JSONObject obj = sectionA.getJSONObject(i);
                                AppItemData item = parseAppItem(obj, 0);
                                if (item != null) {
                                    freshApps.add(item);
                                }
                            }
                        }
                        if (sectionB != null) {
                            for (int i = 0; i < sectionB.length(); i++) {
                                JSONObject obj = sectionB.getJSONObject(i);
                                AppItemData item = parseAppItem(obj, 1);
                                if (item != null) {
                                    freshApps.add(item);
                                }
                            }
                        }
                        // The stored items are replaced only after both sections have parsed, so a
                        // failure mid-parse leaves the old cache in place. A successful response
                        // with no entries still empties the cache.
                        DataWrapper.clearAppItems();
                        DataWrapper.insertAppItems(freshApps);

                        AppsFetchResult successResult = buildResult(freshApps, true, null);
                        fetchResult.j(successResult);
                    } else {
                        // A response whose result is not "success" counts as a failure and carries
                        // no error object.
                        AppsFetchResult failResult = buildResult(cachedApps, false, null);
                        fetchResult.j(failResult);
                    }

                } catch (Exception e) {
                    AppsFetchResult errorResult = buildResult(cachedApps, false, e);
                    fetchResult.j(errorResult);
                }
            }
        };

        executor.submit(fetchTask);
        return fetchResult;
    }

    /**
     * Returns null when a required key is missing or has the wrong type, so one bad entry is
     * skipped instead of failing the whole fetch. crosspromoappid is stored as its decimal text.
     */
    private AppItemData parseAppItem(JSONObject obj, int section) {
        try {
            AppItemData item = new AppItemData();
            item.setSection(section);
            item.setAppId(obj.getLong("crosspromoappid") + "");
            item.setIdentifier(obj.getString("identifier"));
            item.setName(obj.getJSONObject("appinfo").getString("name"));
            item.setIconUrl(obj.getJSONObject("appinfo").getString("appicon"));
            item.setDescription(obj.getJSONObject("appinfo").getString("description"));
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    private AppsFetchResult buildResult(ArrayList<AppItemData> apps, boolean success, Exception error) {
        AppsFetchResult result = new AppsFetchResult();
        result.setApps(apps);
        result.setSuccess(success);
        result.setError(error);
        return result;
    }

    /**
     * Runs other callers' work on the same single background thread as the fetch.
     */
    void execute(Runnable task) {
        executor.submit(task);
    }
}
