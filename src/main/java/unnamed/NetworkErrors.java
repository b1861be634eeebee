/*
 * Sorts request outcomes into four int kinds and turns a kind into a message for the user.
 * classifyError puts any IOException found in the cause chain under NETWORK, and hands every other
 * failure to ApiErrorHandler before returning ERROR. classifyData picks SUCCESS or EMPTY from the
 * returned data. getErrorMessage and showErrorKind turn a kind into text and a toast, and any
 * unknown kind gets the generic request-failed text.
 */
package unnamed;

import java.io.IOException;
import java.util.Collection;

/**
 * Sorts the outcome of a request into kinds: success, nothing there, no network, or another error.
 * Success and "nothing there" both count as the empty kind: the request went through.
 */
public class NetworkErrors {
    public static final int SUCCESS = 1;
    public static final int EMPTY = 2;
    public static final int NETWORK = 3;
    public static final int ERROR = 4;

    public static boolean isNetworkError(Throwable e) {
        // Walks the whole cause chain, so an IOException wrapped any number of times still counts;
        // for example, RuntimeException(IOException) returns true.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof IOException) {
                return true;
            }
        }
        return false;
    }

    /**
     * A failure that reached the server is handed to ApiErrorHandler, which tells the user about it
     * (and asks for sign-in when the account's token is refused).
     */
    public static int classifyError(Throwable e) {
        if (isNetworkError(e)) {
            return NETWORK;
        }
        // A wrapped error (UserTimelinePresenter's new Exception(e), Rx's CompositeException) is
        // handled as the first of its causes that the handler knows.
        while (e != null && ApiErrorHandler.getInstance().handleError(e) == null) {
            e = e.getCause();
        }
        return ERROR;
    }

    public static int classifyData(Object data) {
        // && binds tighter than ||, so this reads "null, or an empty Collection". A non-collection
        // object, or a list with even one entry, is SUCCESS.
        if (data == null || data instanceof Collection && ((Collection) data).isEmpty()) {
            return EMPTY;
        }
        return SUCCESS;
    }

    public static boolean isEmptyKind(int kind) {
        return kind == SUCCESS || kind == EMPTY;
    }

    public static String getErrorMessage(int kind) {
        switch (kind) {
            case SUCCESS:
                return "";
            case EMPTY:
                return ResourceUtil.getString(R.string.error_no_data);
            case NETWORK:
                return ResourceUtil.getString(R.string.error_network);
            default:
                return ResourceUtil.getString(R.string.error_request_failed);
        }
    }

    /**
     * Tells the user about a failed kind; success shows nothing.
     */
    public static void showErrorKind(int kind) {
        if (kind != SUCCESS) {
            ToastUtil.showToast(getErrorMessage(kind));
        }
    }
}
