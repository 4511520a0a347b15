/*
 * Turns a raw JSON API reply into a success flag, a ResultStatus and a data object. The string
 * constructor reads a top-level "result" field. "success" keeps the "data" object, "failure" maps
 * "error_code" to a status, and anything else, including null or unparsable input, becomes
 * UNKNOWN_FAILURE. FACTORY builds preset results without parsing: it starts from a null reply and
 * then overwrites success and status through the setters.
 */
package app.network2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONObject;

public final class SyncResult {
    /**
     * Shared stateless factory; the constructor argument only selects the synthetic overload.
     */
    public static final ApiResponseFactory FACTORY = new ApiResponseFactory(null);

    private final String rawResponse;
    private boolean success;
    private ResultStatus status;
    /**
     * Starts as an empty JSONObject and is only ever replaced by a non-null object, so getData
     * never returns null.
     */
    private JSONObject data;

    public enum ResultStatus { NONE, SUCCESS, UNKNOWN_HOST, UNKNOWN_FAILURE, URL_THROTTLING_ERROR, SESSION_TOKEN_EXPIRED, REFRESH_TOKEN_EXPIRED, INVALID_UUID, INVALID_DATA }

    public SyncResult() {
        // Passes mask 1, so the delegated constructor parses a null reply and ends with
        // UNKNOWN_FAILURE.
        this(null, 1, null);
    }

    public SyncResult(String rawResponse) {
        ResultStatus resultStatus;
        this.rawResponse = rawResponse;
        // Defaults are set before parsing so that every field is initialized even when parsing
        // throws.
        status = ResultStatus.NONE;
        data = new JSONObject();

        try {
            if (rawResponse != null) {
                JSONObject apiResponse = new JSONObject(rawResponse);
                // optString returns an empty string for a missing field, which matches neither
                // "success" nor "failure" and so ends as UNKNOWN_FAILURE.
                String result = apiResponse.optString("result");

                if ("success".equals(result)) {
                    success = true;
                    status = ResultStatus.SUCCESS;

                    JSONObject responseData = apiResponse.optJSONObject("data");
                    // A success reply without a "data" object still yields an empty object rather
                    // than null.
                    if(responseData == null) responseData = new JSONObject();

                    data = responseData;
                    // Returning here skips the shared status assignment below, since SUCCESS is
                    // already set.
                    return;
                }

                if ("failure".equals(result)) {
                    success = false;
                    String errorCode = apiResponse.optString("error_code");
                    if (errorCode != null) {
                        // Server codes map to statuses, with INVALID_TOKEN becoming
                        // REFRESH_TOKEN_EXPIRED and any unlisted or empty code becoming
                        // UNKNOWN_FAILURE; e.g. {"result":"failure","error_code":"INVALID_TOKEN"}
                        // gives success false and REFRESH_TOKEN_EXPIRED.
                        switch (errorCode) {
                            case "INVALID_DATA":
                                resultStatus = ResultStatus.INVALID_DATA;
                                break;
                            case "INVALID_UUID":
                                resultStatus = ResultStatus.INVALID_UUID;
                                break;
                            case "INVALID_TOKEN":
                                resultStatus = ResultStatus.REFRESH_TOKEN_EXPIRED;
                                break;
                            case "URL_ROLLING_THROTTLES_LIMIT_EXCEEDED":
                                resultStatus = ResultStatus.URL_THROTTLING_ERROR;
                                break;
                            case "SESSION_TOKEN_EXPIRED":
                                resultStatus = ResultStatus.SESSION_TOKEN_EXPIRED;
                                break;
                            default:
                                resultStatus = ResultStatus.UNKNOWN_FAILURE;
                                break;
                        }
                    } else {
                        resultStatus = ResultStatus.UNKNOWN_FAILURE;
                    }
                } else {
                    success = false;
                    resultStatus = ResultStatus.UNKNOWN_FAILURE;
                }
            } else {
                success = false;
                resultStatus = ResultStatus.UNKNOWN_FAILURE;
            }

            // Only the failure and unrecognized-result paths reach this line, and each of them
            // assigns resultStatus first.
            status = resultStatus;

        } catch (Exception e) {
            // Reached for input that is not a JSON object, such as "abc", leaving success false
            // and status UNKNOWN_FAILURE.
            success = false;
            status = ResultStatus.UNKNOWN_FAILURE;
        }
    }

    public final JSONObject getData() {
        return data;
    }

    public final ResultStatus getStatus() {
        return status;
    }

    public final boolean isSuccess() {
        return success;
    }

    /**
     * The setters let callers override the parsed outcome; FACTORY relies on them.
     */
    public final void setStatus(ResultStatus resultStatus) {
        status = resultStatus;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public SyncResult(String rawResponse, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 of defaultsMask means rawResponse was omitted and null is used; the last argument
        // is ignored.
        this((defaultsMask & 1) != 0 ? null : rawResponse);
    }

    /**
     * Builds results without a server reply: each method starts from a null reply and then sets
     * the flag and status, so data is always an empty object.
     */
    public static final class ApiResponseFactory {
        private ApiResponseFactory() {
        }

        public /* synthetic */ ApiResponseFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final SyncResult failure() {
            SyncResult result = new SyncResult(null, 1, null);
            result.setSuccess(false);
            result.setStatus(ResultStatus.UNKNOWN_FAILURE);
            return result;
        }

        public final SyncResult success() {
            SyncResult result = new SyncResult(null, 1, null);
            result.setSuccess(true);
            result.setStatus(ResultStatus.SUCCESS);
            return result;
        }

        /**
         * UNKNOWN_HOST is only set here; parsing a reply never yields it.
         */
        public final SyncResult unknownHost() {
            SyncResult result = new SyncResult(null, 1, null);
            result.setSuccess(false);
            result.setStatus(ResultStatus.UNKNOWN_HOST);
            return result;
        }
    }
}
