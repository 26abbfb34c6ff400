package pl.ixtevel.ppruszkow.main;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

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

    private static Result scan(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    @Test
    public void scannedPatrolIsStoredAndGuideRestarts() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        PrefUtils.setAnswerText(app, 1, "szkic odpowiedzi");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.onOptionsItemSelected(new RoboMenuItem(R.id.action_patrol_login));
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(QRcodeActivity.class.getName(), login.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QRcodeActivity scanner = Robolectric.buildActivity(QRcodeActivity.class, login).setup().get();
        scanner.handleResult(scan("42"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(42, PrefUtils.getTeamNumber(app));
        assertEquals("", PrefUtils.getAnswerText(app, 1));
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
        QRcodeActivity scanner = Robolectric.buildActivity(QRcodeActivity.class).setup().get();
        for (String code : new String[]{"0", "1000", "abc"}) {
            ShadowToast.reset();
            scanner.handleResult(scan(code));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(code, scanner.isFinishing());
            assertEquals(code, "Nieprawidłowy identyfikator\nSpróbuj jeszcze raz", ShadowToast.getTextOfLatestToast());
            assertEquals(code, Config.UNKNOWN_TEAM_ID, PrefUtils.getTeamNumber(app));
            assertNull(code, shadowOf(scanner).getNextStartedActivity());
        }

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        QRcodeActivity refused = Robolectric.buildActivity(QRcodeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertFalse(refused.isFinishing());
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
    }
}
