/*
 * Confirms a video download in a dialog that uses the download-video text for both its title and
 * its positive button and shows the URL as its message. Only the positive button reports to the
 * listener; the negative button is given none.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/** Asks before a video is downloaded, showing its address; the listener hears the download. */
public class DownloadDialog {
    public static void show(String url, Context context, DialogInterface.OnClickListener listener) {
        DialogFactory.createBuilder(context)
                .setTitle(R.string.download_video)
                .setMessage(url)
                .setPositiveButton(R.string.download_video, listener)
                .setNegativeButton(null)
                .show();
    }
}
