/*
 * Drives the translation screen under Robolectric against a local TranslateServer started for each
 * test. Its URL goes into default preferences under trans_server_url, so the activity sends its
 * requests there. Results can arrive after the test thread moves on, so translate polls the result
 * list while idling the main looper, and it stops early once a toast appears. History rows live in
 * HistoryStore, which tests fill or read directly. Other tests cover the spinners, swap and clear
 * buttons, the speech recognizer, text-to-speech, the clipboard and sharing.
 */
package electron.media.pro.allsmarttool.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.dic.TransAct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import translateserver.TranslateServer;
import unnamed.HistoryStore;

@RunWith(RobolectricTestRunner.class)
public class TransActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // the real AbsSpinner reports a selection after layout, as a device does
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Port 0 lets the system pick a free port, and pointAt reads the port actually bound.
        server = TranslateServer.start(0);
        pointAt(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void pointAt(HttpServer s) {
        // commit writes synchronously, so an activity built right afterwards already sees the URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("trans_server_url",
                "http://127.0.0.1:" + s.getAddress().getPort() + "/translate_a/single").commit();
    }

    /**
     * Selects each item whose text equals the name, then idles the looper so the spinner's
     * selection handling runs before the test goes on.
     */
    private static void select(TransAct act, int spinner, String name) {
        Spinner s = act.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(name)) s.setSelection(i);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * A null text submits nothing and only waits for a request already sent. The wait is up to 200
     * rounds of 25 ms, about five seconds, until the list has the given number of rows or any
     * toast exists. A toast already shown earlier in the test ends the wait at once.
     */
    private static void translate(TransAct act, String text, int rows) throws Exception {
        if (text != null) {
            ((EditText) act.findViewById(R.id.text)).setText(text);
            act.findViewById(R.id.translate).performClick();
        }
        ListView list = act.findViewById(R.id.result);
        for (int i = 0; i < 200 && list.getAdapter().getCount() < rows && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String rowText(TransAct act, int position, int id) {
        ListView list = act.findViewById(R.id.result);
        // A fresh row view is built with no view to recycle, so its text reflects only the
        // adapter's data at that position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void translatesWordByWordKeepsHistoryAndDeletes() throws Exception {
        ActivityController<TransAct> c = Robolectric.buildActivity(TransAct.class).setup();
        select(c.get(), R.id.fromSpin, "English");
        select(c.get(), R.id.toSpin, "French");
        translate(c.get(), "hello good friend of mine", 1);
        // Each word known to the test server is replaced and the rest are kept, which is why "of
        // mine" comes back unchanged.
        assertEquals("bonjour bon ami of mine", rowText(c.get(), 0, R.id.toText));
        assertEquals("hello good friend of mine", rowText(c.get(), 0, R.id.fromText));
        assertEquals("French", rowText(c.get(), 0, R.id.to));
        translate(c.get(), "the cat", 2);
        c.pause().stop().destroy();

        // after a restart the history is back, newest first, with the languages still selected
        c = Robolectric.buildActivity(TransAct.class).setup();
        TransAct act = c.get();
        ListView list = act.findViewById(R.id.result);
        // The rebuilt activity restores both rows from storage, newest first, and keeps French as
        // the target.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("le chat", rowText(act, 0, R.id.toText));
        assertEquals("French", ((Spinner) act.findViewById(R.id.toSpin)).getSelectedItem());

        // A long press on row 0 opens a confirmation dialog, and accepting it deletes that row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptButtontr).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("bonjour bon ami of mine", rowText(act, 0, R.id.toText));

        shadowOf(act).clickMenuItem(R.id.clear);
        // The clear-all confirmation empties both the list and the stored history.
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptButtontrall).performClick();
        assertEquals(0, list.getAdapter().getCount());
        HistoryStore store = new HistoryStore(app);
        store.open();
        assertTrue(store.loadEntries().isEmpty());
        store.close();
    }

    @Test
    public void lateResultKeepsWhatWasSentAndDeleteTakesTheOpenedRow() throws Exception {
        HistoryStore store = new HistoryStore(app);
        store.open();
        // One history row exists before the activity starts, so the long press below opens the
        // delete dialog for "hello".
        store.saveEntry(1, "English", "French", "hello", "bonjour", "en", "fr");
        store.close();
        TransAct act = Robolectric.buildActivity(TransAct.class).setup().get();
        select(act, R.id.fromSpin, "English");
        select(act, R.id.toSpin, "French");
        ListView list = act.findViewById(R.id.result);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog delete = ShadowDialog.getLatestDialog();

        // the input is edited while the request runs, and the result lands under the open dialog
        EditText text = act.findViewById(R.id.text);
        text.setText("the cat");
        act.findViewById(R.id.translate).performClick();
        // The field is edited after the request is sent, yet the new row must keep the text
        // actually sent, "the cat".
        text.setText("good friend");
        translate(act, null, 2);
        assertEquals("the cat", rowText(act, 0, R.id.fromText));
        assertEquals("le chat", rowText(act, 0, R.id.toText));

        // The dialog was opened for "hello", which the new row has pushed to position 1. Accepting
        // must delete "hello", not whatever now sits at row 0.
        delete.findViewById(R.id.acceptButtontr).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("le chat", rowText(act, 0, R.id.toText));
        store.open();
        assertEquals("the cat", store.loadEntries().get(0).fromText);
        store.close();
    }

    @Test
    public void stoppedServerTellsTheUser() throws Exception {
        // Starting then stopping a server yields a port with nothing listening on it, so the
        // request fails, a toast is shown and no row is added.
        HttpServer stopped = TranslateServer.start(0);
        stopped.stop(0);
        pointAt(stopped);
        TransAct act = Robolectric.buildActivity(TransAct.class).setup().get();
        translate(act, "hello", 1);
        assertEquals(app.getString(R.string.connection_faild), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) act.findViewById(R.id.result)).getAdapter().getCount());
    }

    @Test
    public void swapsClearsAndAsksForVoice() {
        // The default locale is France so the target spinner picks French. finally restores US for
        // the other tests.
        Locale.setDefault(Locale.FRANCE);
        try {
            TransAct act = Robolectric.buildActivity(TransAct.class).setup().get();
            Spinner from = act.findViewById(R.id.fromSpin), to = act.findViewById(R.id.toSpin);
            // the target defaults to the device language
            assertEquals("French", to.getSelectedItem());
            select(act, R.id.fromSpin, "English");
            // Swap exchanges the two spinner selections.
            act.findViewById(R.id.swap).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("French", from.getSelectedItem());
            assertEquals("English", to.getSelectedItem());

            select(act, R.id.fromSpin, "English");
            EditText text = act.findViewById(R.id.text);
            text.setText("hello");
            act.findViewById(R.id.clear).performClick();
            assertEquals("", text.getText().toString());
            View voice = act.findViewById(R.id.voice_translate);
            assertEquals(View.VISIBLE, voice.getVisibility());

            // With checkActivities on, starting an activity that nothing resolves fails. No
            // recognizer is registered, so the voice button shows the not-supported toast.
            shadowOf(app).checkActivities(true);
            voice.performClick();
            assertEquals(app.getString(R.string.STT_not_supported), ShadowToast.getTextOfLatestToast());
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void dictatedPhraseIsPickedAndTranslated() throws Exception {
        TransAct act = Robolectric.buildActivity(TransAct.class).setup().get();
        select(act, R.id.fromSpin, "English");
        select(act, R.id.toSpin, "Spanish");
        act.findViewById(R.id.text).requestFocus();
        act.findViewById(R.id.voice_translate).performClick();
        Intent listen = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        // The recognizer is asked for the source language's code, en for English.
        assertEquals("en", listen.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        ArrayList<String> heard = new ArrayList<>(Arrays.asList("good night", "good knight"));
        // Two candidate phrases come back, and a dialog lists them. Picking item 0 sends "good
        // night" for translation, which translate then waits for.
        shadowOf(act).receiveResult(listen, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        shadowOf(choices).performItemClick(0);
        translate(act, null, 1);
        assertEquals("good night", rowText(act, 0, R.id.fromText));
        assertEquals("bueno noche", rowText(act, 0, R.id.toText));
    }

    @Test
    public void rowSpeaksCopiesAndSharesEachSide() {
        HistoryStore store = new HistoryStore(app);
        store.open();
        store.saveEntry(1, "English", "French", "hello", "bonjour", "en", "fr");
        // The Hebrew row is saved last, so it shows at position 0. Its code iw has no voice below.
        store.saveEntry(2, "English", "Hebrew", "good", "tov", "en", "iw");
        store.close();
        // one installed speech engine with English and French voices
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = "com.example.tts";
        engine.serviceInfo.name = "Engine";
        engine.serviceInfo.nonLocalizedLabel = "tts";
        engine.serviceInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);

        TransAct act = Robolectric.buildActivity(TransAct.class).setup().get();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init callback is fired by hand with SUCCESS, so each row can check its languages
        // against the engine.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        ListView list = act.findViewById(R.id.result);
        View hebrew = list.getAdapter().getView(0, null, list);
        // no voice for the target: its own speaker is muted, the source side keeps its speaker
        assertEquals(View.VISIBLE, hebrew.findViewById(R.id.toMute).getVisibility());
        assertEquals(View.INVISIBLE, hebrew.findViewById(R.id.toSound).getVisibility());
        assertEquals(View.VISIBLE, hebrew.findViewById(R.id.fromSound).getVisibility());

        View french = list.getAdapter().getView(1, null, list);
        french.findViewById(R.id.toSound).performClick();
        // Speaking a side also switches the engine to that side's language, fr for the target
        // here.
        assertEquals("bonjour", shadowOf(tts).getLastSpokenText());
        assertEquals("fr", shadowOf(tts).getCurrentLanguage().getLanguage());
        french.findViewById(R.id.fromSound).performClick();
        assertEquals("hello", shadowOf(tts).getLastSpokenText());

        french.findViewById(R.id.toClip).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("bonjour", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        french.findViewById(R.id.fromShare).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Sharing goes through a chooser, and the intent it wraps carries the source text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
