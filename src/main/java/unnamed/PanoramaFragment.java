package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

/**
 * Shows a local image file in a VrPanoramaView. The file path arrives in the arguments bundle
 * under the key "path".
 */
public class PanoramaFragment extends BaseContentFragment {

    private static final String TAG = PanoramaFragment.class.getSimpleName();

    private VrPanoramaView panoramaView;
    private VrPanoramaView.Options panoramaOptions = new VrPanoramaView.Options();

    private String imagePath;

    Disposable loadSubscription;

    /**
     * The "path" key here must stay the same as the one onInitData reads.
     */
    public static Bundle newArguments(String imagePath) {
        final Bundle bundle = new Bundle();
        bundle.putString("path", imagePath);
        return bundle;
    }


    public static PanoramaFragment newInstance(String imagePath) {

        final Bundle bundle = newArguments(imagePath);

        final PanoramaFragment fragment = new PanoramaFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_panorama;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        // A bundle without "path" leaves imagePath null, and loadImage then builds a File from it.
        imagePath = bundle.getString("path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panorama, container, false);

        panoramaView = (VrPanoramaView) view.findViewById(R.id.panoView);

        // 考虑底部导航栏对大图查看的适配
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                panoramaView.getLayoutParams();
        lp.bottomMargin = DeviceUtils.getNavigationBarHeight();
        // The layout params were changed in place, so a new layout pass is requested for the
        // margin to take effect.
        panoramaView.requestLayout();

        // The info, stereo and fullscreen buttons are hidden, so only the panorama itself is
        // shown.
        panoramaView.setInfoButtonEnabled(false);
        panoramaView.setStereoModeButtonEnabled(false);
        panoramaView.setFullscreenButtonEnabled(false);

        loadImage();
        return view;
    }

    @Override
    public void onPause() {
        // Rendering is paused before the superclass call here and resumed only after it in onResume(), so
        // the two calls mirror each other.
        panoramaView.pauseRendering();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        panoramaView.resumeRendering();
    }

    @Override
    public void onDestroy() {
        // The view is shut down before the superclass call. Afterwards the stored load handle is
        // disposed, but only if a load ever started.
        panoramaView.shutdown();
        super.onDestroy();
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
    }

    private void loadImage() {
        // Reading and decoding happen inside a chain given RxSchedulers.io() and
        // RxSchedulers.mainThread(). showBitmap touches the view, so its callback has to stay on the
        // main side.
        Single.just(imagePath)
                .flatMap(new Function<String, SingleSource<Bitmap>>() {
                    @Override
                    public SingleSource<Bitmap> apply(String uri) throws Exception {
                        Bitmap bitmap;
                        InputStream inputStream = null;
                        try {
                            File file = new File(uri);
                            inputStream = new FileInputStream(file);
                        } catch (IOException e) {
                            Log.e(TAG, "Could not load file: " + e);
                            // Open failures are logged and rethrown rather than swallowed, so a
                            // null stream never reaches decodeStream.
                            throw e;
                        }

                        // decodeStream returns null for data it cannot decode; it does not throw.
                        bitmap = BitmapFactory.decodeStream(inputStream);

                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "Could not close input stream: " + e);
                            throw e;
                        }

                        return Single.just(bitmap);
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new SingleObserver<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // A handle from an earlier load is disposed before it is replaced, so
                        // loadSubscription only ever holds the latest load.
                        if (loadSubscription != null) {
                            loadSubscription.dispose();
                        }

                        loadSubscription = disposable;
                    }

                    @Override
                    public void onSuccess(Bitmap loadedBitmap) {
                        showBitmap(loadedBitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only UnknownHostException gets the network message. Open and close
                        // failures both show read_bitmap_error.
                        if (e instanceof UnknownHostException) {
                            NetworkErrors.showErrorKind(NetworkErrors.NETWORK);
                        } else {
                            ToastUtil.showToast(R.string.read_bitmap_error);
                        }
                    }

                    public void showBitmap(Bitmap bitmap) {
                        panoramaView.loadImageFromBitmap(bitmap, panoramaOptions);
                    }
                });
    }
}
