package pl.ixtevel.ppruszkow.main;

import android.app.Application;

import pl.ixtevel.ppruszkow.main.util.AppDatabase;

/**
 * Opens the local database when the app starts.
 */
public class GuideApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppDatabase.init(this);
    }
}
