/*
 * Covers patrol login by QR code: a scanned number is stored as the team, the saved answer drafts
 * are cleared, and both the scanner and the guide close while a fresh guide starts. Codes the
 * scanner refuses show a toast and leave it open with no team stored, so a later valid code still
 * works. A refused camera permission closes the scanner. The second test drives the real scanner
 * view by drawing the QR code into a camera frame inside its view finder.
 */
package pl.ixtevel.ppruszkow.main;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.ui.GuideActivity;
import pl.ixtevel.ppruszkow.main.ui.QRcodeActivity;
import pl.ixtevel.ppruszkow.main.util.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 patrol login by scanning its QR code; the rejected codes and the refused camera. */
@RunWith(RobolectricTestRunner.class)
public class QRcodeTest {

    /**
     * A decoded result with only the text and format, which is all the scanner's handler reads.
     */
    private static Result scan(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    /** One NV21 camera frame with text as a QR code inside the view finder, handed to the view. */
    private static void showToCamera(ZXingScannerView view, Camera camera, String text) throws Exception {
        // The frame has to match the preview size the camera reports, or the view would read it
        // with the wrong stride.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The framing rectangle exists only once the view has been laid out, so the test waits for
        // it.
        TestSupport.waitFor(() -> view.getFramingRectInPreview(size.width, size.height) != null);
        Rect finder = view.getFramingRectInPreview(size.width, size.height);
        // The code is drawn square, as large as the finder allows.
        int side = Math.min(finder.width(), finder.height());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luminance plane plus half as many chroma bytes, so a 640×480
        // preview needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All white, with chroma filled the same; only luminance is read for decoding.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // A dark module is written into the luminance plane at the finder's offset,
                    // row by row with the preview width as stride.
                    frame[(finder.top + y) * size.width + finder.left + x] = 0;
                }
            }
        }
        view.onPreviewFrame(frame, camera);
        // Decoding reports its result through the main looper, so the queue is run before anything
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedPatrolIsStoredAndGuideRestarts() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // A draft answer for place 1, saved so the test can show that a login clears it.
        PrefUtils.setAnswerText(app, 1, "szkic odpowiedzi");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.onOptionsItemSelected(new RoboMenuItem(R.id.action_patrol_login));
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(QRcodeActivity.class.getName(), login.getComponent().getClassName());

        // Camera permission is granted before the scanner is built, so it does not ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QRcodeActivity scanner = Robolectric.buildActivity(QRcodeActivity.class, login).setup().get();
        // Hands the result straight to the handler, with no camera involved.
        scanner.handleResult(scan("42"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(42, PrefUtils.getTeamNumber(app));
        // The draft is gone after the login, and an empty string comes back.
        assertEquals("", PrefUtils.getAnswerText(app, 1));
        // Both activities finish, and a new guide is started for the logged-in patrol.
        assertTrue(guide.isFinishing());
        assertTrue(scanner.isFinishing());
        assertEquals(GuideActivity.class.getName(),
                shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Zidentyfikowano patrol nr. 42", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badCodesKeepScanningAndRefusedCameraCloses() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back camera so the scanner and Camera.open(0) find one.
        ShadowCamera.addCameraInfo(0, back);
        QRcodeActivity scanner = Robolectric.buildActivity(QRcodeActivity.class).setup().get();
        // The scanner view is the only content the activity sets.
        ZXingScannerView view =
                (ZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        Camera camera = Camera.open(0);
        for (String code : new String[]{"0", "1000", "abc"}) {
            // Clears the toasts so each code is checked against its own toast.
            ShadowToast.reset();
            showToCamera(view, camera, code);
            assertFalse(code, scanner.isFinishing());
            assertEquals(code, "Nieprawidłowy identyfikator\nSpróbuj jeszcze raz", ShadowToast.getTextOfLatestToast());
            // A refused code leaves the team unset and starts nothing.
            assertEquals(code, Config.UNKNOWN_TEAM_ID, PrefUtils.getTeamNumber(app));
            assertNull(code, shadowOf(scanner).getNextStartedActivity());
        }
        // A valid code still works after the refused ones, so scanning went on.
        showToCamera(view, camera, "313");
        assertEquals(313, PrefUtils.getTeamNumber(app));
        assertEquals(GuideActivity.class.getName(),
                shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        QRcodeActivity refused = Robolectric.buildActivity(QRcodeActivity.class).setup().get();
        // Without the permission, the scanner asks for the camera as it starts and stays open
        // while waiting.
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertFalse(refused.isFinishing());
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial closes the scanner.
        assertTrue(refused.isFinishing());
    }
}
