/*
 * Runs each cover job as a Single on the io scheduler and delivers its result on the main thread,
 * keeping every subscription in one CompositeDisposable. fetchProfileCover only downloads to a
 * temp file for the caller to use, while handleCoverPath writes the fixed cover file. detachView
 * nulls the callback and clears the jobs, and each result checks the callback before calling it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The drawer cover: fetches the signed-in user's profile cover, or takes a picked and cropped
 * picture, and keeps it as the drawer's cover file. Answers through CoverPicker.Callback on the
 * main thread.
 */
public class CoverPresenter implements MvpPresenter {
    private CoverPicker.Callback callback;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CoverPresenter(CoverPicker.Callback callback) {
        this.callback = callback;
        // The callback must be non-null here, since the presenter hands itself to it at once.
        callback.setPresenter(this);
    }

    /**
     * The file the drawer shows as its cover.
     */
    public static File getCoverFile() {
        // A fixed name in the app's files directory, so each saved cover replaces the previous
        // one.
        return new File(AppContext.getApplication().getFilesDir(), "drawer_cover.jpg");
    }

    /**
     * Fetches the user's profile cover into a temp file for onCoverPicked.
     */
    public void fetchProfileCover(final User2 user) {
        disposables.add(Single.fromCallable(() -> download(user.getCoverUrl()))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(file -> {
                    if (callback != null) {
                        callback.onCoverPicked(file, NetworkErrors.SUCCESS);
                    }
                }, e -> {
                    AppLog.logException(e);
                    if (callback != null) {
                        callback.onCoverPicked(null, NetworkErrors.classifyError(e));
                    }
                }));
    }

    /**
     * Copies the picture at path to the cover file, then onCoverSaved.
     */
    public void handleCoverPath(final String path) {
        disposables.add(Single.fromCallable(() -> {
            try (FileInputStream in = new FileInputStream(path)) {
                // A false from copyStreamToFile becomes an IOException, so it reaches the same
                // error path as a failure to open the file.
                if (!FileUtil.copyStreamToFile(in, getCoverFile())) {
                    throw new IOException("cannot copy " + path);
                }
            }
            return path;
        })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(p -> {
                    if (callback != null) {
                        callback.onCoverSaved(NetworkErrors.SUCCESS);
                    }
                }, e -> {
                    AppLog.logException(e);
                    if (callback != null) {
                        // Every copy failure is reported as NetworkErrors.ERROR, without the
                        // classifyError step that the fetch uses.
                        callback.onCoverSaved(NetworkErrors.ERROR);
                    }
                }));
    }

    private static File download(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = ApiClient.getHttpClient().newCall(request).execute()) {
            // A non-2xx code, such as 404, fails the Single before any file is made.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            File file = FileUtil.createTempMediaFile(false);
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                // Streams the body in 8 KB chunks. Both streams and the response close when their
                // blocks end, even on error.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        }
    }

    /**
     * Drops the callback and stops a fetch or copy still running.
     */
    @Override
    public void detachView() {
        callback = null;
        // clear disposes running jobs but leaves the container usable, so a job started after
        // detach is still tracked.
        disposables.clear();
    }
}
