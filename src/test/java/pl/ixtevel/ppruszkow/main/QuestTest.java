/*
 * Runs QuestActivity for place 1 under Robolectric against the stub RallyServer. Setup builds
 * GuideActivity so its start-up sync stores the version and place 1, and each quest screen needs
 * those. Each test sets the team in PrefUtils, opens the screen through openQuest, types into the
 * answer field and clicks send. Between steps, waitFor idles the main looper and polls, so network
 * callbacks reach the UI. The server's recorded answers and the preferences are shared state, and
 * the tests assert on both.
 */
package pl.ixtevel.ppruszkow.main;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.dialog.ProgressDialog;
import pl.ixtevel.ppruszkow.main.model.Places;
import pl.ixtevel.ppruszkow.main.model.Version;
import pl.ixtevel.ppruszkow.main.ui.GuideActivity;
import pl.ixtevel.ppruszkow.main.ui.QuestActivity;
import pl.ixtevel.ppruszkow.main.util.PrefUtils;
import pl.ixtevel.ppruszkow.stub.RallyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.ixtevel.ppruszkow.main.TestSupport.texts;
import static pl.ixtevel.ppruszkow.main.TestSupport.waitFor;

/** A patrol answers the quest of place 1: sending, the success dialog, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class QuestTest {
    /**
     * Preferences written through this application are the ones the activities read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private RallyServer server;

    @Before
    public void startWithSyncedPlaces() throws Exception {
        // reset gives each test the server's sample data and an empty list of received answers.
        server = TestSupport.server();
        // setup only starts the sync, so the wait below lets it finish storing place 1 before any
        // quest screen opens.
        Robolectric.buildActivity(GuideActivity.class).setup();
        waitFor(() -> Version.loadVersion() != null && Places.getPlace(1) != null);
    }

    @Test
    public void patrolSendsAnswerAndConfirmsSuccess() throws Exception {
        // Team 7 counts as logged in; with no team the answer field and button stay disabled, as
        // questErrorPaths shows.
        PrefUtils.setTeamNumber(app, 7);
        QuestActivity quest = openQuest().get();
        assertTrue(texts(quest.getWindow().getDecorView())
                .contains("Ile pieców dymarskich widać na makiecie przy wejściu?"));
        answer(quest).setText("Trzy piece");
        // The button turns on only once typed text has been seen, so poll rather than click at
        // once.
        waitFor(() -> send(quest).isEnabled());
        send(quest).performClick();
        // The progress dialog is already up right after the click, before the server has replied.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // The alert appears once the reply is handled on the main looper, and by then the progress
        // dialog is gone.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(progress.isShowing());
        ((ProgressDialog) progress).setText("Jeszcze raz");
        progress.show();
        assertTrue(texts(progress.getWindow().getDecorView()).contains("Jeszcze raz"));
        progress.dismiss();
        // Exactly one form arrived, carrying the team as "7", the place as "1" and the typed text.
        assertEquals(1, server.getAnswers().size());
        Map<String, String> sent = server.getAnswers().get(0);
        assertEquals("7", sent.get("team_id"));
        assertEquals("1", sent.get("place_id"));
        assertEquals("Trzy piece", sent.get("text"));
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(success.isShowing());
        // The sent flag is written only when the success dialog is confirmed, not when the server
        // answers.
        assertFalse(PrefUtils.getIsAnswerSent(app, 7, 1));

        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is already true makes waitFor idle the main looper once, running the
        // work the click posted.
        waitFor(() -> true);
        assertTrue(PrefUtils.getIsAnswerSent(app, 7, 1));
        assertTrue(quest.isFinishing());

        // Once the flag is set, a freshly opened screen for the same place labels its button with
        // send_again.
        assertEquals(app.getString(R.string.send_again), send(openQuest().get()).getText().toString());
    }

    @Test
    public void questErrorPaths() throws Exception {
        // No PLACE_TAG extra is given, so no fragment goes into the container.
        QuestActivity noPlace = Robolectric.buildActivity(QuestActivity.class, new Intent(app, QuestActivity.class))
                .setup().get();
        assertNull(noPlace.getFragmentManager().findFragmentById(R.id.container));

        QuestActivity noPatrol = openQuest().get();
        assertFalse(answer(noPatrol).isEnabled());
        assertFalse(send(noPatrol).isEnabled());
        assertEquals("Aby wysłać odpowiedź zaloguj patrol QR kodem.", answer(noPatrol).getHint().toString());

        PrefUtils.setTeamNumber(app, 7);
        ActivityController<QuestActivity> failing = openQuest();
        assertFalse("no draft, nothing to send", send(failing.get()).isEnabled());
        answer(failing.get()).setText("Szkic");
        waitFor(() -> send(failing.get()).isEnabled());
        // With the server stopped the post fails; the finally block brings a server back even if
        // an assertion throws.
        server.stop();
        try {
            send(failing.get()).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
        } finally {
            RallyServer.start();
        }
        // The failure shows no success alert, records nothing on the server, keeps the draft for
        // place 1 and leaves the place unsent.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(server.getAnswers().isEmpty());
        assertEquals("Szkic", PrefUtils.getAnswerText(app, 1));
        assertFalse(PrefUtils.getIsAnswerSent(app, 7, 1));
        // The failing screen is torn down before the next screens read the stored draft.
        failing.pause().stop().destroy();

        // The draft returns for team 7, while team 8 sees an empty field.
        assertEquals("Szkic", answer(openQuest().get()).getText().toString());
        PrefUtils.setTeamNumber(app, 8);
        assertEquals("", answer(openQuest().get()).getText().toString());
    }

    /** The quest screen of place 1, started the way the places list starts it. */
    private ActivityController<QuestActivity> openQuest() throws Exception {
        ActivityController<QuestActivity> controller = Robolectric.buildActivity(QuestActivity.class,
                new Intent(app, QuestActivity.class).putExtra(Config.PLACE_TAG, 1)).setup();
        // Idles the main looper once so work posted during setup runs before the caller reads
        // views.
        waitFor(() -> true);
        return controller;
    }

    private static EditText answer(QuestActivity quest) {
        return quest.findViewById(R.id.quest_answer);
    }

    private static Button send(QuestActivity quest) {
        return quest.findViewById(R.id.send_anwer_btn);
    }
}
