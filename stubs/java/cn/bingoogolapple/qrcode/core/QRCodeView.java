/*
 * startCamera opens and previews the camera once, and startSpot arms a one-shot preview callback.
 * onPreviewFrame re-arms that callback after each frame without a code until processData returns
 * text. stopCamera and onDestroy release the camera.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stands in for the BGAQRCode library's QRCodeView (not served by a registry): the scanner view
 * that runs the camera preview and hands each decoded code to its delegate. This stand-in opens the
 * platform camera and decodes preview frames with {@link #processData}; a camera that can't be
 * opened is reported to the delegate. It draws no preview and no scan frame.
 */
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private Camera camera;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.startPreview();
        } catch (RuntimeException e) {
            camera = null;
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void showScanRect() {
    }

    /** Decodes preview frames until one holds a code. */
    public void startSpot() {
        spotting = true;
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    public void stopCamera() {
        spotting = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!spotting) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = processData(data, size.width, size.height);
        if (result != null && delegate != null) {
            spotting = false;
            delegate.onScanQRCodeSuccess(result);
        } else {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /** The text of the code in a preview frame, or null when it holds none. */
    protected abstract String processData(byte[] data, int width, int height);
}
