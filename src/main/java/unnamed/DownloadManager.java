/*
 * Enqueues a file download with the platform DownloadManager and listens for its completion
 * broadcast to toast a success or failure text. The request keeps its notification visible after
 * completion. Every call registers its own receiver on the application context. That receiver
 * ignores completions of other ids and unregisters itself after its own download finishes.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * Downloads a file through the system's download manager and says when it is done.
 */
public class DownloadManager extends AppContext {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void download(String url, File file, String title, final String completeText, final String failText) {
        final android.app.DownloadManager manager = (android.app.DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The id links the completion broadcast back to this request.
        final long id = manager.enqueue(new android.app.DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDestinationUri(Uri.fromFile(file))
                .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
        getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Other downloads finishing send this broadcast too; their ids are skipped, and
                // the receiver stays registered.
                if (intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                // Unregisters first, so this receiver handles its own download only once.
                context.unregisterReceiver(this);
                boolean success = false;
                // The broadcast also arrives for failed or cancelled downloads, so the status
                // column decides; a missing row counts as failure.
                try (Cursor cursor = manager.query(new android.app.DownloadManager.Query().setFilterById(id))) {
                    if (cursor != null && cursor.moveToFirst()) {
                        success = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS))
                                == android.app.DownloadManager.STATUS_SUCCESSFUL;
                    }
                }
                ToastUtil.showToast(success ? completeText : failText);
            }
        }, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
    }
}
