/*
 * Keeps tracked-API rules in three maps keyed by API id, one per rule type, which
 * loadTrackingRules replaces and findApiIdForUrl and isTrackedApiId read; the single instance
 * comes from a holder class.
 */
package com.zoho.zanalytics;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

class ApiTrackingValidator extends Validator {

    public static final ApiTrackingValidator instance = SingletonHelper.instance;
    private ConcurrentHashMap<String, Pattern> regexPatterns = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, String> fixedValues = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Pair<String,HashMap<String,String>>> parameterizedUrls = new ConcurrentHashMap<>();

    // Rule types: "1" exact URL, "2" URL with query params, "3" regex; others are ignored.
    void loadTrackingRules(List<ApiToTrack> rules) {
        // Clearing all three maps first makes each call a full replacement; a later rule whose id
        // is already present for the same type overwrites the earlier one.
        regexPatterns.clear();
        parameterizedUrls.clear();
        fixedValues.clear();
        for (ApiToTrack rule : rules) {
            switch (rule.type) {
                case "1":
                    fixedValues.put(rule.id, rule.url);
                    break;
                case "2":
                    parameterizedUrls.put(rule.id, Pair.create(rule.url, rule.queryParams));
                    break;
                case "3":
                    // Pattern.compile throws on an invalid expression, which ends the load with
                    // only the rules before it in place.
                    regexPatterns.put(rule.id, Pattern.compile(rule.url));
                    break;
            }
        }
    }

    Boolean isTrackedApiId(String apiId) {
        return isValidField("apiid", apiId) && (regexPatterns.containsKey(apiId) || parameterizedUrls.containsKey(apiId) || fixedValues.containsKey(apiId));
    }

    /**
     * Fixed URLs are checked first, then regexes, where matches() needs the whole URL to match,
     * then parameterized rules; within one map iteration order is unspecified, so with two
     * matching rules either id may come back.
     */
    String findApiIdForUrl(String url, HashMap<String, String> parameters) {
        for (Map.Entry<String, String> entry : fixedValues.entrySet()) {
            if ((entry.getValue()).equals(url)) {
                return entry.getKey();
            }
        }
        for (Map.Entry<String, Pattern> entry : regexPatterns.entrySet()) {
            if ((entry.getValue()).matcher(url).matches()) {
                return entry.getKey();
            }
        }
        // Parameterized rules are only tried when the call has parameters, so a URL without a
        // query never matches a type "2" rule.
        if(parameters != null && !parameters.isEmpty()) {
            for (Map.Entry<String, Pair<String,HashMap<String,String>>> entry : parameterizedUrls.entrySet()) {
                if ((entry.getValue().first).equals(url) && containsAllEntries(parameters, entry.getValue().second)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    private static class SingletonHelper {
        private static final ApiTrackingValidator instance = new ApiTrackingValidator();
    }
}
