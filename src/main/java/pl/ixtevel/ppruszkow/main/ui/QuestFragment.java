/*
 * Shows the first quest of a place, with its description and photo, plus an answer box and Send
 * button, and posts the answer for the logged-in team. A draft answer is saved per place, together
 * with the team id, on detach and before each send. It is restored on view creation only when the
 * stored team matches the current one. A successful send shows a dialog that cannot be cancelled;
 * confirming it marks the answer as sent and closes the activity, and the sent flag changes the
 * hint and button text on later visits. With no team logged in, the input is disabled.
 */
package pl.ixtevel.ppruszkow.main.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.Config;
import pl.ixtevel.ppruszkow.main.api.Api;
import pl.ixtevel.ppruszkow.main.api.ApiCallback;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Places;
import pl.ixtevel.ppruszkow.main.model.Quest;
import pl.ixtevel.ppruszkow.main.model.base.ApiError;
import pl.ixtevel.ppruszkow.main.util.PrefUtils;
import pl.ixtevel.ppruszkow.main.util.ProgressHelper;
import pl.ixtevel.ppruszkow.main.util.SoftKeyboard;
import pl.ixtevel.ppruszkow.main.util.UIUtils;

public class QuestFragment extends Fragment {

    public static final String TAG = "QuestFragment";

    private EditText mAnswerEditText;
    private Button mSendAnswerBtn;
    private int prevTeamId;
    private String prevText;
    private String prevToken;
    private Place mPlaceObject;
    private int mPlaceColor;
    private int mPlaceDarkColor;
    private TextView mAbstract;
    private ImageView mPhotoView;
    ProgressHelper progressHelper;

    /**
     * Enables Send only while the box has text. The change is posted to the EditText's queue, so
     * it runs after the current text change is dispatched rather than inline.
     */
    private final TextWatcher mAnswerTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start,
                                      final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {
            mAnswerEditText.post(new Runnable() {
                @Override
                public void run() {
                    if (s.length() == 0) {
                        mSendAnswerBtn.setEnabled(false);
                    } else {
                        mSendAnswerBtn.setEnabled(true);
                    }
                }
            });
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    };

    /**
     * Empty constructor used when the fragment is recreated; the place id comes back through the
     * arguments.
     */
    public QuestFragment() {
    }

    /**
     * The place id travels under the "placeId" key, which onCreateView reads back.
     */
    public static QuestFragment newInstance(final int placeId) {
        final QuestFragment fragment = new QuestFragment();
        final Bundle args = new Bundle();
        args.putInt("placeId", placeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_quest, container, false);
        if (getArguments() != null) {
            final int placeId = getArguments().getInt("placeId");
            // The place is looked up again from the argument id each time the view is created.
            mPlaceObject = Places.getPlace(placeId);
        }
        progressHelper = new ProgressHelper(rootView, null);
        mPlaceColor = Color.parseColor("#" + mPlaceObject.color);
        // The darker derived colour is used for the Send button background.
        mPlaceDarkColor = UIUtils.scaleSessionColorToDefaultBG(mPlaceColor);
        mAbstract = (TextView) rootView.findViewById(R.id.quest_abstract);
        mPhotoView = (ImageView) rootView.findViewById(R.id.quest_photo);
        mAnswerEditText = (EditText) rootView.findViewById(R.id.quest_answer);
        mAnswerEditText.addTextChangedListener(mAnswerTextWatcher);
        mSendAnswerBtn = (Button) rootView.findViewById(R.id.send_anwer_btn);
        // buildContent first sets the Send state from the empty box. Restoring a draft afterwards
        // goes through the text watcher, which updates that state again.
        buildContent();
        getPrevAnswer();
        return rootView;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        Crashlytics.setString(Config.CRASHLYTICS_FRAGMENT, getClass().getName());
    }

    @Override
    public void onDetach() {
        // Saves the current text under the current team on detach, so a return visit restores it.
        // Empty text is saved too and overwrites an older draft.
        int teamId = PrefUtils.getTeamNumber(getActivity());
        int placeId = mPlaceObject.placeId;
        String text = mAnswerEditText.getText().toString();
        setPrevAnswer(mAnswerEditText.getContext(), placeId, teamId, text);
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void getPrevAnswer() {
        int placeId = mPlaceObject.placeId;
        int teamId = PrefUtils.getTeamNumber(getActivity());
        // A draft belongs to one team. For example, if team 7 saved a draft for place 3 and team 9
        // logs in, the ids differ and the box stays empty.
        prevTeamId = PrefUtils.getAnswerTeamId(getActivity(), placeId);
        if (prevTeamId == teamId) {
            prevText = PrefUtils.getAnswerText(getActivity(), placeId);
            mAnswerEditText.setText(prevText);
        }
    }

    /**
     * Writes the team id and the text as a pair, synchronized on this fragment instance.
     */
    private synchronized void setPrevAnswer(Context context, int placeId, int teamId, String text) {
        PrefUtils.setAnswerTeamId(context, placeId, teamId);
        PrefUtils.setAnswerText(context, placeId, text);
    }

    /**
     * The sent flag is keyed by both team and place, so another team's send does not mark this
     * one.
     */
    private void setAnswerSent(boolean isSend) {
        int teamId = PrefUtils.getTeamNumber(getActivity());
        int placeId = mPlaceObject.placeId;
        PrefUtils.setIsAnswerSent(getActivity(), teamId, placeId, isSend);
    }

    private boolean getIsSendAnswer() {
        int teamId = PrefUtils.getTeamNumber(getActivity());
        int placeId = mPlaceObject.placeId;
        return PrefUtils.getIsAnswerSent(getActivity(), teamId, placeId);
    }

    private void buildContent() {
        // With no quests, the text, photo, colours, hint and click listener are all skipped, and
        // the layout keeps its defaults.
        if (mPlaceObject.quests == null || mPlaceObject.quests.isEmpty()) {
            return;
        }
        Quest currentQuest = mPlaceObject.quests.get(0);
        UIUtils.setTextMaybeHtml(mAbstract, currentQuest.desc);
        String photoUrl = currentQuest.photo;
        // Falls back to the place photo when the quest has no photo, whether null or empty.
        if(photoUrl==null || photoUrl.isEmpty()) {
            photoUrl = mPlaceObject.getPhotoURL();
        }
        Glide.with(mPhotoView.getContext())
                .load(photoUrl)
                .fitCenter()
                .crossFade()
                .into(mPhotoView);
        mAnswerEditText.setBackgroundColor(mPlaceColor);
        mAnswerEditText.setTextColor(ContextCompat.getColor(mAnswerEditText.getContext(), R.color.body_text_1_inverse));
        mSendAnswerBtn.setBackgroundColor(mPlaceDarkColor);
        final int hintColor = ContextCompat.getColor(mAnswerEditText.getContext(), R.color.body_text_2_inverse);
        String hintText = "";
        // UNKNOWN_TEAM_ID means no patrol has logged in by QR code, so input and Send are disabled.
        if (PrefUtils.getTeamNumber(getActivity()) == Config.UNKNOWN_TEAM_ID) {
            hintText = "Aby wysłać odpowiedź zaloguj patrol QR kodem.";
            mAnswerEditText.setHint(hintText);
            mAnswerEditText.setHintTextColor(hintColor);
            mAnswerEditText.setEnabled(false);
            mSendAnswerBtn.setEnabled(false);
        } else {
            // An answer already sent switches to the "send again" strings, and sending stays
            // allowed.
            if (getIsSendAnswer()) {
                hintText = getString(R.string.write_answers_again);
                mSendAnswerBtn.setText(getString(R.string.send_again));
            } else {
                hintText = getString(R.string.write_answers);
                mSendAnswerBtn.setText(getString(R.string.send));
            }
            mAnswerEditText.setHint(hintText);
            mAnswerEditText.setHintTextColor(hintColor);
            mAnswerEditText.setEnabled(true);
            // Send starts enabled only if the box already has text; the watcher takes over from
            // here.
            mSendAnswerBtn.setEnabled(mAnswerEditText.length() > 0);
        }
        mSendAnswerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SoftKeyboard.hide(view);
                // The progress indicator is added before the request and removed in both callbacks
                // of sendAnswer.
                progressHelper.add(getString(R.string.please_wait));
                sendAnswer();
            }
        });
    }
    /**
     * The dialog cannot be cancelled, so the user must confirm. Confirming stores the sent flag
     * and then finishes the host activity, if the fragment is still attached.
     */
    void showEndDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.message_sended))
                .setTitle(getString(R.string.success))
                .setCancelable(false)
                .setIcon(0)
                .setPositiveButton(getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                setAnswerSent(true);
                                Activity activity = QuestFragment.this.getActivity();
                                if (activity != null) {
                                    activity.finish();
                                }
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    private void sendAnswer() {
        int teamId = PrefUtils.getTeamNumber(getActivity());
        int placeId = mPlaceObject.placeId;
        String text = mAnswerEditText.getText().toString();
        // The draft is saved before the request, so the text survives a failed send.
        setPrevAnswer(getActivity(), placeId, teamId, text);
        // Team and place ids are sent as decimal strings along with the raw answer text.
        Api.getInstance().sendAnswer(String.valueOf(teamId), String.valueOf(placeId), text)
                .setView(mAnswerEditText)
                .enqueue(new ApiCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        progressHelper.remove();
                        showEndDialog();
                    }

                    @Override
                    public void onFail(@Nullable ApiError apiError, Throwable throwable) {
                        // On failure only the progress indicator is removed; no message is shown
                        // and no sent flag is stored, so the user can press Send again.
                        progressHelper.remove();
                    }
                });
    }
}
