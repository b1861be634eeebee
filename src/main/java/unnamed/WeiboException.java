/*
 * Error record of an API call, filled by Gson from "error", "error_code" and "request" and thrown
 * as an unchecked exception. Its predicates sort error codes into the groups ApiErrorHandler acts
 * on. A code may fall in more than one group, and shouldLogout also logs the account out.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class WeiboException extends RuntimeException {

    @SerializedName("error")
    String error;

    @SerializedName("error_code")
    String errorCode;

    @SerializedName("request")
    String request;

    /**
     * Used when a 503 body yields no exception; the empty request keeps isUserTimelineRequest
     * false, so the error is not silenced.
     */
    public static WeiboException createServiceUnavailable() {
        WeiboException exception = new WeiboException();
        exception.setError(ResourceUtil.getString(R.string.weibo_api_exception_service_unavailalbe));
        exception.setErrorCode("503");
        exception.setRequest("");
        return exception;
    }

    @Override
    public String toString() {
        return "WBApiException{" +
                "error='" + error + '\'' +
                ", errorCode=" + errorCode +
                ", request='" + request + '\'' +
                '}';
    }

    public boolean isAuthError() {
        return "10002".equals(errorCode);
    }

    /**
     * Not a pure check: for "-100" and "-105" it logs the account out before returning true, so
     * every call with those codes triggers a logout.
     */
    public boolean shouldLogout() {
        if (errorCode == null) {
            return false;
        }
        switch (errorCode) {
            case "-100":
            case "-105":
                AccountManager2.getInstance().logout(null);
                return true;
            case "-200":
            case "50113038189":
            case "1040002":
                return true;
            default:
                return false;
        }
    }

    public boolean isUserTimelineRequest() {
        return request != null && (request.contains("statuses/user_timeline")
                || request.contains("remind/unread_count.json")
                || request.contains("remind/unread_count"));
    }

    public boolean isContentError() {
        if (errorCode == null) {
            return false;
        }
        switch (errorCode) {
            case "10014":
            case "21335":
                return true;
            default:
                return false;
        }
    }
    /**
     * Codes are compared as strings, so a literal wider than an int, such as "5011031072", matches
     * exactly as written.
     */
    public boolean isRetryable() {
        if (errorCode == null) {
            return false;
        }
        switch (errorCode) {
            case "-100":
            case "10006":
            case "21327":
            case "21332":
            case "21301":
            case "21317":
            case "5011031072":
                return true;
            default:
                return false;
        }
    }

    /**
     * Any non-null code counts, even "0"; GsonResponseBodyConverter throws whenever this is true.
     */
    public boolean hasErrorCode() {
        return errorCode != null;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setRequest(String request) {
        this.request = request;
    }
}
