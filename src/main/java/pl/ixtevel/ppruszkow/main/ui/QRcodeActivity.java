/*
 * Scans QR codes with the camera to log a patrol in. Scanned text that parses to an integer within
 * Config.PATROL_MIN_ID..PATROL_MAX_ID replaces the stored preferences with that team number; the
 * activity then broadcasts a close action, opens GuideActivity and finishes. The camera starts on
 * each resume once CAMERA permission is held and stops on pause, and a denied permission finishes
 * the activity. A rejected code shows a toast and scanning restarts.
 */
package pl.ixtevel.ppruszkow.main.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.Config;
import pl.ixtevel.ppruszkow.main.util.PrefUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class QRcodeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    private static final String TAG = "QRcodeActivity";

    private static final int RC_CAMERA_PERM = 123;

    public void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);
        // Restricts decoding to QR codes before the view is shown; startScanning sets the same
        // formats again.
        setupBarcodeFormat();
        setContentView(mScannerView);
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume. Through the annotation it also runs again after the camera
        // permission is granted.
        startScanning();
    }

    @AfterPermissionGranted(RC_CAMERA_PERM)
    void startScanning() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            setupBarcodeFormat();
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera(); // Start camera on resume
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.rationale_camera),
                    RC_CAMERA_PERM,
                    Manifest.permission.CAMERA);
        }
    }

    public void onPause() {
        super.onPause();
        mScannerView.stopCamera(); // Stop camera on pause
    }

    @Override
    public void handleResult(Result result) {
        String idText = result.getText();
        int id;
        try {
            id = Integer.parseInt(idText);
            // Both bounds are inclusive. An out-of-range number reuses the NumberFormatException
            // path, so "abc" and a number above PATROL_MAX_ID get the same toast and restart.
            if (id < Config.PATROL_MIN_ID || id > Config.PATROL_MAX_ID) {
                throw new NumberFormatException();
            }
            onCorrectIntParse(id);
        } catch (NumberFormatException nfe) {
            Toast.makeText(this, "Nieprawidłowy identyfikator\nSpróbuj jeszcze raz", Toast.LENGTH_SHORT).show();
            // The view drops its handler before a result; registering again and restarting the
            // camera lets scanning continue after a rejected code.
            mScannerView.setResultHandler(this);
            mScannerView.stopCamera();
            mScannerView.startCamera();
        }
    }

    public void onCorrectIntParse(int id) {
        // clearAll runs before setTeamNumber, so the new team number is not wiped along with the
        // old preferences.
        PrefUtils.clearAll(this);
        PrefUtils.setTeamNumber(this, id);
        Toast.makeText(this, "Zidentyfikowano patrol nr. " + id, Toast.LENGTH_LONG).show();
        startGuideActivity();
    }

    public void startGuideActivity() {
        // Broadcast first so that any receivers registered for this action can close before
        // GuideActivity opens.
        sendBroadcast(new Intent("pl.ixtevel.ppruszkow.main.ui.ACTION_CLOSE"));
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    public void setupBarcodeFormat() {
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        // Guards against a call made before mScannerView is created.
        if (mScannerView != null) {
            mScannerView.setFormats(formats);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, on a grant, the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Without the camera there is nothing to scan, so any denial closes the screen.
        finish();
    }
}
