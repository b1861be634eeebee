/*
 * Feeds generated images through the scan screen's gallery pick path and checks the dialog that
 * follows. pick draws a 200x200 image from a QR bit matrix, or a blank white one when text is
 * null. It writes the image to a temporary PNG, answers the pick request with it, and pumps the
 * looper until a MaterialDialog shows. The rule starts with no account signed in, so the login
 * test signs in itself first.
 */
package com.dalsaza.share.module.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.R;
import com.dalsaza.share.module.sso.SignInTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import unnamed.MediaItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A QR code picked from the gallery: a web login code confirms that login as the signed-in account, a picture with no code says so. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeScanActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule(false);

    @Before
    public void setUp() throws Exception {
        // Granted before each test so the scan screen and the picker start without permission
        // prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MaterialDialog pick(QRCodeScanActivity activity, String text) throws Exception {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // new BitMatrix(200) has no bits set, so the image carries no code.
        BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // Set bits become black pixels (0) and clear bits white (0xffffff).
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);

        shadowOf(activity).clickMenuItem(R.id.menu_pick);
        // The pick item starts an activity for result, and its recorded intent is reused so the
        // result matches that request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("single_photo", new MediaItem(file.getPath(), "0", 0)));
        // Gives up after 500 rounds without failing. A dialog that never shows then surfaces as a
        // cast error or a null when the caller reads it.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof MaterialDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginCodeConfirmsTheWebLogin() throws Exception {
        SignInTest.signIn(); // the web sign-in leaves its session cookie
        QRCodeScanActivity activity = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();

        // The code holds a login URL with qrid qr-web-1, for which the screen asks for
        // confirmation before acting.
        MaterialDialog confirm = pick(activity, "https://passport.weibo.cn/signin/qrcode/scan?qrid=qr-web-1");
        assertEquals(activity.getString(R.string.sure_continue_to_login), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming makes the server record qr-web-1 as confirmed by 1001. The screen then
        // finishes with a success toast.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1001, stub.server.qrLoginConfirmedBy("qr-web-1"));
        assertEquals(activity.getString(R.string.qr_code_login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureWithNoCodeSaysSo() throws Exception {
        QRCodeScanActivity activity = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        MaterialDialog failure = pick(activity, null);
        // A picture without a code gets the cannot-handle message, and the screen stays open.
        assertEquals(activity.getString(R.string.can_not_handle_this_qr_code), failure.getContentView().getText().toString());
        assertTrue(!activity.isFinishing());
    }
}
