/*
 * Runs the getVideo request on the io scheduler and converts the answer into a VideoUrl. The
 * result or error then goes to the callback on the main thread. onStart receives a LoadRequest
 * wrapping the subscription's Disposable.
 */
package unnamed;

import com.google.gson.Gson;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Looks up the playable URLs of a status's video (WeicoApi.getVideo) and answers on the main
 * thread. The known VideoUrl is not needed for the lookup; callers fall back to it.
 */
public class VideoUrlLoader {

    public static void load(String statusId, VideoUrl known, final LoadCallback<VideoUrl> callback) {
        // The answer is written to a JSON tree and read back as VideoUrl, so only keys that match
        // VideoUrl's @SerializedName names fill its fields; a new Gson is made for each step.
        ApiClient.getWeicoApi().getVideo(statusId)
                .map(answer -> new Gson().fromJson(new Gson().toJsonTree(answer), VideoUrl.class))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new SingleObserver<VideoUrl>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs during subscribe, on the thread that called load, not
                        // through observeOn.
                        callback.onStart(new LoadRequest(d));
                    }

                    @Override
                    public void onSuccess(VideoUrl videoUrl) {
                        callback.onResult(videoUrl);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures and failures of the conversion in map both end up here,
                        // on the main thread.
                        callback.onError(e);
                    }
                });
    }
}
