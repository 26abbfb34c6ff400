/*
 * Wraps one activity's window for status bar colouring.
 */
package pl.ixtevel.ppruszkow.main.util;

import android.app.Activity;

/**
 * Window helpers of an activity.
 */
public class LUtils {
    private final Activity mActivity;

    public LUtils(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists from API 21.
        mActivity.getWindow().setStatusBarColor(color);
    }
}
