/*
 * Each whole preview frame, uncropped and unrotated, goes to the decoder as one luminance plane.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.PlanarYUVLuminanceSource;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * Stands in for the BGAQRCode library's ZXingView (not served by a registry): decodes the camera's
 * NV21 preview frames with ZXing (com.google.zxing:core).
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        return QRCodeDecoder.decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }
}
