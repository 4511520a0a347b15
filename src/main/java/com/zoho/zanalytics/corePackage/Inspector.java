/*
 * Checks a map of config or metadata values and throws EngineFailure at the first entry that
 * fails. App name, version name and API token must be non-null and fully printable, mode must be a
 * single 0, 1 or 2, and any other non-empty string must be printable.
 */
package com.zoho.zanalytics.corePackage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

enum Inspector {

    INSTANCE;


    final Pattern modePattern;
    final Pattern printablePattern;

    Inspector() {
        // matches needs the whole string inside the class with at least one character, so ""
        // fails; non-Basic-Latin characters and whitespace are allowed.
        printablePattern = Pattern.compile("[A-z0-9_~`#%&amp;^*(){}\\[\\]+|=\\-.$@?,:'/!\\P{InBasicLatin}\\s]+");
        // With matches, only the one-character strings "0", "1" and "2" pass, so "10" fails.
        modePattern = Pattern.compile("[012]");
    }

    void validate(ConcurrentHashMap<String, Object> values) throws EngineFailure {

        // ConcurrentHashMap iteration order is unspecified, so which invalid entry is reported
        // first can vary.
        for (Map.Entry<String, Object> entry: values.entrySet()) {

            String key = entry.getKey();
            Object value = entry.getValue();

            switch (key) {

                case "app_name":
                    // A value that is not a CharSequence throws ClassCastException here rather
                    // than EngineFailure.
                    if (value == null || !printablePattern.matcher((CharSequence) value).matches())
                        throw new EngineFailure("Invalid App Name");
                    break;

                case "version_name":
                    if (value == null || !printablePattern.matcher((CharSequence) value).matches())
                        throw new EngineFailure("Invalid Version Name");
                    break;

                case "zanal_config_api_token":
                    if (value == null || !printablePattern.matcher((CharSequence) value).matches())
                        throw new EngineFailure("Invalid API token");
                    break;

                case "zanal_config_mode":
                    if(value==null||!modePattern.matcher((CharSequence) value).matches())
                        throw new EngineFailure("AppMode should be either Development - 0, Production - 1, Testing - 2");
                    break;

                default:
                    // Non-strings and empty strings skip the check, so the "" that the country or
                    // operator lookups return on failure passes.
                    if (value instanceof String && !value.toString().isEmpty() && !printablePattern.matcher((CharSequence) value).matches())
                        throw new EngineFailure("Failed to obtain proper meta for " + key);
                    break;
            }
        }
    }

}
