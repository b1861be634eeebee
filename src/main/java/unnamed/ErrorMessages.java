/*
 * Maps an error code to a string resource by looking up its name at run time.
 */
package unnamed;

/**
 * The app's own texts for API error codes (string resources named api_error_CODE); null for a
 * code without one, so the server's text is shown.
 */
public class ErrorMessages {

    public static String lookup(String code) {
        if (code == null) {
            return null;
        }
        // Hyphens can't appear in resource names, so they become underscores: code "-1" looks up
        // api_error__1.
        int id = AppContext.getApplication().getResources().getIdentifier("api_error_" + code.replace('-', '_'),
                "string", AppContext.getApplication().getPackageName());
        return id == 0 ? null : AppContext.getApplication().getString(id);
    }
}
