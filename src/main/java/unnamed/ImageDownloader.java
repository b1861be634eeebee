/*
 * Downloads a picture with the shared OkHttp client on the io scheduler. It streams the body into
 * a file named after the URL's last path segment and posts a DownloadProgress event after every
 * chunk. The Single delivers on the main thread, while progress events are posted from the io
 * thread. A failed status or a write error reaches the subscriber as onError.
 */
package unnamed;

import android.net.Uri;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a task's picture into the app's pictures folder (AppSettings.getImageDir), posting
 * its progress on EventBus as DownloadProgress. The answer is true once the file is written.
 */
public class ImageDownloader {

    public Single<Boolean> download(final ImageSaveTask task) {
        // fromCallable defers the work until subscription, so each subscribe downloads the picture
        // again.
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return save(task);
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread());
    }

    private boolean save(ImageSaveTask task) throws IOException {
        Request request = new Request.Builder().url(task.getUrl()).build();
        try (Response response = ApiClient.getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A failed status becomes an IOException carrying the code and the URL, such as
                // "HTTP 404 " followed by the address.
                throw new IOException("HTTP " + response.code() + " " + task.getUrl());
            }
            // contentLength is -1 when the server sends no length, and getProgress then reports 0.
            long total = response.body().contentLength();
            // The name comes only from the last path segment, so two URLs that end alike write to
            // the same file.
            File file = new File(AppSettings.getImageDir(), Uri.parse(task.getUrl()).getLastPathSegment());
            long current = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                // Reads in 8 KB chunks and posts one event per read, so a 1 MB picture posts at
                // least 128 events.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    EventBus.getDefault().post(new DownloadProgress(task, current, total));
                }
            }
            // An empty body leaves a zero-length file and answers false, not an error.
            return file.length() > 0;
        }
    }

    /** How much of a task's picture has arrived; total is -1 when the server does not say. */
    public static class DownloadProgress {
        private final ImageSaveTask task;
        private final long current;
        private final long total;

        DownloadProgress(ImageSaveTask task, long current, long total) {
            this.task = task;
            this.current = current;
            this.total = total;
        }

        public ImageSaveTask getTask() {
            return task;
        }

        public long getCurrent() {
            return current;
        }

        public long getTotal() {
            return total;
        }

        public float getProgress() {
            // For example, 4096 of 8192 bytes gives 0.5, and an unknown or zero total gives 0.
            return total > 0 ? (float) current / total : 0f;
        }
    }
}
