/*
 * Sets the shared behaviour of every screen. Each instance registers a receiver in onCreate and
 * unregisters it in onDestroy, so any ACTION_CLOSE broadcast finishes every live screen at once.
 * The single API error listener is claimed in onResume and released in onPause, so only the screen
 * in front shows API errors as a toast.
 */
package pl.ixtevel.ppruszkow.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.Config;
import pl.ixtevel.ppruszkow.main.api.Api;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Route;
import pl.ixtevel.ppruszkow.main.model.base.ApiError;
import pl.ixtevel.ppruszkow.main.util.LUtils;

/**
 * Base of every screen: the toolbar as action bar, the selected place and route, API errors shown
 * while the screen is in front, and closing on ACTION_CLOSE.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Sending a broadcast with this action finishes every screen that has passed onCreate and not
     * yet reached onDestroy.
     */
    public static final String ACTION_CLOSE = "pl.ixtevel.ppruszkow.main.ui.ACTION_CLOSE";

    /**
     * Subclasses set these fields: GuideActivity clears the route when it switches to the places
     * list or the places map.
     */
    public Route mSelectedRoute;
    public Place mSelectedPlace;

    private Toolbar mActionBarToolbar;
    private LUtils mLUtils;

    private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private final Api.OnApiErrorListener mApiErrorListener = new Api.OnApiErrorListener() {
        @Override
        public void onApiError(ApiError error, @Nullable View view) {
            // All messages of one error appear in a single long toast, one message per line.
            Toast.makeText(BaseActivity.this, TextUtils.join("\n", error.messages), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLUtils = new LUtils(this);
        // Records which screen was created last, so a crash report names it.
        Crashlytics.setString(Config.CRASHLYTICS_ACTIVITY, getClass().getName());
        IntentFilter filter = new IntentFilter(ACTION_CLOSE);
        // From API 33 the receiver is registered as not exported, so broadcasts sent by other apps
        // do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mCloseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCloseReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Api.getInstance().setOnApiErrorListener(mApiErrorListener);
    }

    @Override
    protected void onPause() {
        // The listener is cleared only if it is still this screen's, so a listener that another
        // screen set in the meantime stays in place.
        if (Api.getInstance().getOnApiErrorListener() == mApiErrorListener) {
            Api.getInstance().setOnApiErrorListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a subclass that overrides either method must
        // still call super.
        unregisterReceiver(mCloseReceiver);
        super.onDestroy();
    }

    /**
     * Looks up the toolbar once, after setContentView, and makes it the action bar on the first
     * successful lookup. The result is null when the layout has no toolbar_actionbar view, and the
     * lookup then runs again on the next call.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    public LUtils getLUtils() {
        return mLUtils;
    }
}
