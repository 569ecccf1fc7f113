/*
 * Runs a translation screen in which two spinners of language display names pick the source and
 * target, and the user types or dictates text. A background task sends the text to the Google
 * Translate web service and puts the result at the front of a history list that is backed by a
 * HistoryStore. Before every request, or whenever voice support is checked, the display names are
 * turned into service codes through nameToCode. A single slot holds either the voice button or the
 * translate button: an empty input whose source code appears in supportedLanguages, which an
 * ordered broadcast to the speech recognizer fills, shows voice, and anything else shows
 * translate. Both spinner positions are saved to SharedPreferences in onPause and restored in
 * onResume. Speech results pass through a NoteDialog, and when it is dismissed the chosen phrase
 * is appended to the input and a translation starts.
 */
package electron.media.pro.allsmarttool.functionality.dic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

import unnamed.HistoryStore;
import unnamed.NoteDialog;
import unnamed.TransResultAdapter;
import unnamed.TransResult;
import unnamed.TtsManager;

/**
 * An activity for simple text translations using Google Translate web service.
 */
public class TransAct extends Activity {
    private EditText inputText;
    private Spinner toSpinner;
    private Spinner fromSpinner;
    private ListView resultList;
    /**
     * Created in onCreate with a LoadingListener and shut down in onDestroy, so it lives exactly
     * as long as the activity.
     */
    public TtsManager ttsManager;
    private ImageView translateButton;
    private ImageView voiceButton;

    /**
     * Maps a service code to its display name; the shown code reads it only in onCreate, to turn
     * the device locale into a default target language.
     */
    private Map<String, String> codeToName = new HashMap<String, String>();
    /**
     * Keyed by the exact display names the spinners show, so every entry of R.array.lang_array
     * must appear here verbatim, or lookups of the selected item return null.
     */
    private Map<String, String> nameToCode = new HashMap<String, String>();
    private ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>(1);
    /**
     * Supplies the ids that link a stored history row to its in-memory TransResult, which the
     * delete dialog relies on.
     */
    private Random random = new Random();
    private HistoryStore historyStore;
    private TransResultAdapter resultAdapter;
    /**
     * Newest entry at index 0; TranslateTask inserts at 0 and the delete dialogs remove entries,
     * and each change must be followed by notifyDataSetChanged on resultAdapter.
     */
    private ArrayList<TransResult> history = new ArrayList<TransResult>();
    /**
     * Holds the success flag passed to LoadingListener.onInitFinished; it is false until that
     * callback arrives.
     */
    public boolean loading = false;
    /**
     * Language prefixes the speech recognizer reports, plus "en", which onCreate adds up front; a
     * source language shows the voice button only if its code is in this list.
     */
    private List<String> supportedLanguages = new ArrayList<String>();
    private View translateProgress = null;
    /**
     * The four fields below mirror the spinners; the spinner listeners update them and onPause
     * saves them, while onResume fills them from preferences and applies the positions back to the
     * spinners.
     */
    protected  String fromLanguage;
    protected String toLanguage;
    protected int toPosition ;
    protected int fromPosition;
    private Context activityContext;
    ProgressDialog progressDialog;
    private NoteDialog speechDialog;
    /**
     * Carries text from onActivityResult to DismissListener; it is emptied after every accepted
     * speech result, so only one dictation ever accumulates in it.
     */
    private StringBuffer speechBuffer = new StringBuffer();
    private ImageView clearButton;
    private ImageView swapButton;
    private String defaultLanguage;
    /**
     * Fills the two language tables by hand as exact inverses of each other; adding or renaming a
     * language needs a matching entry in both, for example "Hebrew" to "iw" here and "iw" to
     * "Hebrew" below. onCreate calls it before any listener that reads the maps is attached.
     */
    private void populateLanguageMaps() {
        this.nameToCode.put("Afrikaans","af");
        this.nameToCode.put("Albanian","sq");
        this.nameToCode.put("Arabic","ar");
        this.nameToCode.put("Armenian","hy");
        this.nameToCode.put("Azerbaijani","az");
        this.nameToCode.put("Basque","eu");
        this.nameToCode.put("Bengali","bn");
        this.nameToCode.put("Belarusian","be");
        this.nameToCode.put("Bosnian","bs");
        this.nameToCode.put("Bulgarian","bg");
        this.nameToCode.put("Catalan","ca");
        this.nameToCode.put("Cebuano","ceb");
        this.nameToCode.put("Chinese Simplified","zh-CN");
        this.nameToCode.put("Chinese Traditional","zh-TW");
        this.nameToCode.put("Croatian","hr");
        this.nameToCode.put("Czech","cs");
        this.nameToCode.put("Danish","da");
        this.nameToCode.put("Dutch","nl");
        this.nameToCode.put("English","en");
        this.nameToCode.put("Esperanto","eo");
        this.nameToCode.put("Estonian","et");
        this.nameToCode.put("Filipino","tl");
        this.nameToCode.put("Finnish","fi");
        this.nameToCode.put("French","fr");
        this.nameToCode.put("Galician","gl");
        this.nameToCode.put("Georgian","ka");
        this.nameToCode.put("German","de");
        this.nameToCode.put("Greek","el");
        this.nameToCode.put("Gujarati","gu");
        this.nameToCode.put("Haitian Creole","ht");
        this.nameToCode.put("Hausa","ha");
        this.nameToCode.put("Hebrew","iw");
        this.nameToCode.put("Hindi","hi");
        this.nameToCode.put("Hmong","hmn");
        this.nameToCode.put("Hungarian","hu");
        this.nameToCode.put("Icelandic","is");
        this.nameToCode.put("Igbo","ig");
        this.nameToCode.put("Indonesian","id");
        this.nameToCode.put("Irish","ga");
        this.nameToCode.put("Italian","it");
        this.nameToCode.put("Japanese","ja");
        this.nameToCode.put("Javanese","jw");
        this.nameToCode.put("Kannada","kn");
        this.nameToCode.put("Khmer","km");
        this.nameToCode.put("Korean","ko");
        this.nameToCode.put("Lao","lo");
        this.nameToCode.put("Latin","la");
        this.nameToCode.put("Latvian","lv");
        this.nameToCode.put("Lithuanian","lt");
        this.nameToCode.put("Macedonian","mk");
        this.nameToCode.put("Malay","ms");
        this.nameToCode.put("Maltese","mt");
        this.nameToCode.put("Maori","mi");
        this.nameToCode.put("Marathi","mr");
        this.nameToCode.put("Mongolian","mn");
        this.nameToCode.put("Nepali","ne");
        this.nameToCode.put("Norwegian","no");
        this.nameToCode.put("Persian","fa");
        this.nameToCode.put("Polish","pl");
        this.nameToCode.put("Portuguese","pt");
        this.nameToCode.put("Punjabi","pa");
        this.nameToCode.put("Romanian","ro");
        this.nameToCode.put("Russian","ru");
        this.nameToCode.put("Serbian","sr");
        this.nameToCode.put("Slovak","sk");
        this.nameToCode.put("Slovenian","sl");
        this.nameToCode.put("Somali","so");
        this.nameToCode.put("Spanish","es");
        this.nameToCode.put("Swahili","sw");
        this.nameToCode.put("Swedish","sv");
        this.nameToCode.put("Tamil","ta");
        this.nameToCode.put("Telugu","te");
        this.nameToCode.put("Thai","th");
        this.nameToCode.put("Turkish","tr");
        this.nameToCode.put("Ukrainian","uk");
        this.nameToCode.put("Urdu","ur");
        this.nameToCode.put("Vietnamese","vi");
        this.nameToCode.put("Welsh","cy");
        this.nameToCode.put("Yiddish","yi");
        this.nameToCode.put("Yoruba","yo");
        this.nameToCode.put("Zulu","zu");

        // Reverse table used for the locale lookup in onCreate; its keys include region-qualified
        // codes such as "zh-CN" and "zh-TW", which that lookup tries when the plain language code
        // is missing.
        codeToName.put("af","Afrikaans");
        codeToName.put("sq","Albanian");
        codeToName.put("ar","Arabic");
        codeToName.put("hy","Armenian");
        codeToName.put("az","Azerbaijani");
        codeToName.put("eu","Basque");
        codeToName.put("bn","Bengali");
        codeToName.put("be","Belarusian");
        codeToName.put("bs","Bosnian");
        codeToName.put("bg","Bulgarian");
        codeToName.put("ca","Catalan");
        codeToName.put("ceb","Cebuano");
        codeToName.put("zh-CN","Chinese Simplified");
        codeToName.put("zh-TW","Chinese Traditional");
        codeToName.put("hr","Croatian");
        codeToName.put("cs","Czech");
        codeToName.put("da","Danish");
        codeToName.put("nl","Dutch");
        codeToName.put("en","English");
        codeToName.put("eo","Esperanto");
        codeToName.put("et","Estonian");
        codeToName.put("tl","Filipino");
        codeToName.put("fi","Finnish");
        codeToName.put("fr","French");
        codeToName.put("gl","Galician");
        codeToName.put("ka","Georgian");
        codeToName.put("de","German");
        codeToName.put("el","Greek");
        codeToName.put("gu","Gujarati");
        codeToName.put("ht","Haitian Creole");
        codeToName.put("ha","Hausa");
        codeToName.put("iw","Hebrew");
        codeToName.put("hi","Hindi");
        codeToName.put("hmn","Hmong");
        codeToName.put("hu","Hungarian");
        codeToName.put("is","Icelandic");
        codeToName.put("ig","Igbo");
        codeToName.put("id","Indonesian");
        codeToName.put("ga","Irish");
        codeToName.put("it","Italian");
        codeToName.put("ja","Japanese");
        codeToName.put("jw","Javanese");
        codeToName.put("kn","Kannada");
        codeToName.put("km","Khmer");
        codeToName.put("ko","Korean");
        codeToName.put("lo","Lao");
        codeToName.put("la","Latin");
        codeToName.put("lv","Latvian");
        codeToName.put("lt","Lithuanian");
        codeToName.put("mk","Macedonian");
        codeToName.put("ms","Malay");
        codeToName.put("mt","Maltese");
        codeToName.put("mi","Maori");
        codeToName.put("mr","Marathi");
        codeToName.put("mn","Mongolian");
        codeToName.put("ne","Nepali");
        codeToName.put("no","Norwegian");
        codeToName.put("fa","Persian");
        codeToName.put("pl","Polish");
        codeToName.put("pt","Portuguese");
        codeToName.put("pa","Punjabi");
        codeToName.put("ro","Romanian");
        codeToName.put("ru","Russian");
        codeToName.put("sr","Serbian");
        codeToName.put("sk","Slovak");
        codeToName.put("sl","Slovenian");
        codeToName.put("so","Somali");
        codeToName.put("es","Spanish");
        codeToName.put("sw","Swahili");
        codeToName.put("sv","Swedish");
        codeToName.put("ta","Tamil");
        codeToName.put("te","Telugu");
        codeToName.put("th","Thai");
        codeToName.put("tr","Turkish");
        codeToName.put("uk","Ukrainian");
        codeToName.put("ur","Urdu");
        codeToName.put("vi","Vietnamese");
        codeToName.put("cy","Welsh");
        codeToName.put("yi","Yiddish");
        codeToName.put("yo","Yoruba");
        codeToName.put("zu","Zulu");
    }


    /**
     * Sends a plain-text share intent through a chooser, with the subject taken from a string
     * resource and the body formed by appending the app_pkg_name string to the body string.
     */
    public void Share(View view)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));

        share.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.body) + getString(R.string.app_pkg_name));

        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }

    /**
     * A very simple JSON downloader that takes no precautions whatsoever,
     * e.g. for the size of the resource it is about to download. Must not
     * be run on the main thread.
     * @param mURL The URL of the JSON file to download.
     * @return the body, an empty string on a non-200 status, or null on an error.
     */
    public String fetchUrl(String mURL) {
        // Accumulates the response body; lines are appended without separators, so any newlines in
        // the response are dropped.
        StringBuilder data = new StringBuilder();
        String readed = null;

        InputStream content;
        BufferedReader reader;
        String line;
        HttpResponse response;

        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(mURL);
            response = client.execute(get);
            // Only a 200 response has its body read; any other status skips the entity completely.
            if(response.getStatusLine().getStatusCode() == 200){
                content = response.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(content));
                while ((line= reader.readLine())!= null){
                    data.append(line);
                }
                content.close();
                readed = data.toString();
            }else{
                Log.d("JSON", "Failed to download file");
                readed = data.toString();
            }
        } catch (Exception e) {
            Log.d("readJSONFeed", e.getLocalizedMessage());
            data.append("[\"ERROR\"]");
            readed = null;
        } finally {
            client.getConnectionManager().shutdown();
        }

        return readed;
    }

    /**
     * Starts an async translation task.
     */
    public void translate () {
        // UTF-8 is a charset every Java platform must support, so the catch below is not expected
        // to run and q holds the form-encoded text.
        String q = null;
        try {
            q = URLEncoder.encode(this.inputText.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Both codes come from the spinners' display names, so a request from "English" to
        // "French" with the text "hi there" ends in sl=en, tl=fr and q=hi+there; dt=t asks only
        // for the translated segments that handleResult reads.
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("trans_server_url",
                getString(R.string.trans_server_url)) + "?client=gtx&sl="
                + nameToCode.get(fromSpinner.getSelectedItem().toString()) + "&tl="
                + nameToCode.get(toSpinner.getSelectedItem().toString()) + "&dt=t&ie=UTF-8&oe=UTF-8&q=" + q;

        // An AsyncTask instance can run only once, so every call builds a fresh task; it takes no
        // guard against an earlier task that is still running.
        TranslateTask task = new TranslateTask(this);
        task.execute(url);
    }

    /**
     * Restores the target spinner state; the return value tells the caller whether a position was
     * ever saved, since the default of 0 alone cannot show that.
     */
    public boolean loadSpinnerPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "SpinnerPrefs", Context.MODE_PRIVATE);

        this.toPosition = preferences.getInt("Position", 0);
        this.toLanguage = preferences.getString("Selection", "");
        return preferences.contains("Position");

    }

    /**
     * Treats a network that is still connecting as available; when there is no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * commit writes synchronously and reports success, which onPause turns into a failure toast;
     * the key names must match those in loadSpinnerPrefs.
     */
    public boolean saveSpinnerPrefs(Context context) {
        SharedPreferences pref = context.getSharedPreferences("SpinnerPrefs",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("Position", this.toPosition);
        editor.putString("Selection", this.toLanguage);
        return editor.commit();
    }
    /**
     * Asks for confirmation before wiping history; on accept it clears both the in-memory list and
     * the store, then refreshes the adapter so the empty view appears.
     */
    public void showClearDialog() {
        Dialog d = new Dialog(this, R.style.hidetitle);
        d.setContentView(R.layout.custom_trans_alldel);
        Button acButton = (Button) d.findViewById(R.id.acceptButtontrall);
        acButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                history.clear();
                historyStore.clear();
                resultAdapter.notifyDataSetChanged();
                d.dismiss();
            }
        });
        Button decButton = (Button) d.findViewById(R.id.declineButtontrall);
        decButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();
    }
    /**
     * Same pattern as loadSpinnerPrefs, but for the source spinner, in its own preferences file
     * and with a default position of 1.
     */
    public boolean loadSecondSpinnerPrefs(Context context) {
        SharedPreferences preferences =context.getSharedPreferences("SpinnerPrefs2",
                Context.MODE_PRIVATE);
        this.fromPosition = preferences.getInt("Position2", 1);
        this.fromLanguage = preferences.getString("Selection2", "");
        return preferences.contains("Position2");

    }


    public int getToPosition() {
        return this.toPosition;
    }
    /**
     * Saves the source spinner state under keys that must match loadSecondSpinnerPrefs.
     */
    public boolean saveSecondSpinnerPrefs(Context context) {
        SharedPreferences pref = context.getSharedPreferences("SpinnerPrefs2",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("Position2", this.fromPosition);
        editor.putString("Selection2", this.fromLanguage);
        return editor.commit();

    }
    /**
     * Keeps the locale-based default target that onCreate selected.
     */
    public void resetToPosition() {

        this.toPosition = this.toSpinner.getSelectedItemPosition();
    }
    public int getFromPosition() {
        return this.fromPosition;
    }
    /**
     * Position 1 matches the last source selection onCreate makes.
     */
    public void resetFromPosition() {

        this.fromPosition =1;
    }

    /**
     * Handles the result of the recognizer started by the voice button with request code 1234, so
     * that number must stay the same in both places.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode ==1234 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // Shows the candidate phrases so the user can pick one; DismissListener reads the
            // choice from speechDialog.selectedItem.
            speechDialog = new NoteDialog(this, results);
            speechDialog.show();
            // Text already in a focused input is buffered, so the chosen phrase is appended after
            // it instead of replacing it.
            if (inputText.isFocused()) {
                speechBuffer.append(inputText.getText().toString());
            }
            speechDialog.setOnDismissListener(new DismissListener(this));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is added, so this has to come
        // before setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar().setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.colorPrimary)));

        // Looks up the platform's own action bar title view by its resource name, since the app
        // has no id for it; action bars built as a Toolbar have no such view.
        TextView title = (TextView) findViewById(getResources().getIdentifier(
                "action_bar_title", "id", "android"));

        if (title != null) title.setTextColor(Color.WHITE);

        setContentView(R.layout.trans_act);

        // Seeded so that English offers voice input even before, or without, a reply from the
        // recognizer broadcast.
        this.supportedLanguages.add("en");
        LanguageReceiver receiver = new LanguageReceiver(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        // The reply arrives later in LanguageReceiver, so supportedLanguages can still be
        // incomplete when the spinner listeners first decide which button to show.
        sendOrderedBroadcast(intent, null, receiver, null, 1, null, null);

        // The store must be opened before entries are loaded, and it stays open until onDestroy
        // closes it.
        this.historyStore = new HistoryStore(this);
        this.historyStore.open();
        this.history = historyStore.loadEntries();

        activityContext =this;
        populateLanguageMaps();
        resultList = (ListView) findViewById(R.id.result);

        resultAdapter = new TransResultAdapter(this, history);
        resultList.setAdapter(resultAdapter);
        // Reversed in place after the adapter has been given the list; new results are inserted at
        // index 0, so the list reads in the reverse of the order loadEntries returns.
        Collections.reverse(history);

        ttsManager = new TtsManager(getApplicationContext(), new LoadingListener(this));
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        resultList.setOnItemLongClickListener(new ItemLongClickListener(this));

        // translateProgress shows while a request runs, in the slot the translate and voice
        // buttons otherwise use.
        this.translateProgress = findViewById(R.id.translatePro);
        this.fromSpinner = (Spinner) findViewById(R.id.fromSpin);
        this.toSpinner = (Spinner) findViewById(R.id.toSpin);
        this.toSpinner.setOnItemSelectedListener(new ToSpinnerListener(this));
        this.fromSpinner.setOnItemSelectedListener(new FromSpinnerListener(this));
        this.inputText = (EditText) findViewById(R.id.text);
        this.inputText.addTextChangedListener(new InputWatcher(this));
        // Both spinners share one adapter built from R.array.lang_array, so their positions refer
        // to the same language list.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.lang_array, R.layout.trans_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.fromSpinner.setAdapter(adapter);
        this.toSpinner.setAdapter(adapter);

        // The source spinner ends on position 1 and the target starts on 0 before the locale
        // default below replaces the target.
        this.fromSpinner.setSelection(0);
        this.fromSpinner.setSelection(1);
        this.toSpinner.setSelection(0);
        // Tries the plain language code first and then language-country; a zh_TW locale misses
        // "zh" but matches "zh-TW" and gives "Chinese Traditional", and a locale matching neither
        // falls back to "Afrikaans".
        String localCountry = Locale.getDefault().getCountry();
        String localLanguage = Locale.getDefault().getLanguage();
        String looked = localLanguage + "-" + localCountry;
        this.defaultLanguage = "";

        if(this.codeToName.containsKey(localLanguage)){
            this.defaultLanguage = this.codeToName.get(localLanguage).toString();
        }else {
            if(this.codeToName.containsKey(looked)){
                this.defaultLanguage = this.codeToName.get(looked).toString();
            }else{
                this.defaultLanguage = "Afrikaans";
            }
        }
        // An English default target is swapped for Afrikaans.
        if (this.defaultLanguage == "English")
            this.defaultLanguage = "Afrikaans";
        // Finds the adapter position by display name, so defaultLanguage must equal a lang_array
        // entry; onResume later applies the saved position, when one is stored, to this same
        // spinner.
        ArrayAdapter<String> adapter2 = (ArrayAdapter<String>) this.toSpinner.getAdapter();
        int id = adapter2.getPosition(this.defaultLanguage);
        this.toSpinner.setSelection(id);
        this.voiceButton = (ImageView) findViewById(R.id.voice_translate);
        // Starts speech recognition in the source language, using its service code as the
        // requested language.
        this.voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                // nameToCode.get here receives the selected item object itself; the lookup only
                // works because the spinner items compare equal to the map's string keys.
                String voiceLang = nameToCode.get(fromSpinner.getSelectedItem()).toString();
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, voiceLang);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, voiceLang);
                intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, voiceLang);
                try {
                    // The input is cleared only when a recognizer activity actually starts; with
                    // no recognizer installed the text stays and a toast explains why.
                    startActivityForResult(intent, 1234);
                    inputText.setText("");
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), R.string.STT_not_supported, Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.clearButton = (ImageView) findViewById(R.id.clear);
        // Empties the input and reapplies the voice-or-translate rule directly for the current
        // source language.
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText.setText("");
                String voiceLang = nameToCode.get(fromSpinner.getSelectedItem().toString());
                if(supportedLanguages.contains(voiceLang)) {
                    voiceButton.setVisibility(View.VISIBLE);
                    translateButton.setVisibility(View.INVISIBLE);
                } else {
                    voiceButton.setVisibility(View.INVISIBLE);
                    translateButton.setVisibility(View.VISIBLE);
                }
            }
        });
        this.translateButton = (ImageView) findViewById(R.id.translate);
        // Empty input starts no request and neither does a missing network; the soft keyboard is
        // hidden in every case.
        this.translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(inputText.getText().toString())) {
                    if(isNetworkAvailable()) {
                        translate();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.connection_faild, Toast.LENGTH_LONG).show();
                    }
                }
                InputMethodManager imm =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            }
        });
        this.swapButton = (ImageView) findViewById(R.id.swap);
        // The empty view is shown by the ListView whenever the history list has no rows.
        this.swapButton.setOnClickListener(new SwapClickListener(this));
        TextView empty = (TextView) findViewById(R.id.transEmpty);
        resultList.setEmptyView(empty);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.translate, menu);
        return true;
    }
    /**
     * Releases the history store and the manager created in onCreate before the activity goes
     * away.
     */
    @Override
    public void onDestroy() {
        this.historyStore.close();
        this.ttsManager.shutdown();
        super.onDestroy();
    }

    /**
     * Only the clear item has an action; the method returns false in every case, including after
     * opening the clear dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){

            case R.id.clear:
                showClearDialog();
                break;
                default:
                    break;
        }
        return false;
    }

    /**
     * Both spinner states are saved separately, and each failed write shows its own toast.
     */
    public void onPause() {
        super.onPause();
        if (!saveSpinnerPrefs(this)) {
            Toast.makeText(this, "Failed to write state!", Toast.LENGTH_LONG).show();
        }
        if (!saveSecondSpinnerPrefs(this)) {
            Toast.makeText(this, "Failed to write state!", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * A missing saved position keeps the locale-based target and sets the source to 1; either way
     * the stored or default positions are pushed back onto the spinners.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loadSpinnerPrefs(this)) {
            resetToPosition();
        }
        ((Spinner) findViewById(R.id.toSpin)).setSelection(getToPosition());
        if (!loadSecondSpinnerPrefs(this)) {
            resetFromPosition();
        }
        ((Spinner) findViewById(R.id.fromSpin)).setSelection(getFromPosition());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * An AsyncTask extension. Basically a very simple JSON parser. Requires
     * some change if using it for anything other than Google Translate.
     */
    class TranslateTask extends AsyncTask < String, Integer, String > {
        /**
         * Holds the activity, but most reads in this task go straight to the outer instance's
         * fields.
         */
        final TransAct activity;
        private final String sentFrom = fromSpinner.getSelectedItem().toString();
        private final String sentTo = toSpinner.getSelectedItem().toString();
        private final String sentText = inputText.getText().toString();
        private TranslateTask(TransAct activity) {
            this.activity = activity;
        }

        /**
         * Runs on a worker thread and passes through fetchResult and download to fetchUrl; only
         * the first URL given to execute is used.
         */
        protected String doInBackground(String... params) {
            return fetchResult(params);
        }

        /**
         * Runs on the UI thread, so handleResult may touch views and the adapter.
         */
        @Override
        protected void onPostExecute(String data) {
            onResult(data);
        }

        protected String download(String... urls) {
            return fetchUrl(urls[0]);
        }

        protected void onResult(String result) {
            handleResult(result);
        }

        /**
         * Parses the response, saves the translation and restores the buttons; null or the literal
         * error marker counts as a network failure.
         */
        protected void handleResult(String result) {
            if (result == null || result.equals("[\"ERROR\"]")) {
                Toast.makeText(activity.getApplicationContext(), R.string.connection_faild, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The service returns nested arrays: element 0 holds one array per sentence
                    // segment, and index 0 of each holds its translated text. For example
                    // [[["Bonjour. ","Hello. "],["Le monde","The world"]]] joins to "Bonjour. Le
                    // monde".
                    JSONArray json = new JSONArray(result);
                    String data = "";
                    for (int i = 0; i < json.getJSONArray(0).length(); i++) {
                        data += json.getJSONArray(0).getJSONArray(i).getString(0);
                    }

                    // One random id goes to both the store row and the list entry, so a later
                    // long-click delete can remove the matching store row through the entry's
                    // id.
                    int temp = random.nextInt();
                    // The spinners and input are read when the request was sent, not when the
                    // result arrives. saveEntry takes the source code before the target code,
                    // while the TransResult constructor below takes the target code first.
                    activity.historyStore.saveEntry(
                            temp,
                            sentFrom,
                            sentTo,
                            sentText,
                            data,
                            nameToCode.get(sentFrom),
                            nameToCode.get(sentTo)); // for history
                    activity.history.add(
                            0,
                            new TransResult(
                                    temp,
                                    sentFrom,
                                    sentTo,
                                    sentText,
                                    data,
                                    nameToCode.get(sentTo),
                                    nameToCode.get(sentFrom))); // for the results list (on the UI)
                    activity.resultAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    Log.d("JSONFeedTask", ex.getLocalizedMessage());
                }
            }
            // Runs after success and failure alike: it scrolls to the newest row and leaves
            // translate visible, with voice and progress hidden.
            resultList.post(new ScrollToTopRunnable(this));
            translateButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.INVISIBLE);
            translateProgress.setVisibility(View.INVISIBLE);
        }

        protected String fetchResult(String... params) {
            return download(params);
        }


        /**
         * Hides both buttons and shows progress until handleResult restores them.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            translateButton.setVisibility(View.INVISIBLE);
            voiceButton.setVisibility(View.INVISIBLE);
            translateProgress.setVisibility(View.VISIBLE);
        }

        /**
         * Posted through resultList.post so that it runs after the list has laid out the newly
         * inserted row.
         */
        class ScrollToTopRunnable implements Runnable {
            final TranslateTask task;

            ScrollToTopRunnable (TranslateTask task) {
                this.task = task;
            }

            public void run() {
                resultList.smoothScrollToPosition(0);
                Animation expandInAnimation = AnimationUtils.loadAnimation(activity, R.anim.rail);
                expandInAnimation.setDuration(150);
                try {
                    // getChildAt(0) returns null when no row is laid out, and the catch absorbs
                    // the resulting NullPointerException.
                    resultList.getChildAt(0).startAnimation(expandInAnimation);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                expandInAnimation.getDuration();
            }
        }
    }

    /**
     * A receiver class to get the current default preferred language + supported languages.
     */
    public class LanguageReceiver extends BroadcastReceiver {
        /**
         * Fills the shared supportedLanguages list of the activity when the recognizer answers the
         * ordered broadcast sent in onCreate.
         */
        final TransAct activity;
        public String preferredLanguage;

        public LanguageReceiver(TransAct activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Passing true makes getResultExtras create an empty bundle when none exists, so
            // results is never null here.
            Bundle results = getResultExtras(true);
            if (results.containsKey(
                    RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
                this.preferredLanguage = results.getString(
                        RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
            }
            if (results.containsKey(
                    RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
                ArrayList<String> list = results.getStringArrayList(
                        RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
                for(int i = 0; i < list.size(); i++){
                    // Only the part before the first hyphen is kept, so "en-US" and "en-GB" both
                    // add "en" and duplicates are possible. Codes that carry a region in
                    // nameToCode, such as "zh-CN", never match these prefixes.
                    activity.supportedLanguages.add(list.get(i).split("-")[0]);
                }
            }
        }
    }
    /**
     * A text watcher for the input text box.
     */
    class InputWatcher implements TextWatcher {
        /**
         * Switches between the voice and translate buttons on every edit of the input box.
         */
        final TransAct activity;

        InputWatcher (TransAct activity) {
            this.activity = activity;
        }

        public void afterTextChanged(Editable e) {

        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        /**
         * An empty input shows the voice button only when the source language supports speech; any
         * text at all shows translate.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(inputText.getText())) {
                String voiceLang = nameToCode.get(fromSpinner.getSelectedItem().toString());
                if(supportedLanguages.contains(voiceLang)) {
                    voiceButton.setVisibility(View.VISIBLE);
                    translateButton.setVisibility(View.INVISIBLE);
                } else {
                    voiceButton.setVisibility(View.INVISIBLE);
                    translateButton.setVisibility(View.VISIBLE);
                }
            } else {
                translateButton.setVisibility(View.VISIBLE);
                voiceButton.setVisibility(View.INVISIBLE);
            }
        }

    }
    /**
     * Records the target selection for saving in onPause and restyles the view the spinner shows
     * for it.
     */
    class ToSpinnerListener implements AdapterView.OnItemSelectedListener {
        final TransAct activity;

        ToSpinnerListener (TransAct activity) {
            this.activity = activity;
        }

        /**
         * Child 0 of the spinner is the view for the current selection; these calls override its
         * text color, size and padding after each change.
         */
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            activity.toPosition = i;
            activity.toLanguage = adapterView.getItemAtPosition(i).toString();
            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#000000"));
            ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
            ((TextView) adapterView.getChildAt(0)).setPadding(5,0,0,10);
        }

        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Records the source selection for saving and reapplies the voice-or-translate rule, because
     * voice support depends on the source language.
     */
    class FromSpinnerListener implements AdapterView.OnItemSelectedListener {
        final TransAct activity;

        FromSpinnerListener (TransAct activity) {
            this.activity = activity;
        }

        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The hint shows the source language name while the input is empty.
            inputText.setHint(fromSpinner.getSelectedItem().toString());
            activity.fromPosition = i;
            activity.fromLanguage = adapterView.getItemAtPosition(i).toString();
            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#000000"));
            ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
            ((TextView) adapterView.getChildAt(0)).setPadding(5,0,0,10);
            String voiceLang = nameToCode.get(fromSpinner.getSelectedItem().toString());
            if(supportedLanguages.contains(voiceLang)) {
                voiceButton.setVisibility(View.VISIBLE);
                translateButton.setVisibility(View.INVISIBLE);
            } else {
                voiceButton.setVisibility(View.INVISIBLE);
                translateButton.setVisibility(View.VISIBLE);
            }
        }

        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
    // long-click listener for items on trans history
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        /**
         * Offers deletion of a single history entry on a long press.
         */
        final TransAct activity;

        ItemLongClickListener (TransAct activity) {
            this.activity = activity;
        }
        /**
         * The entry at position is captured when the dialog opens and on accept is removed from
         * the store by id and then from the list, in that order.
         */
        public boolean onItemLongClick(AdapterView<?> av, View v, final int position, long id) {
            final TransResult entry = history.get(position);
            final Dialog d = new Dialog(activityContext, R.style.hidetitle);
            d.setContentView(R.layout.custom_trans_del);
            Button acButton = (Button) d.findViewById(R.id.acceptButtontr);
            acButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    historyStore.deleteEntry(entry.id);
                    history.remove(entry);
                    resultAdapter.notifyDataSetChanged();
                    d.dismiss();
                }
            });
            Button decButton = (Button) d.findViewById(R.id.declineButtontr);
            decButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });
            d.show();
            // Returning true consumes the long press so no click follows it.
            return true;
        }
    }
    /**
     * Receives the init result of the manager created in onCreate and stores it in the activity's
     * loading flag.
     */
    class LoadingListener implements TtsManager.InitCallback {
        final TransAct activity;

        LoadingListener (TransAct activity) {
            this.activity = activity;
        }
        /**
         * Refreshes the list after the flag changes; the null check covers a callback that arrives
         * before onCreate has created the adapter.
         */
        public void onInitFinished(boolean success) {
            activity.loading = success;
            if (activity.resultAdapter != null)
                activity.resultAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Exchanges the source and target languages.
     */
    class SwapClickListener implements View.OnClickListener {
        final TransAct activity;

        SwapClickListener (TransAct activity) {
            this.activity = activity;
        }

        /**
         * The old source position is kept before the source is overwritten. The animated
         * setSelection calls also trigger both spinner listeners later, which update the saved
         * fields and the hint.
         */
        public void onClick(View view) {
            int rightI = fromSpinner.getSelectedItemPosition();
            fromSpinner.setSelection(toSpinner.getSelectedItemPosition(), true);
            toSpinner.setSelection(rightI, true);
            inputText.setText("");
            String voiceLang = nameToCode.get(fromSpinner.getSelectedItem().toString());
            if(supportedLanguages.contains(voiceLang)) {
                voiceButton.setVisibility(View.VISIBLE);
                translateButton.setVisibility(View.INVISIBLE);
            } else {
                voiceButton.setVisibility(View.INVISIBLE);
                translateButton.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Completes a dictation after the NoteDialog closes.
     */
    class DismissListener implements DialogInterface.OnDismissListener {
        final TransAct activity;

        DismissListener (TransAct activity) {
            this.activity = activity;
        }

        /**
         * A dismissal without a choice leaves the input and the buffer unchanged. Otherwise, with
         * "good" in a focused input and "morning" chosen, the buffer becomes "good morning"; with
         * an empty buffer the leading space is later removed by trim.
         */
        public void onDismiss(DialogInterface dialogInterface) {
            if (speechDialog.selectedItem != null) {
                speechBuffer.append(" " + speechDialog.selectedItem);
                if (inputText.isFocused()) {
                    inputText.setText(speechBuffer.toString());
                }
            } else {
                return;
            }
            // Both are reset so that the next dictation starts fresh; the buffer is emptied even
            // when the input was not focused and the phrase was not used.
            speechDialog.selectedItem  = "";
            speechBuffer.delete(0, speechBuffer.length());

            // The new text is trimmed, the cursor is moved to the end and a translation starts at
            // once, with no empty-input or network check like the one the translate button makes.
            if (inputText.isFocused()) {
                inputText.setText(inputText.getText().toString().trim());
                inputText.setSelection(inputText.getText().length());
                translate();
                translateButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}
