/*
 * Gson model of the alternate error shape, with "errno" and "errmsg" fields; it converts to a
 * WeiboException whose request stays null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("errno")
    private String errorNo;

    @SerializedName("errmsg")
    private String errorMessage;

    public WeiboException toWeiboException() {
        WeiboException exception = new WeiboException();
        exception.setError(errorMessage);
        exception.setErrorCode(errorNo);
        return exception;
    }

    public boolean hasErrorNo() {
        return errorNo != null;
    }
}
