/*
 * Reads the place id from the intent and looks the place up. It colours the toolbar with the place
 * colour and the status bar with a scaled version of it, then adds the quest fragment on first
 * creation. When the id is unknown, the subtitle stays unset, the colour stays 0 and no fragment
 * is added.
 */
package pl.ixtevel.ppruszkow.main.ui;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.Config;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Places;
import pl.ixtevel.ppruszkow.main.model.Quest;
import pl.ixtevel.ppruszkow.main.util.UIUtils;

/**
 * Hosts QuestFragment for the place id given in the int extra Config.PLACE_TAG. The toolbar and
 * status bar take the place colour.
 */
public class QuestActivity extends BaseActivity {

    private int mPlaceColor;
    private View mHeaderBox;
    private Place mSelectedPlace;
    private Quest mSelectedQuest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's onCreate may already have finished the activity; in that case no layout,
        // toolbar or fragment is set up.
        if(isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_quest);
        final Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // A missing extra yields 0, which is passed to Places.getPlace like any other id. A null
        // result is handled below.
        final int placeId = getIntent().getIntExtra(Config.PLACE_TAG, 0);
        mSelectedPlace = Places.getPlace(placeId);
        if (mSelectedPlace != null && mSelectedPlace.quests != null && !mSelectedPlace.quests.isEmpty()) {
            mSelectedQuest = mSelectedPlace.quests.get(0);
        }
        if (mSelectedPlace != null) {
            toolbar.setSubtitle(mSelectedPlace.name);
            // The stored colour has no leading '#'. parseColor throws IllegalArgumentException if
            // the text is not a valid colour.
            mPlaceColor = Color.parseColor("#" + mSelectedPlace.color);
            toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.body_text_2_inverse));
        }
        mHeaderBox = findViewById(R.id.toolbar_actionbar);
        if (mHeaderBox != null) {
            // Without a place, mPlaceColor is still 0, which is fully transparent.
            mHeaderBox.setBackgroundColor(mPlaceColor);
        }
        // The status bar colour is derived from the place colour with factor 0.8 through
        // UIUtils.scaleColor.
        getLUtils().setStatusBarColor(UIUtils.scaleColor(mPlaceColor, 0.8f, false));
        // The fragment is added only on first creation, and only for a known place. After
        // recreation the FragmentManager restores the existing one, and adding again would
        // duplicate it.
        if (savedInstanceState == null && mSelectedPlace != null) {
            final FragmentManager fm = getFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.container,
                            QuestFragment.newInstance(mSelectedPlace.placeId))
                    .commit();
        }
        // Zero for both animation resources turns off the transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu on every resume.
        invalidateOptionsMenu();
    }
}
