package com.zoho.zanalytics;

import android.graphics.Bitmap;
import android.util.Patterns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared validation rules. Most length checks are strict "shorter than" limits, and several cases
 * throw on a null value instead of returning false.
 */
class Validator {

    public static Validator instance = SingletonHelper.instance;



    private static class SingletonHelper {

        private static final Validator instance = new Validator();

    }

    /**
     * A-z also spans the ASCII characters between 'Z' and 'a'. \P{InBasicLatin} admits any
     * character outside Basic Latin, and "&amp;" adds only the literal characters '&', 'a', 'm',
     * 'p' and ';'.
     */
    private final Pattern allowedCharsPattern = Pattern.compile("[A-z0-9_~`#%&amp;^*(){}\\[\\]+|=\\-.$@?,:'/!\\P{InBasicLatin}\\s]+");

    /**
     * Checks whether the given string is a numeric value.
     *
     * @param str The string to validate
     * @return true if the string is a valid number, false otherwise
     */
    private boolean isNumeric(String str) {
        try {
            // Rejects decimals and values outside the long range; e.g. "12" passes and "1.5"
            // fails.
            Long.valueOf(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Validates whether the given value matches allowed character pattern.
     *
     * @param str The string to validate
     * @return true if the string contains only allowed characters, false otherwise
     */
    private boolean matchesAllowedChars(String str) {
        Matcher matcher = allowedCharsPattern.matcher(str);
        // The whole string must match, so an empty string fails.
        return matcher.matches();
    }

    /**
     * Validates whether the given string length is shorter than the given length.
     *
     * @param value  The string to validate
     * @param length The exclusive upper bound for the length
     * @return true if the string length is less than length, false otherwise
     */
    private boolean isShorterThan(String value, int length) {
        return value.length() < length;
    }

    /**
     * Determines whether any element from the searchList exists in the baseList.
     *
     * @param baseList   The list to be checked
     * @param searchList The list containing elements to search for
     * @return true if at least one element from searchList is present in baseList, otherwise false
     */
    boolean containsAny(List<String> baseList, List<String> searchList) {
        for (String item : searchList) {
            if (baseList.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if a HashMap contains all key-value pairs specified in another HashMap.
     *
     * @param map     The map to be checked
     * @param subMap  The map containing required key-value pairs
     * @return true if all entries in the subMap are present in the map, false otherwise
     */
    boolean containsAllEntries(HashMap<String, String> map, HashMap<String, String> subMap) {
        for (Map.Entry<String, String> entry : subMap.entrySet()) {
            // A key mapped to null in map never matches, even when subMap also maps it to null. An
            // empty subMap always returns true.
            if (map.get(entry.getKey()) == null || !map.get(entry.getKey()).equals(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Performs no check and always returns false.
     */
    <K> boolean isWithinLimit(ConcurrentHashMap<K, Long> map, K key, long limit) {

        return false;
    }

    /**
     * Checks whether a JSON object represents a successful API response.
     *
     * @param jsonObject The JSON response object
     * @return true if the response status equals 2000, otherwise false
     */
    boolean isSuccessStatus(JSONObject jsonObject) {
        try {
            // A missing or non-integer "status" counts as failure, not as an error.
            return jsonObject.getInt("status") == 2000;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Checks whether the user's flag is "true".
     *
     * @param uInfo The user info, may be null
     * @return true if there is no user or its flag is "true", otherwise false
     */
    boolean isFlagTrue(UInfo uInfo) {
        if (uInfo != null) {
            // The flag must not be null here, or equals throws.
            return uInfo.getFlag().equals("true");
        }
        return true;
    }

    /**
     * Accepts every bitmap.
     *
     * @param bitmap The Bitmap object
     * @return always true
     */
    boolean isValidBitmap(Bitmap bitmap) {
        return true;
    }

    /**
     * Checks whether the given file name corresponds to an image file based on its extension.
     *
     * @param input_file The name of the file
     * @return true if the file is an image file, false otherwise
     */
    boolean isImageFile(String input_file) {
        return input_file.endsWith(".png") ||
                input_file.endsWith(".jpg") ||
                input_file.endsWith(".jpeg") ||
                input_file.endsWith(".jpe") ||
                input_file.endsWith(".bmp") ||
                input_file.endsWith(".gif");
    }

    /**
     * Validates whether the given value is not null.
     *
     * @param value The value to validate
     * @return true if the value is not null, false otherwise
     */
    boolean isNotNull(String value) {
        return value != null;
    }

    /**
     * Validates specific fields based on their type.
     *
     * @param fieldName The name of the field being validated
     * @param value     The value of the field
     * @return true if the field passes validation, false otherwise
     */
    boolean isValidField(String fieldName, String value) {
        switch (fieldName) {
            case "screenname":
                // Non-empty and at most 224 characters, every one allowed.
                return value != null && !value.isEmpty() && isShorterThan(value, 225) && matchesAllowedChars(value);
            case "mam":
                return value != null && matchesAllowedChars(value) && isShorterThan(value, 200);
            case "guestmam":
                return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
            case "screenBody":
            case "sessionBody":
                // These cases do not check for null; a null value throws NullPointerException.
                return isShorterThan(value, 99975);
            case "feedinfo":
            case "deviceBody":
            case "crashinfo":
                return isShorterThan(value, 9975);
            case "apiBody":
                // Unlike eventBody, an empty apiBody is rejected. Neither case accepts null.
                return !value.isEmpty() && isShorterThan(value, 999975);
            case "eventBody":
                return isShorterThan(value, 999975);
            case "report":
                return value != null && !value.isEmpty() && isShorterThan(value, 975);
        }
        // Field names not listed here always pass.
        return true;
    }

    /**
     * Validates headers based on their key-value pairs.
     *
     * @param headers HashMap containing headers
     * @return true if all headers are valid, false otherwise
     */
    boolean isValidHeaders(HashMap<String, String> headers) {
        // A failing entry returns false at once; keys not listed here are not checked.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            switch (key) {
                case "event":
                case "eventgroup":
                    if (value == null || value.isEmpty() || !isShorterThan(value, 225) || !matchesAllowedChars(value)) {
                        return false;
                    }
                    break;
                case "method":
                    if (value == null || value.isEmpty() || !isShorterThan(value, 10)) {
                        return false;
                    }
                    break;
                case "apiid":
                    if (value == null || value.isEmpty() || !isNumeric(value)) {
                        return false;
                    }
                    break;
                case "url":
                    // The url may be null or empty; only non-empty values of 2023 characters or
                    // more fail.
                    if (value != null && !value.isEmpty() && !isShorterThan(value, 2023)) {
                        return false;
                    }
                    break;
                case "crashinfo":
                    // A null crashinfo value throws here instead of returning false.
                    if (!isShorterThan(value, 9975)) {
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Validates key-value parameters.
     *
     * @param params HashMap containing parameters
     * @return true if all parameters are valid, false otherwise
     */
    boolean isValidParams(HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Keys and values must each be non-empty and made of allowed characters; a null
            // throws.
            if (!matchesAllowedChars(key) || !matchesAllowedChars(value)) {
                return false;
            }
        }
        return true;
    }
}
