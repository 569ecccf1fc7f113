/*
 * Shows a grid of tool buttons sized to the screen, opens the matching tool activity on a tap, and
 * handles the runtime permissions that several tools need. onCreate builds each ImageButton and
 * caption in code, places them in layout containers and attaches click listeners. A tool that
 * needs camera, location or audio first checks the permission; if it is missing, the handler
 * requests it and commits the tapped view id under "pos" in the "bref" preferences. onPause
 * reloads that id into lastPosition, and onRequestPermissionsResult uses it to open the tool once
 * the grant arrives, or shows a dialog that asks again or sends the user to the app's settings
 * page. Interstitials from two ad SDKs are loaded in onCreate, reloaded after each close, and
 * shown when loaded as a tool opens or back is pressed.
 */
package electron.media.pro.allsmarttool.functionality;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.u.securekeys.SecureEnvironment;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.activities.Alltools;
import electron.media.pro.allsmarttool.functionality.abacus.AbacusAct;
import electron.media.pro.allsmarttool.functionality.altimeter.AltimeterAct;
import electron.media.pro.allsmarttool.functionality.calculator.CalculatorAct;
import electron.media.pro.allsmarttool.functionality.compass.CompassAct;
import electron.media.pro.allsmarttool.functionality.currency.CurrencyAct;
import electron.media.pro.allsmarttool.functionality.dic.TransAct;
import electron.media.pro.allsmarttool.functionality.file.StorList;
import electron.media.pro.allsmarttool.functionality.flash.FlashAct;
import electron.media.pro.allsmarttool.functionality.leveler.LevelerAct;
import electron.media.pro.allsmarttool.functionality.magdetector.MagDetectorAct;
import electron.media.pro.allsmarttool.functionality.magnifier.MagnifierAct;
import electron.media.pro.allsmarttool.functionality.map.MapsAct;
import electron.media.pro.allsmarttool.functionality.mirror.MirrorAct;
import electron.media.pro.allsmarttool.functionality.notepad.NotePadAct;
import electron.media.pro.allsmarttool.functionality.pulse.HeartrateAct;
import electron.media.pro.allsmarttool.functionality.soundmeter.SoundAct;
import electron.media.pro.allsmarttool.functionality.stoptimer.StopAct;
import electron.media.pro.allsmarttool.functionality.unitconverter.UnitConverterAct;
import electron.media.pro.allsmarttool.functionality.unitconverter.UnitConverterActListMode;
import electron.media.pro.allsmarttool.functionality.vibrometer.VibrometerAct;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import unnamed.AdEventListener;
import unnamed.AdRequestParams;
import unnamed.BannerAdSize;
import unnamed.BannerAdView;
import unnamed.FullScreenAd;
import unnamed.ShortcutDialog;
import unnamed.ToastUtil;
import unnamed.AppUtils;
import unnamed.AdSettings;

/**
 * Activity that shows all toolbox
 * Clicking on any on the list
 * <p/>
 * Will redirect it  to respective activity class
 */
public class AllToolsActivity extends AppCompatActivity {
    /**
     * Permission groups passed to ActivityCompat.requestPermissions. Each group goes with its own
     * request code (storage 1, camera 2, audio 3, location 4), so onRequestPermissionsResult can
     * tell which request an answer belongs to.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Fine and coarse location are always asked together. The click handlers and result case 4
     * treat location as granted only when both are granted.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    private static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };
    private static final String[] AUDIO_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Editor shared by the click handlers. Each permission-gated tap replaces it with a fresh
     * editor from positionPrefs and commits the tapped view id under "pos".
     */
    SharedPreferences.Editor editor;
    //Buttons
    private ImageButton abacusButton;
    private ImageButton altimeterButton;
    private ImageButton barcodeButton;
    private ImageButton calculatorButton;
    private ImageButton compassButton;
    private ImageButton unitConverterButton;
    private ImageButton flashButton;
    private ImageButton heartRateButton;
    private ImageButton magDetectorButton;
    private ImageButton magnifierButton;
    private ImageButton rulerButton;
    private ImageButton metronomeButton;
    private ImageButton mirrorButton;
    private ImageButton protractorButton;
    private ImageButton audioRecButton;
    private ImageButton timerButton;
    /**
     * Interstitial from com.facebook.ads, created in setupFacebookInterstitial. interstitialState
     * controls when it may start loading, and showFacebookInterstitial only shows it once it
     * reports itself loaded.
     */
    private InterstitialAd fbInterstitial;
    /**
     * Interstitial created in setupAdMob. Its close listener requests the next ad, and
     * showAdMobInterstitial shows it only when one is loaded.
     */
    private FullScreenAd adMobInterstitial;
    private ImageButton bubbleLevelButton;
    private ImageButton tunerButton;
    private ImageButton vibrometerButton;
    private ImageButton mapButton;
    private ImageButton soundMeterButton;
    private ImageButton currencyButton;
    private ImageButton audioCutterButton;
    private ImageButton dicButton;
    private ImageButton fileButton;
    private ImageButton notepadButton;
    private ImageButton speedButton;
    private ImageButton translateButton;
    private ImageButton cleanerButton;
    private ImageButton batteryButton;
    private ImageButton stopwatchButton;
    private ImageButton checklistButton;
    //Animations
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    Animation rotateAnimation;
    Animation railAnimation;
    /**
     * Target chosen by ToolClickListener's switch. It is set to null when a permission must be
     * requested first or the id has no case, and the listener starts it after the switch only when
     * it is non-null.
     */
    Intent pendingIntent;
    /**
     * Three preference files opened in onCreate. onCreate reads their "On" flags once, and
     * PrefsClearTask wipes all three four seconds after creation.
     */
    public SharedPreferences buttonPrefs;
    public SharedPreferences buttonPrefs2;
    public SharedPreferences buttonPrefs3;
    boolean buttonPrefsOn;
    boolean buttonPrefs2On;
    boolean buttonPrefs3On;
    /**
     * getActiveNetworkInfo returns null when no network is active. The value is taken once in
     * onCreate and nothing in this class refreshes it.
     */
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    /**
     * Backed by the "bref" file. Under "pos" it holds the view id of the most recent
     * permission-gated tool tap.
     */
    public SharedPreferences positionPrefs;
    /**
     * Copy of "pos", loaded in onCreate and again in onPause. onRequestPermissionsResult compares
     * it with tool ids to decide which activity to open after a grant. The default 0 matches no
     * tool id, so a grant with nothing saved opens nothing.
     */
    int lastPosition;
    /**
     * One listener dispatches on the clicked view's id. It is created during field initialization,
     * so it already holds this activity before onCreate runs.
     */
    View.OnClickListener toolClickListener = new ToolClickListener(this);
    /**
     * Each tool id serves three purposes: it is the ImageButton's view id through
     * createToolButton, it is a case label in ToolClickListener's switch (these constant finals
     * are what make that legal), and it is the value saved under "pos" and matched after a
     * permission grant. For example, 9 is flash, 10 mirror, 11 magnifier and 17 compass.
     */
    private final int abacusId = 13;
    private final int altimeterId = 19;
    private final int barcodeId = 12;
    private final int calculatorId = 14;
    private final int compassId = 17;
    private final int unitConverterId = 16;
    private final int flashId = 9;
    private final int heartRateId = 20;
    private final int magDetectorId = 22;
    private final int magnifierId = 11;
    private final int rulerId = 24;
    private final int metronomeId = 6;
    private final int mirrorId = 10;
    private final int protractorId = 23;
    private final int audioRecId = 8;
    private final int dicId = 3;
    private final int bubbleLevelId = 18;
    private final int tunerId = 26;
    private final int vibrometerId = 28;
    private final int mapId = 21;
    private final int soundMeterId = 25;
    private final int currencyId = 15;
    private final int audioCutterId = 7;
    private final int timerId = 4;
    /**
     * Last value read from the "pref_main_keep_screen_on" setting. applyKeepScreenOn refreshes it
     * on each resume.
     */
    private boolean keepScreenOn = false;
    private final int fileId = 5;
    private final int notepadId = 1;
    private final int speedId = 27;
    private final int translateId = 2;
    private final int cleanerId = 29;
    private final int batteryId = 30;
    private final int stopwatchId = 31;
    private final int checklistId = 32;
    private final int checklistIdAlt = 32;

    private final String TAG = AllToolsActivity.class.getSimpleName();
    Timer pollTimer = new Timer();
    Timer delayTimer = new Timer();
    Handler uiHandler = new Handler();
    Handler postHandler = new Handler();

    /**
     * Builds one tool icon. The id links clicks and saved positions back to the tool, and
     * LinearLayout params match the containers the button is added to. FIT_CENTER with
     * adjustViewBounds keeps the icon's aspect ratio inside the given box, and padding is applied
     * equally on all four sides. onCreate passes btnSize for both width and height and margin as
     * padding, for example 168 px and 7 px on a 420 dpi screen.
     */
    private ImageButton createToolButton(int id, int width, int height, int icon, int padding) {
        ImageButton b = new ImageButton(this);
        b.setId(id);
        b.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        b.setImageResource(icon);
        b.setAdjustViewBounds(true);
        b.setScaleType(ImageView.ScaleType.FIT_CENTER);
        b.setBackgroundResource(R.drawable.btn_background_selector);
        b.setPadding(padding, padding, padding, padding);
        return b;
    }

    /**
     * Creates a centred, single-line caption as wide as its container. text is a string resource
     * id. setTextSize(float) uses scaled pixels, so onCreate's titleSize 16 minus 1.5 gives 14.5
     * sp.
     */
    private TextView createTitleView(int text, double textSize, int padding) {
        TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextSize((float) textSize);
        tv.setSingleLine(true);
        tv.setPadding(padding, 0, padding, 0);
        return tv;
    }

    /**
     * Gets a shortcut Intent for the id from AppUtils and sends it as a broadcast. It then shows a
     * toast made of a prefix string, the name read back from the intent's EXTRA_SHORTCUT_NAME in
     * single quotes, and a suffix string. The toast therefore shows whatever label AppUtils
     * stored, and if no name extra is present, string concatenation inserts the text "null".
     */
    private void createShortcut(int id) {
        Resources res = getResources();
        Intent intent = AppUtils.createShortcutIntent(id, this, res);
        sendBroadcast(intent);
        ToastUtil.showToast(this, null, res.getString(R.string.main_act_toast_short_cut_pre) + " '"
                + intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + "' "
                + res.getString(R.string.main_act_toast_short_cut_post));
    }

    /**
     * Shows a light dialog with OK and a second button. Both buttons call the same listener, which
     * tells them apart by the which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     * setCancelable(false) stops back presses and outside taps from closing it, so the user has to
     * answer with one of the two buttons.
     */
    private void showPermissionDialog(String msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_DeviceDefault_Light_Dialog));
        builder.setMessage(msg).setPositiveButton(getResources().getString(R.string.ok), listener)
                .setNegativeButton(getResources().getString(R.string.candia), listener).setCancelable(false).create()
                .show();
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String permission) {
        // Shared check behind the has... helpers. It is true only while the permission is
        // currently granted to this app.
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the setting from the default preferences, treating a missing key as on. It then adds
     * or clears FLAG_KEEP_SCREEN_ON, so a change made in settings while this screen was hidden
     * takes effect on return.
     */
    private void applyKeepScreenOn() {
        keepScreenOn = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("pref_main_keep_screen_on", true);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // --------------Permissions----------------------------------------------
    private boolean hasFineLocation() {
        // Each helper below wraps hasPermission for one manifest permission. Location users check
        // fine and coarse separately and need both.
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private boolean hasCameraPermission() {
        return hasPermission(Manifest.permission.CAMERA);
    }

    private boolean hasAudioPermission() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    private boolean hasReadStoragePermission() {
        return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private boolean hasCoarseLocation() {
        return hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean hasWriteStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Sends a plain-text ACTION_SEND whose subject and body come from string resources, with the
     * spaces resource appended to the body. It goes through a chooser, so the user picks the
     * receiving app. The share item of both menus calls it.
     */
    public void Share() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.body) + getString(R.string.spaces));
        startActivity(Intent
                .createChooser(sharingIntent, getString(R.string.share_via)));
    }

    //Shared preference file names
    final String buttonPrefsName = "btnpref";
    final String buttonPrefs2Name = "btnpref2";
    final String buttonPrefs3Name = "btnpref3";
    /**
     * Names the same "bref" file that onCreate opens by its literal name, so both reads of "pos"
     * use one store.
     */
    final String positionPrefsName = "bref";

    /**
     * Clears the first button preferences file.
     */
    void clearButtonPrefs() {

        // Fetches the file by name again, so this works even if the field was never set, then
        // removes every key and commits synchronously. Afterwards, reads of "On" fall back to
        // their default of true.
        buttonPrefs = getSharedPreferences(buttonPrefsName, 0);
        SharedPreferences.Editor editor = buttonPrefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Clears the second button preferences file.
     */
    void clearButtonPrefs2() {

        buttonPrefs2 = getSharedPreferences(buttonPrefs2Name, 0);
        SharedPreferences.Editor editor = buttonPrefs2.edit();
        editor.clear();
        editor.commit();
    }

    void clearButtonPrefs3() {

        // Same as the two methods above, for the third file. PrefsClearTask calls all three one
        // after another.
        buttonPrefs3 = getSharedPreferences(buttonPrefs3Name, 0);
        SharedPreferences.Editor editor = buttonPrefs3.edit();
        editor.clear();
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes this activity when nothing else handles back.
        // showFacebookInterstitial then shows an ad only if ads are enabled and one has finished
        // loading.
        super.onBackPressed();
        showFacebookInterstitial();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From API 21, the window must draw system bar backgrounds and must not use a translucent
        // status bar, or setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_blue_main));
        }
        // The content view is set before ad setup because setupAdMobBanner looks up the adMobView
        // container by id.
        setContentView(R.layout.tool_box_main_act_scroll_mode);
        // Each interstitial is created before its first load request. The load methods skip a null
        // or already loaded ad, so the later reloads from the close listeners reuse the same
        // objects.
        setupAdMob();
        loadAdMobInterstitial();
        setupFacebookInterstitial();
        loadFacebookInterstitial();
        setupAdMobBanner();
        // Metrics in physical pixels. widthPixels and densityDpi choose the screen-size bucket
        // below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Storage is requested at launch under code 1, and onStart repeats the same check. A
        // denial is handled by case 1 of onRequestPermissionsResult.
        if (hasReadStoragePermission() && hasWriteStoragePermission()) {
            Log.i("Main", " Good to go!");
        } else {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 1);
            Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
        }

        // Mode 0 is the private mode, so each file is readable only by this app.
        buttonPrefs = getSharedPreferences(buttonPrefsName, 0);
        buttonPrefs2 = getSharedPreferences(buttonPrefs2Name, 0);
        buttonPrefs3 = getSharedPreferences(buttonPrefs3Name, 0);

        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        railAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rail);
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_once);

        //Erases the arranged preferences after 4 seconds
        new Handler().postDelayed(new PrefsClearTask(this), 4000);

        // These reads happen inside onCreate, long before the four-second clear posted above, so
        // they see whatever was stored before this launch. An absent key reads as true.
        buttonPrefsOn = buttonPrefs.getBoolean("On", true);
        buttonPrefs2On = buttonPrefs2.getBoolean("On", true);
        buttonPrefs3On = buttonPrefs3.getBoolean("On", true);

        connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        // Restores the id saved by the last permission-gated tap (0 if none), so lastPosition has
        // a value even before the first onPause.
        positionPrefs = getSharedPreferences("bref", 0);
        lastPosition = positionPrefs.getInt("pos", 0);

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.tool_box_main_act_upper_layout);
        int width = displayMetrics.widthPixels;
        int screenDensity = displayMetrics.densityDpi;
        // width * bwDp / screenDensity uses integer maths and equals 1.25 times the screen width
        // in dp, because dp = px * 160 / dpi. The thresholds 800, 600, 400 and 360 therefore mean
        // widths of 640, 480, 320 and 288 dp.
        int bwDp = 200;
        //---------
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1,
                this.getResources().getDisplayMetrics()
        );//number of pixels in 1dp
        //---------
        int btnSize, margin, titleSize;
        // Example: a 1080 px wide, 420 dpi screen gives 1080 * 200 / 420 = 514. That fails 800 and
        // 600 and passes 400, so icons are 64 dp = (int)(64 * 2.625) = 168 px, padding is (int)(3
        // * 2.625) = 7 px, and titles use 16.
        if (width * bwDp / screenDensity >= 800) {//X-Large screen
            btnSize = (int) (112 * px);
            margin = (int) (6 * px);
            // The header container's height comes from a separate dimension resource for each
            // bucket, so it grows with the icon size.
            layout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.rl_l_l_l);
            titleSize = 28;
        }//X-Large screen
        else if (width * bwDp / screenDensity >= 600) {//Large screen
            btnSize = (int) (84 * px);
            margin = (int) (4 * px);
            layout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.rl_l_l);
            titleSize = 20;
        }//Large screen
        else if (width * bwDp / screenDensity >= 400) {//Normal screen
            btnSize = (int) (64 * px);
            margin = (int) (3 * px);
            layout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.rl_l);
            titleSize = 16;
        }
        else if (width * bwDp / screenDensity >= 360) {//Normal screen
            btnSize = (int) (55 * px);
            margin = (int) (2 * px);
            layout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.rl_l);
            titleSize = 14;
        }
        else {//Small screen
            // Narrower screens also use 55 dp icons but take the rl_s header height and 13 sp
            // titles.
            btnSize = (int) (55 * px);
            margin = (int) (2 * px);
            layout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.rl_s);
            titleSize = 13;
        }//Small screen





        // Containers from the scroll-mode layout. Each one receives a button and then a caption,
        // and that order puts the caption after the icon inside the container.
        LinearLayout compassLayout = (LinearLayout) findViewById(R. id.main_act_ll_compass);
        LinearLayout vibrometerLayout = (LinearLayout) findViewById(R. id.main_act_ll_vibrometer);
        LinearLayout magDetectorLayout = (LinearLayout) findViewById(R. id.main_act_ll_mag_detector);
        LinearLayout altimeterLayout = (LinearLayout) findViewById(R. id.main_act_ll_altimeter);
        LinearLayout trackerLayout = (LinearLayout) findViewById(R. id.main_act_ll_tracker);
        LinearLayout flashLayout = (LinearLayout) findViewById(R. id.main_act_ll_flash);
        LinearLayout converterLayout = (LinearLayout) findViewById(R. id.main_act_ll_converter);
        LinearLayout magnifierLayout = (LinearLayout) findViewById(R. id.main_act_ll_magnifier);
        LinearLayout calculatorLayout = (LinearLayout) findViewById(R. id.main_act_ll_calculator);
        LinearLayout abacusLayout = (LinearLayout) findViewById(R. id.main_act_ll_abacus);
        LinearLayout mirrorLayout = (LinearLayout) findViewById(R. id.main_act_ll_mirror);
        LinearLayout stopwatchLayout = (LinearLayout) findViewById(R. id.main_act_ll_stopwatch);
        LinearLayout metalLayout = (LinearLayout) findViewById(R. id.main_act_ll_metal);
        LinearLayout soundLayout = (LinearLayout) findViewById(R. id.main_act_ll_sound);
        LinearLayout dicLayout = (LinearLayout) findViewById(R. id.main_act_ll_dic);
        LinearLayout lapsLayout = (LinearLayout) findViewById(R. id.main_act_ll_laps);


        // All buttons share the bucket's size and use margin as padding. The id argument is the
        // value that ToolClickListener and the permission result code later switch on.
        notepadButton = createToolButton(notepadId, btnSize,
                        btnSize, R.drawable.app_ic_notepad, margin);
        translateButton = createToolButton(translateId, btnSize,
                        btnSize, R.drawable.app_ic_translate, margin);
        dicButton = createToolButton(dicId, btnSize,
                btnSize, R.drawable.app_ic_dic, margin);
        timerButton = createToolButton(timerId, btnSize,
                btnSize, R.drawable.app_ic_exercise_timer, margin);
        fileButton = createToolButton(fileId, btnSize,
                btnSize, R.drawable.app_ic_file, margin);
        metronomeButton = createToolButton(metronomeId,
                btnSize, btnSize, R.drawable.app_ic_metronome, margin);
        audioCutterButton = createToolButton(audioCutterId,
                btnSize, btnSize, R.drawable.app_ic_audio_cutter, margin);
        audioRecButton = createToolButton(audioRecId, btnSize,
                btnSize, R.drawable.app_ic_audio_rec, margin);
        flashButton = createToolButton(flashId, btnSize,
                btnSize, R.drawable.app_ic_flash, margin);
        mirrorButton = createToolButton(mirrorId, btnSize,
                btnSize, R.drawable.app_ic_mirror, margin);
        magnifierButton = createToolButton(magnifierId, btnSize,
                btnSize, R.drawable.app_ic_magnifer, margin);
        barcodeButton = createToolButton(barcodeId, btnSize,
                btnSize, R.drawable.app_ic_barcode, margin);
        abacusButton = createToolButton(abacusId, btnSize, btnSize,
                R.drawable.app_ic_abacus, margin);
        calculatorButton = createToolButton(calculatorId, btnSize,
                btnSize, R.drawable.app_ic_calculator, margin);
        currencyButton = createToolButton(currencyId, btnSize,
                btnSize, R.drawable.app_ic_currency, margin);
        unitConverterButton = createToolButton(unitConverterId,
                btnSize, btnSize, R.drawable.app_ic_unit, margin);
        compassButton = createToolButton(compassId, btnSize,
                btnSize, R.drawable.app_ic_compass, margin);
        bubbleLevelButton = createToolButton(bubbleLevelId, btnSize,
                btnSize, R.drawable.app_ic_bubble_level, margin);
        altimeterButton = createToolButton(altimeterId, btnSize,
                btnSize, R.drawable.app_ic_altimeter, margin);
        heartRateButton = createToolButton(heartRateId, btnSize,
                btnSize, R.drawable.app_ic_heart, margin);
        mapButton = createToolButton(mapId, btnSize, btnSize,
                R.drawable.app_ic_map, margin);
        magDetectorButton = createToolButton(magDetectorId, btnSize,
                btnSize, R.drawable.app_ic_mag, margin);
        protractorButton = createToolButton(protractorId, btnSize,
                btnSize, R.drawable.app_ic_protractor, margin);
        rulerButton = createToolButton(rulerId, btnSize,
                btnSize, R.drawable.app_ic_ruler, margin);
        soundMeterButton = createToolButton(soundMeterId, btnSize,
                btnSize, R.drawable.app_ic_soundm, margin);
        tunerButton = createToolButton(tunerId, btnSize,
                btnSize, R.drawable.app_ic_tuner, margin);
        speedButton = createToolButton(speedId, btnSize,
                btnSize, R.drawable.app_ic_speed, margin);
        vibrometerButton = createToolButton(vibrometerId, btnSize,
                btnSize, R.drawable.app_ic_vibrometer, margin);
        cleanerButton = createToolButton(cleanerId, btnSize,
                btnSize, R.drawable.app_ic_cleaner, margin);
        batteryButton = createToolButton(batteryId, btnSize,
                btnSize, R.drawable.app_ic_battery, margin);
        stopwatchButton = createToolButton(stopwatchId, btnSize,
                btnSize, R.drawable.app_ic_stopw, margin);
        checklistButton = createToolButton(checklistId, btnSize,
                btnSize, R.drawable.app_ic_checklist, margin);

        // Captions are 1.5 sp smaller than the bucket's titleSize, white with a one-pixel dark
        // shadow. setPadding(0,4,0,0) replaces the padding from createTitleView, adding a 4 px top
        // gap in raw pixels rather than dp.
        TextView textCompass = createTitleView(R.string.compass_act_title, titleSize-1.5,0);
        textCompass.setTextColor(Color.parseColor("#ffffff"));
        textCompass.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textCompass.setPadding(0,4,0,0);
        TextView textPulse = createTitleView(R.string.pulse_app, titleSize-1.5,0);
        textPulse.setTextColor(Color.parseColor("#ffffff"));
        textPulse.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textPulse.setPadding(0,4,0,0);
        TextView textMeasure = createTitleView(R.string.measure_act_title,titleSize-1.5,0);
        textMeasure.setTextColor(Color.parseColor("#ffffff"));
        textMeasure.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textMeasure.setPadding(0,4,0,0);
        TextView textProtractor = createTitleView(R.string.protractor_act_title, titleSize-1.5,0);
        textProtractor.setTextColor(Color.parseColor("#ffffff"));
        textProtractor.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textProtractor.setPadding(0,4,0,0);
        TextView textVibro = createTitleView(R.string.vibrometer_act_title, titleSize-1.5,0);
        textVibro.setTextColor(Color.parseColor("#ffffff"));
        textVibro.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textVibro.setPadding(0,4,0,0);
        TextView textMag = createTitleView(R.string.mag_detector_act_title,titleSize-1.5,0);
        textMag.setTextColor(Color.parseColor("#ffffff"));
        textMag.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textMag.setPadding(0,4,0,0);
        // Longer captions are cut on one line with a trailing ellipsis instead of wrapping below
        // the icon.
        textMag.setEllipsize(TextUtils.TruncateAt.END);
        textMag.setSingleLine(true);
        TextView textAltimeter = createTitleView(R.string.altimeter_act_title, titleSize-1.5,0);
        textAltimeter.setTextColor(Color.parseColor("#ffffff"));
        textAltimeter.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textAltimeter.setPadding(0,4,0,0);
        TextView textTracker = createTitleView(R.string.leveler_act_title, titleSize-1.5,0);
        textTracker.setTextColor(Color.parseColor("#ffffff"));
        textTracker.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textTracker.setPadding(0,4,0,0);
        TextView textFlash = createTitleView(R.string.flash_act_title, titleSize-1.5,0);
        textFlash.setTextColor(Color.parseColor("#ffffff"));
        textFlash.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textFlash.setPadding(0,4,0,0);
        TextView textConverter = createTitleView(R.string.converter_act_title, titleSize-1.5,0);
        textConverter.setTextColor(Color.parseColor("#ffffff"));
        textConverter.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textConverter.setPadding(0,4,0,0);
        TextView textMagnifier = createTitleView(R.string.magnifier_act_title, titleSize-1.5,0);
        textMagnifier.setTextColor(Color.parseColor("#ffffff"));
        textMagnifier.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textMagnifier.setPadding(0,4,0,0);
        TextView textCalculator = createTitleView(R.string.calculator_act_title, titleSize-1.5,0);
        textCalculator.setTextColor(Color.parseColor("#ffffff"));
        textCalculator.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textCalculator.setPadding(0,4,0,0);
        TextView textAbacus = createTitleView(R.string.abacus_act_title, titleSize-1.5,0);
        textAbacus.setTextColor(Color.parseColor("#ffffff"));
        textAbacus.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textAbacus.setPadding(0,4,0,0);
        TextView textAudio = createTitleView(R.string.audiorec_act_title, titleSize-1.5,0);
        textAudio.setTextColor(Color.parseColor("#ffffff"));
        textAudio.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textAudio.setPadding(0,4,0,0);
        textAudio.setEllipsize(TextUtils.TruncateAt.END);
        textAudio.setSingleLine(true);
        TextView textBarcode = createTitleView(R.string.barcode_act_title, titleSize-1.5,0);
        textBarcode.setTextColor(Color.parseColor("#ffffff"));
        textBarcode.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textBarcode.setPadding(0,4,0,0);
        textBarcode.setEllipsize(TextUtils.TruncateAt.END);
        textBarcode.setSingleLine(true);
        TextView textMirror = createTitleView(R.string.mirror_act_title, titleSize-1.5,0);
        textMirror.setTextColor(Color.parseColor("#ffffff"));
        textMirror.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textMirror.setPadding(0,4,0,0);
        TextView textTuner = createTitleView(R.string.tuner_act_title, titleSize-1.5,0);
        textTuner.setTextColor(Color.parseColor("#ffffff"));
        textTuner.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textTuner.setPadding(0,4,0,0);
        TextView textStopwatch = createTitleView(R.string.stopwatch_act_title, titleSize-1.5,0);
        textStopwatch.setTextColor(Color.parseColor("#ffffff"));
        textStopwatch.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textStopwatch.setPadding(0,4,3,0);
        textStopwatch.setEllipsize(TextUtils.TruncateAt.END);
        textStopwatch.setSingleLine(true);
        TextView textMusicfinder = createTitleView(R.string.musicfinder_act_title, titleSize-1.5,0);
        textMusicfinder.setTextColor(Color.parseColor("#ffffff"));
        textMusicfinder.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textMusicfinder.setPadding(0,4,0,0);
        TextView textMetronome = createTitleView(R.string.metronome_act_title, titleSize-1.5,0);
        textMetronome.setTextColor(Color.parseColor("#ffffff"));
        textMetronome.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textMetronome.setPadding(0,4,0,0);
        TextView textMap = createTitleView(R.string.map_act_title, titleSize-1.5,0);
        textMap.setTextColor(Color.parseColor("#ffffff"));
        textMap.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textMap.setPadding(0,4,0,0);
        TextView textSoundmeter = createTitleView(R.string.soundmeter_act_title, titleSize-1.5,0);
        textSoundmeter.setTextColor(Color.parseColor("#ffffff"));
        textSoundmeter.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textSoundmeter.setPadding(0,4,0,0);
        textSoundmeter.setEllipsize(TextUtils.TruncateAt.END);
        textSoundmeter.setSingleLine(true);
        TextView textCurrency = createTitleView(R.string.currency_act_title, titleSize-1.5,0);
        textCurrency.setTextColor(Color.parseColor("#ffffff"));
        textCurrency.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textCurrency.setPadding(0,4,0,0);
        TextView textCutter = createTitleView(R.string.cutter_act_title, titleSize-1.5,0);
        textCutter.setTextColor(Color.parseColor("#ffffff"));
        textCutter.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textCutter.setPadding(0,4,0,0);
        TextView textTimer = createTitleView(R.string.timer_act_title, titleSize-1.5,0);
        textTimer.setTextColor(Color.parseColor("#ffffff"));
        textTimer.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textTimer.setPadding(0,4,0,0);
        TextView textFiles = createTitleView(R.string.files_act_title, titleSize-1.5,0);
        textFiles.setTextColor(Color.parseColor("#ffffff"));
        // A few captions, such as this one with 10 px on the left, use their own raw-pixel side
        // padding. These values do not scale with density, unlike the dp-based icon sizes.
        textFiles.setPadding(10,4,0,0);
        textFiles.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textFiles.setEllipsize(TextUtils.TruncateAt.END);
        textFiles.setSingleLine(true);
        TextView textSpeed = createTitleView(R.string.speed_act_title, titleSize-1.5,0);
        textSpeed.setTextColor(Color.parseColor("#ffffff"));
        textSpeed.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textSpeed.setPadding(0,4,0,0);
        TextView textDic = createTitleView(R.string.dic_act_title, titleSize-1.5,0);
        textDic.setTextColor(Color.parseColor("#ffffff"));
        textDic.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textDic.setPadding(0,4,0,0);
        TextView textCpu = createTitleView(R.string.ram_act_title, titleSize-1.5,0);
        textCpu.setTextColor(Color.parseColor("#ffffff"));
        textCpu.setPadding(0,4,1,0);
        textCpu.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        TextView textBattery = createTitleView(R.string.battery_act_title, titleSize-1.5,0);
        textBattery.setTextColor(Color.parseColor("#ffffff"));
        textBattery.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textBattery.setPadding(0,4,0,0);
        textBattery.setEllipsize(TextUtils.TruncateAt.END);
        textBattery.setSingleLine(true);
        TextView textStopw = createTitleView(R.string.stopw_act_title, titleSize-1.5,0);
        textStopw.setTextColor(Color.parseColor("#ffffff"));
        textStopw.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textStopw.setPadding(0,4,0,0);
        textStopw.setEllipsize(TextUtils.TruncateAt.END);
        textStopw.setSingleLine(true);
        TextView textTodo = createTitleView(R.string.todo_act_title, titleSize-1.5,0);
        textTodo.setTextColor(Color.parseColor("#ffffff"));
        textTodo.setPadding(0,4,2,0);
        textTodo.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        textTodo.setEllipsize(TextUtils.TruncateAt.END);
        textTodo.setSingleLine(true);

        // Buttons are added before captions. If the two blocks were swapped, each caption would
        // appear before its icon.
        compassLayout.addView(compassButton);
        vibrometerLayout.addView(vibrometerButton);
        magDetectorLayout.addView(magDetectorButton);
        altimeterLayout.addView(altimeterButton);
        trackerLayout.addView(bubbleLevelButton);
        flashLayout.addView(flashButton);
        converterLayout.addView(unitConverterButton);
        magnifierLayout.addView(magnifierButton);
        calculatorLayout.addView(calculatorButton);
        abacusLayout.addView(abacusButton);
        mirrorLayout.addView(mirrorButton);
        stopwatchLayout.addView(notepadButton);
        metalLayout.addView(mapButton);
        soundLayout.addView(soundMeterButton);
        dicLayout.addView(translateButton);
        lapsLayout.addView(stopwatchButton);

        compassLayout.addView(textCompass);
        vibrometerLayout.addView(textVibro);
        magDetectorLayout.addView(textMag);
        altimeterLayout.addView(textAltimeter);
        trackerLayout.addView(textTracker);
        flashLayout.addView(textFlash);
        converterLayout.addView(textConverter);
        magnifierLayout.addView(textMagnifier);
        calculatorLayout.addView(textCalculator);
        abacusLayout.addView(textAbacus);
        mirrorLayout.addView(textMirror);
        stopwatchLayout.addView(textStopwatch);
        metalLayout.addView(textMap);
        soundLayout.addView(textSoundmeter);
        dicLayout.addView(textDic);
        lapsLayout.addView(textStopw);
        //Listener for the compass activity.
        compassButton.setOnClickListener(
                new View.OnClickListener() {
                    // Location-gated launch. With both permissions it starts the compass and then
                    // tries the interstitial; otherwise it requests LOCATION_PERMISSIONS under
                    // code 4. In either branch the tapped id (17) is committed under "pos", so
                    // case 4 of onRequestPermissionsResult can open the compass once access is
                    // granted.
                    public void onClick(View v) {
                        if (hasFineLocation() && hasCoarseLocation()) {
                            Log.i("Main", " Good to go!");
                            Intent intent = new Intent(AllToolsActivity.this, CompassAct.class);
                            startActivity(intent);
                            showAdMobInterstitial();
                        } else {
                            try {
                                pendingIntent = null;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            ActivityCompat.requestPermissions(
                                    AllToolsActivity.this, LOCATION_PERMISSIONS,
                                    4);
                            Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                        }
                        // commit writes synchronously, so "pos" is stored before onPause reloads
                        // lastPosition from the file.
                        editor = positionPrefs.edit(); // Saves the id of the tapped icon
                        editor.putInt("pos", v.getId());
                        editor.commit();
                    }
                });
        // These buttons go through the shared ToolClickListener, which picks the target from the
        // view id.
        heartRateButton.setOnClickListener(toolClickListener);
        rulerButton.setOnClickListener(toolClickListener);
        protractorButton.setOnClickListener(toolClickListener);
        vibrometerButton.setOnClickListener(
                new View.OnClickListener() {
                    // Needs no permission, so the tool opens directly, the interstitial is tried
                    // right after, and no position is saved.
                    public void onClick(View v) {
                        Intent intent = new Intent(AllToolsActivity.this, VibrometerAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    }
                });


        magDetectorButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(AllToolsActivity.this, MagDetectorAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    }
                });
        altimeterButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Same location flow as the compass. It saves 19, so case 4 opens
                        // AltimeterAct after a grant.
                        if (hasFineLocation() && hasCoarseLocation()) {
                            Log.i("Main", " Good to go!");
                            Intent intent = new Intent(AllToolsActivity.this, AltimeterAct.class);
                            startActivity(intent);
                            showAdMobInterstitial();
                        } else {
                            try {
                                pendingIntent = null;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            ActivityCompat.requestPermissions(
                                    AllToolsActivity.this, LOCATION_PERMISSIONS,
                                    4);
                            Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                        }
                        editor = positionPrefs.edit(); // Saves the id of the tapped icon
                        editor.putInt("pos", v.getId());
                        editor.commit();
                    }
                });
        bubbleLevelButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(AllToolsActivity.this, LevelerAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    }
                });
        flashButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Camera-gated. When the permission is missing it requests CAMERA under
                        // code 2 and saves 9, and case 2 of the result handler then starts
                        // FlashAct once the grant arrives.
                        if (hasCameraPermission()) {
                            Log.i("Main", " Good to go!");
                            Intent intent = new Intent(AllToolsActivity.this, FlashAct.class);
                            startActivity(intent);
                            showAdMobInterstitial();
                        } else {
                            try {
                                pendingIntent = null;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            ActivityCompat.requestPermissions(
                                    AllToolsActivity.this, CAMERA_PERMISSIONS,
                                    2);
                            Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                        }
                        editor = positionPrefs.edit(); // Saves the id of the tapped icon
                        editor.putInt("pos", v.getId());
                        editor.commit();
                    }
                });
        unitConverterButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens UnitConverterAct. ToolClickListener's case for the same id opens
                        // UnitConverterActListMode instead.
                        Intent intent = new Intent(AllToolsActivity.this, UnitConverterAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    }
                });
        magnifierButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Camera flow like flash. It saves 11, which case 2 maps to MagnifierAct.
                        if (hasCameraPermission()) {
                            Log.i("Main", " Good to go!");
                            Intent intent = new Intent(AllToolsActivity.this, MagnifierAct.class);
                            startActivity(intent);
                            showAdMobInterstitial();
                        } else {
                            try {
                                pendingIntent = null;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            ActivityCompat.requestPermissions(
                                    AllToolsActivity.this, CAMERA_PERMISSIONS,
                                    2);
                            Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                        }
                        editor = positionPrefs.edit(); // Saves the id of the tapped icon
                        editor.putInt("pos", v.getId());
                        editor.commit();
                    }
                });
        calculatorButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(AllToolsActivity.this, CalculatorAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    }
                });
        abacusButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(AllToolsActivity.this, AbacusAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();

                    }
                });
        audioRecButton.setOnClickListener(toolClickListener);
        barcodeButton.setOnClickListener(toolClickListener);
        mirrorButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Camera flow like flash. It saves 10, which case 2 maps to MirrorAct.
                        if (hasCameraPermission()) {
                            Log.i("Main", " Good to go!");
                            Intent intent = new Intent(AllToolsActivity.this, MirrorAct.class);
                            startActivity(intent);
                            showAdMobInterstitial();
                        } else {
                            try {
                                pendingIntent = null;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            ActivityCompat.requestPermissions(
                                    AllToolsActivity.this, CAMERA_PERMISSIONS,
                                    2);
                            Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                        }
                        editor = positionPrefs.edit(); // Saves the id of the tapped icon
                        editor.putInt("pos", v.getId());
                        editor.commit();
                    }
                });
        tunerButton.setOnClickListener(toolClickListener);
        notepadButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Activity's checkSelfPermission and requestPermissions exist only
                        // from API 23, hence the version check. Older versions grant storage at
                        // install time, so the notepad opens directly. A denial continues through
                        // request code 11, and case 11 opens the notepad on any grant, so no
                        // position is saved here.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)  {
                                Intent i = new Intent(AllToolsActivity.this, NotePadAct.class );
                                startActivity(i);
                                showAdMobInterstitial();
                            } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 11 );
                            }
                        }
                        else {
                            Intent i = new Intent(AllToolsActivity.this, NotePadAct.class );
                            startActivity(i);
                            showAdMobInterstitial();
                        }
                    }
                });
        timerButton.setOnClickListener(toolClickListener);
        metronomeButton.setOnClickListener(toolClickListener);
        mapButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Location flow again. It saves 21, so case 4 opens MapsAct after a grant.
                        if (hasFineLocation() && hasCoarseLocation()) {
                            Log.i("Main", " Good to go!");
                            Intent intent = new Intent(AllToolsActivity.this, MapsAct.class);
                            startActivity(intent);
                            showAdMobInterstitial();
                        } else {
                            try {
                                pendingIntent = null;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            ActivityCompat.requestPermissions(
                                    AllToolsActivity.this, LOCATION_PERMISSIONS,
                                    4);
                            Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                        }

                        editor = positionPrefs.edit(); // Saves the id of the tapped icon
                        editor.putInt("pos", v.getId());
                        editor.commit();
                    }
                });
        soundMeterButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Audio-gated, using request code 3. The saved id 25 lets case 3 start
                        // SoundAct after a grant.
                        if (hasAudioPermission()) {
                            Log.i("Main", " Good to go!");
                            Intent intent = new Intent(AllToolsActivity.this, SoundAct.class);
                            startActivity(intent);
                            showAdMobInterstitial();
                        } else {
                            try {
                                pendingIntent = null;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            ActivityCompat.requestPermissions(
                                    AllToolsActivity.this, AUDIO_PERMISSIONS,
                                    3);
                            Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                        }
                        editor = positionPrefs.edit(); // Saves the id of the tapped icon
                        editor.putInt("pos", v.getId());
                        editor.commit();
                    }
                });
        currencyButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(AllToolsActivity.this,CurrencyAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    }
                });
        audioCutterButton.setOnClickListener(toolClickListener);
        dicButton.setOnClickListener(toolClickListener);
        fileButton.setOnClickListener(toolClickListener); // File manager
        speedButton.setOnClickListener(toolClickListener);
        translateButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(AllToolsActivity.this, TransAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    }
                });
        cleanerButton.setOnClickListener(toolClickListener);
        batteryButton.setOnClickListener(toolClickListener);
        stopwatchButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(AllToolsActivity.this, StopAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    }
                });
        checklistButton.setOnClickListener(toolClickListener);
    }

	@Override
	@SuppressLint("NewApi")
    protected Dialog onCreateDialog(int dialogId) {
		// Called by the older showDialog mechanism. Id 0 builds an information dialog; id 6 builds
		// and shows the shortcut picker itself and leaves dialog null; any other id returns null.
		Dialog dialog = null;

		Resources resources = getResources();

		switch (dialogId) {
		// OK's handler is empty because AlertDialog closes itself when one of its buttons is
		// clicked.
		case 0:
			AlertDialog.Builder dlgFrontCamErr = new AlertDialog.Builder(new ContextThemeWrapper(
					this, android.R.style.Theme_DeviceDefault_Light_Dialog));
			dlgFrontCamErr
					.setTitle(R.string.main_act_dlg_no_front_cam_title)
					.setMessage(R.string.main_act_dlg_no_front_cam_message)
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Nothing to do.
								}
							});
			// The only branch that returns a dialog, which showDialog then keeps and shows for
			// this id.
			dialog = dlgFrontCamErr.create();
			break;
		case 6:
			// Row icons, one per title below and in the same order.
			int[] itemIds = {
					R.drawable.app_ic_abacus,
					R.drawable.app_ic_all_asoc1,
					R.drawable.app_ic_all_bnews1,
					R.drawable.app_ic_all_cshop1,
					R.drawable.app_ic_altimeter,
					R.drawable.app_ic_audio_cutter,
					R.drawable.app_ic_audio_rec,
					R.drawable.app_ic_barcode,
					R.drawable.app_ic_battery,
					R.drawable.app_ic_bubble_level,
					R.drawable.app_ic_calculator,
					R.drawable.app_ic_checklist,
					R.drawable.app_ic_cleaner,
					R.drawable.app_ic_compass,
					R.drawable.app_ic_currency,
					R.drawable.app_ic_dic,
					R.drawable.app_ic_exercise_timer,
					R.drawable.app_ic_file,
					R.drawable.app_ic_flash,
					R.drawable.app_ic_heart,
					R.drawable.app_ic_mag,
					R.drawable.app_ic_magnifer,
					R.drawable.app_ic_map,
					R.drawable.app_ic_metronome,
					R.drawable.app_ic_mirror,
					R.drawable.app_ic_notepad,
					R.drawable.app_ic_protractor,
					R.drawable.app_ic_ruler,
					R.drawable.app_ic_soundm,
					R.drawable.app_ic_speed,
					R.drawable.app_ic_stopw,
					R.drawable.app_ic_translate,
					R.drawable.app_ic_tuner,
					R.drawable.app_ic_unit,
					R.drawable.app_ic_vibrometer };
			// String resource ids that must stay in step with itemIds. Adding or removing an entry
			// in only one array shifts every later icon against the wrong label.
			int[] itemTitles = { R.string.abacus_icon_title,
					R.string.title_soc,
					R.string.title_news,
					R.string.title_shopping,
                    R.string.altimeter_icon_title,
                    R.string.cutter_sub,
                    R.string.rec_icon_title,
					R.string.barcode_icon_title,
					R.string.battery_act_title,
					R.string.leveler_icon_title,
					R.string.calculator_icon_title,
					R.string.weather_act_title,
                    R.string.ram_act_sub,
                    R.string.compass_icon_title,
                    R.string.currency_icon_title,
                    R.string.multi_dic,
					R.string.timer_icon_title,
                    R.string.files_act_title,
                    R.string.flash_icon_title,
                    R.string.heartrate_act_title,
                    R.string.mag_detector_sub,
                    R.string.magnifier_icon_title,
                    R.string.map_icon_title,
                    R.string.metronome_icon_title,
					R.string.mirror_icon_title,
					R.string.note_icon_title,
                    R.string.protractor_icon_title,
					R.string.ruler_icon_title,
					R.string.soundm_icon_title,
					R.string.speed_icon_title,
					R.string.stopw_sub_title,
					R.string.trans_icon_title,
                    R.string.tuner_act_title,
					R.string.converter_sub,
					R.string.vibrometer_icon_title };

			// Uses the same light dialog theme as the permission dialogs and receives both arrays
			// to draw its rows.
			ShortcutDialog shortCutDialog = new ShortcutDialog(new ContextThemeWrapper(
					this, android.R.style.Theme_DeviceDefault_Light_Dialog),
					resources
							.getString(R.string.dlg_short_cut_list_title),
					itemIds, itemTitles);

			// The listener is given itemTitles, so tapping row which passes that row's title
			// resource id to createShortcut. For example, row 0 passes R.string.abacus_icon_title.
			shortCutDialog
					.setOnShortcutClickListener(new ShortcutChoiceListener(this, itemTitles));

			shortCutDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources
					.getString(R.string.cls), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			// The dialog is shown here rather than returned, so dialog stays null. showDialog then
			// keeps no instance, and each menu selection builds a new picker.
			shortCutDialog.show();
			break;
		default:
			break;
		}

		return dialog;
	}

    /**
     * Inner class for listener of ShortCutDialog
     */
    class ShortcutChoiceListener
            implements ShortcutDialog.OnShortcutClickListener {
        final AllToolsActivity activity;
        /**
         * Holds the array passed at construction. onCreateDialog passes itemTitles, so the entries
         * are string resource ids.
         */
        private final int[] itemIds;

        ShortcutChoiceListener(AllToolsActivity activity, int[] itemIds) {
            this.activity = activity;
            this.itemIds = itemIds;
        }

        @Override
        public void onShortcutClick(int which) {
            // which indexes the array directly, so a position past its end throws
            // ArrayIndexOutOfBoundsException.
            createShortcut(itemIds[which]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates main_menu into the options menu; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Used by both the options menu and the popup from openMenu. Handled items return true to
        // mark the click consumed, and others go to super. The short-cut item calls showDialog(6),
        // which runs case 6 of onCreateDialog.
        switch (item.getItemId()) {
            case R.id.main_menu_all_tools:
                startActivity(new Intent(this, Alltools.class));
                return true;
            case R.id.main_menu_short_cut:
                showDialog(6);
                return true;
            case R.id.main_menu_share:
                Share();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The header's menu button: the window has no title bar, so the menu drops from the button. */
    public void openMenu(View view) {
        // Anchors the popup to the tapped view and sends its item clicks through
        // onOptionsItemSelected, so both menus use one switch.
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.main_menu);
        popup.setOnMenuItemClickListener(this::onOptionsItemSelected);
        popup.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Reloads "pos" before pausing, so lastPosition holds the id committed by the latest
        // permission-gated tap when the permission answer arrives later.
        positionPrefs = getSharedPreferences(positionPrefsName, 0);
        lastPosition = positionPrefs.getInt("pos", 0);
        super.onPause();
    }

    /** Inner class for task to clear the button preferences */
    class PrefsClearTask implements Runnable {
        final AllToolsActivity activity;
        PrefsClearTask(AllToolsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run () {
            // Runs on the main thread four seconds after onCreate, through the Handler posted
            // there. It clears the three files in order, and each clear commits synchronously.
            activity.clearButtonPrefs();
            activity.clearButtonPrefs2();
            activity.clearButtonPrefs3();
        }
    }

    /** Inner class for listener of click events */
    class ToolClickListener implements View.OnClickListener {
        final AllToolsActivity activity;
        ToolClickListener (AllToolsActivity activity) {
            this.activity = activity;
        }
        @Override
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public void onClick(View v) {
            // Dispatch in two steps. The switch only picks an intent and stores it in
            // pendingIntent, then tries the interstitial; or it requests a permission and sets
            // pendingIntent to null. After the switch, a non-null pendingIntent is started, so for
            // a granted tool the ad show is requested before the tool activity starts.
            switch (v.getId()) {
                case notepadId:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)  {
                            Intent i = new Intent(AllToolsActivity.this, NotePadAct.class );
                            startActivity(i);
                            showAdMobInterstitial();
                        } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 11 );
                        }
                    }
                    else {
                        Intent i = new Intent(AllToolsActivity.this, NotePadAct.class );
                        startActivity(i);
                        showAdMobInterstitial();
                    }
                    break;
                case translateId:
                    activity.pendingIntent = new Intent(activity, TransAct.class);
                    showAdMobInterstitial();
                    break;
                case fileId:
                    activity.pendingIntent = new Intent(activity, StorList.class);
                    showAdMobInterstitial();
                    break;
                case flashId:
                    // Permission-gated cases save the tapped id in both branches, so "pos" follows
                    // the latest gated tap even when the tool opened straight away.
                    if (hasCameraPermission()) {
                        Log.i("Main", " Good to go!");
                        activity.pendingIntent = new Intent(activity, FlashAct.class);
                        showAdMobInterstitial();
                    } else {
                        try {
                            activity.pendingIntent = null;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        ActivityCompat.requestPermissions(
                                activity, CAMERA_PERMISSIONS,
                                2);
                        Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                    }
                    // editor is the activity's shared field, reached from this inner class and
                    // replaced on each gated tap.
                    editor = activity.positionPrefs.edit(); // Saves the id of the tapped icon
                    editor.putInt("pos", v.getId());
                    editor.commit();
                    break;
                case mirrorId:
                    if (hasCameraPermission()) {
                        Log.i("Main", " Good to go!");
                        activity.pendingIntent = new Intent(activity, MirrorAct.class);
                        showAdMobInterstitial();
                    } else {
                        try {
                            activity.pendingIntent = null;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        ActivityCompat.requestPermissions(
                                activity, CAMERA_PERMISSIONS,
                                2);
                        Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                    }
                    editor = activity.positionPrefs.edit(); // Saves the id of the tapped icon
                    editor.putInt("pos", v.getId());
                    editor.commit();
                    break;
                case magnifierId:
                    if (hasCameraPermission()) {
                        Log.i("Main", " Good to go!");
                        activity.pendingIntent = new Intent(activity, MagnifierAct.class);
                        showAdMobInterstitial();
                    } else {
                        try {
                            activity.pendingIntent = null;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        ActivityCompat.requestPermissions(
                                activity, CAMERA_PERMISSIONS,
                                2);
                        Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                    }
                    editor = activity.positionPrefs.edit(); // Saves the id of the tapped icon
                    editor.putInt("pos", v.getId());
                    editor.commit();
                    break;
                case abacusId:
                    activity.pendingIntent = new Intent(activity, AbacusAct.class);
                    showAdMobInterstitial();
                    break;
                case calculatorId:
                    activity.pendingIntent = new Intent(activity, CalculatorAct.class);
                    showAdMobInterstitial();
                    break;
                case currencyId:
                    activity.pendingIntent = new Intent(activity, CurrencyAct.class);
                    showAdMobInterstitial();
                    break;
                case unitConverterId:
                    // This path opens the list-mode converter.
                    activity.pendingIntent = new Intent(activity, UnitConverterActListMode.class);
                    showAdMobInterstitial();
                    break;
                case compassId:
                    if (hasFineLocation() && hasCoarseLocation()) {
                        Log.i("Main", " Good to go!");
                        activity.pendingIntent = new Intent(activity, CompassAct.class);
                        showAdMobInterstitial();
                    } else {
                        try {
                            activity.pendingIntent = null;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        ActivityCompat.requestPermissions(
                                activity, LOCATION_PERMISSIONS,
                                4);
                        Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                    }
                    editor = activity.positionPrefs.edit(); // Saves the id of the tapped icon
                    editor.putInt("pos", v.getId());
                    editor.commit();
                    break;
                case bubbleLevelId:
                    activity.pendingIntent = new Intent(activity, LevelerAct.class);
                    showAdMobInterstitial();
                    break;
                case altimeterId:
                    if (hasFineLocation() && hasCoarseLocation()) {
                        Log.i("Main", " Good to go!");
                        activity.pendingIntent = new Intent(activity, AltimeterAct.class);
                        showAdMobInterstitial();
                    } else {
                        try {
                            activity.pendingIntent = null;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        ActivityCompat.requestPermissions(
                                activity, LOCATION_PERMISSIONS,
                                4);
                        Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                    }
                    editor = activity.positionPrefs.edit(); // Saves the id of the tapped icon
                    editor.putInt("pos", v.getId());
                    editor.commit();
                    break;
                case mapId:
                    if (hasFineLocation() && hasCoarseLocation()) {
                        Log.i("Main", " Good to go!");
                        activity.pendingIntent = new Intent(activity, MapsAct.class);
                        showAdMobInterstitial();
                    } else {
                        try {
                            activity.pendingIntent = null;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        ActivityCompat.requestPermissions(
                                activity, LOCATION_PERMISSIONS,
                                4);
                        Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                    }
                    editor = activity.positionPrefs.edit(); // Saves the id of the tapped icon
                    editor.putInt("pos", v.getId());
                    editor.commit();
                    break;
                case magDetectorId:
                    activity.pendingIntent = new Intent(activity, MagDetectorAct.class);
                    showAdMobInterstitial();
                    break;
                case soundMeterId:
                    if (hasAudioPermission()) {
                        Log.i("Main", " Good to go!");
                        activity.pendingIntent = new Intent(activity, SoundAct.class);
                        showAdMobInterstitial();
                    } else {
                        try {
                            activity.pendingIntent = null;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        ActivityCompat.requestPermissions(
                                activity, AUDIO_PERMISSIONS,
                                3);
                        Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                    }
                    editor = activity.positionPrefs.edit(); // Saves the id of the tapped icon
                    editor.putInt("pos", v.getId());
                    editor.commit();
                    break;
                case vibrometerId:
                    activity.pendingIntent = new Intent(activity, VibrometerAct.class);
                    showAdMobInterstitial();
                    break;
                case stopwatchId:
                    activity.pendingIntent = new Intent(activity, StopAct.class);
                    showAdMobInterstitial();
                    break;

                default:
                    // Ids with no case clear pendingIntent, so an intent left from an earlier tap
                    // is not started again.
                    activity.pendingIntent = null;
                    break;
            }
            // Launch step for cases that filled pendingIntent. Null here means a permission
            // request is pending or the id had no case.
            if (activity.pendingIntent != null) {
                activity.startActivity(activity.pendingIntent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        // Each case fills a map with GRANTED for the permissions it expects and then overwrites
        // entries from the results, so a permission missing from the results counts as granted. An
        // empty grantResults, as after a cancelled request, skips all checks. On a denial it shows
        // a dialog that asks again when a rationale may still be shown, or one that points to app
        // settings when the user chose not to be asked again.
        Map<String, Integer> perms;
        switch (requestCode) {
            case 1:
                perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Example: permissions [WRITE, READ] with results [GRANTED, DENIED] leave
                    // WRITE granted and READ denied, so the else branch below runs.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "All permissions granted");
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        // Explain and ask again, unless "never ask again" was checked
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showPermissionDialog(getResources().getString(R.string.all_perm),
                                    new StoragePermissionRetryListener(this));
                            //user also CHECKED "never ask again"
                        } else {
                            // Both storage permissions are blocked from further prompts. OK opens
                            // this app's details page in system settings, and the second button
                            // finishes the activity.
                            showPermissionDialog(getResources().getString(R.string.all_perm_critical),
                                    new FinishOrSettingsListener(this));
                        }
                    }
                }
                break;
            case 2:
                perms = new HashMap<>();
                // Initialize the map with the camera permission
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for the camera permission
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "All permissions granted");
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        // Explain and ask again, unless "never ask again" was checked
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            showPermissionDialog(getResources().getString(R.string.cam_perm),
                                    new CameraPermissionListener(this));
                            //user also CHECKED "never ask again"
                        } else {
                            showPermissionDialog(getResources().getString(R.string.cam_perm_critical),
                                    new AppSettingsListener(this));
                        }

                    }
                }
                // Separate from the dialog logic above. When the first result is a grant, the tool
                // whose id was saved last is opened (9 flash, 10 mirror, 11 magnifier, 20 heart
                // rate). The granted toast appears even if lastPosition matches none of these.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (lastPosition == 9) {
                        Intent intent = new Intent(AllToolsActivity.this, FlashAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    } else if (lastPosition == 10) {
                        Intent intent = new Intent(AllToolsActivity.this, MirrorAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    } else if (lastPosition == 11) {
                        Intent intent = new Intent(AllToolsActivity.this, MagnifierAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    } else if (lastPosition == 20) {
                        Intent intent = new Intent(AllToolsActivity.this, HeartrateAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    }
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.perm_granted), Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                perms = new HashMap<>();
                // Initialize the map with the audio permission
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for the audio permission
                    if (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "All permissions granted");
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        // Explain and ask again, unless "never ask again" was checked
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                            // Inline version of CameraPermissionListener for audio. OK asks again
                            // under code 3 if the permission is still missing, and the second
                            // button only closes the dialog.
                            showPermissionDialog(getResources().getString(R.string.rec_perm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick (DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    if (!hasAudioPermission()) {
                                                        ActivityCompat.requestPermissions(AllToolsActivity.this, AUDIO_PERMISSIONS, 3);
                                                        Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                                                    }
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            // Inline version of AppSettingsListener. OK opens this app's details
                            // page in settings, where the permission can be turned on by hand.
                            showPermissionDialog(getResources().getString(R.string.rec_perm_critical),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick (DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    Intent intent = new Intent();
                                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // In this case only id 25 opens a tool after the grant.
                    if (lastPosition == 25) {
                        Intent intent = new Intent(AllToolsActivity.this, SoundAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    }
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.perm_granted), Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                perms = new HashMap<>();
                // Initialize the map with all permissions
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "All permissions granted");
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        // Explain and ask again, unless "never ask again" was checked
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            showPermissionDialog(getResources().getString(R.string.loc_perm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick (DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    if (!hasFineLocation() || !hasCoarseLocation()) {
                                                        ActivityCompat.requestPermissions(AllToolsActivity.this, LOCATION_PERMISSIONS, 4);
                                                        Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                                                    }
                                                    break;
                                            }
                                        }
                                    });
                            //user also CHECKED "never ask again"
                        } else {
                            // Both location permissions are blocked from further prompts. OK opens
                            // the app's settings page, and the second button only closes the
                            // dialog.
                            showPermissionDialog(getResources().getString(R.string.loc_perm_critical),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick (DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    Intent intent = new Intent();
                                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Maps 17 to the compass, 19 to the altimeter and 21 to the map.
                    // LOCATION_PERMISSIONS lists fine location first, so grantResults[0] is the
                    // fine location result.
                    if (lastPosition == 17) {
                        Intent intent = new Intent(AllToolsActivity.this, CompassAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    } else if (lastPosition == 19) {
                        Intent intent = new Intent(AllToolsActivity.this, AltimeterAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    } else if (lastPosition == 21) {
                        Intent intent = new Intent(AllToolsActivity.this, MapsAct.class);
                        startActivity(intent);
                        showAdMobInterstitial();
                    }
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.perm_granted), Toast.LENGTH_LONG).show();
                }
                break;
            // Notepad chain. Example: WRITE is denied while READ is not yet granted, so READ is
            // requested under code 11. If READ is then granted, grantResults[0] is GRANTED and the
            // notepad opens. If READ is denied too, permissions[0] is READ, the condition fails
            // and the chain ends.
            case 11:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(AllToolsActivity.this, NotePadAct.class );
                    startActivity(i);
                    showAdMobInterstitial();
                } else {
                    // checkSelfPermission here needs API 23. Code 11 is requested only from the
                    // branches guarded for M and above.
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                            && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 11 );
                    }
                }
                break;
        }
    }

    /**
     * Re-applies the keep-screen-on preference when the activity resumes.
     */
    @Override
    public void onResume () {
        super.onResume();
        applyKeepScreenOn();
    }

    /** Check for permissions and request them if they are not granted. */
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from the settings page opened by the
        // permission dialogs, so storage is requested again there while it is still missing.
        if (hasReadStoragePermission() && hasWriteStoragePermission()) {
            Log.i("Main", " Good to go!");
        } else {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 1);
            Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop writes 0 under "pref_main_activity_mode" in the default preferences, committed
        // synchronously.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("pref_main_activity_mode", 0);
        editor.commit();
    }

    private void setupAdMob() {
        // The ad unit id comes from AdSettings, using a key fetched through SecureEnvironment. The
        // close listener requests a new ad as soon as the shown one is dismissed.
        adMobInterstitial = new FullScreenAd(this);
        adMobInterstitial.setAdUnitId(AdSettings.getAdUnitId(this, SecureEnvironment.a("admob_inter")));
        adMobInterstitial.setAdListener(new AdEventListener() {
            @Override
            public void onAdClosed() {
                loadAdMobInterstitial();
            }
        });
    }

    private void loadAdMobInterstitial() {
        // Skips when setup has not run or an ad is already loaded, so calls from onCreate and from
        // the close listener do not pile up requests.
        if (adMobInterstitial != null && !adMobInterstitial.isLoaded()) {
            adMobInterstitial.loadAd(new AdRequestParams.Builder().build());
        }
    }

    private void showAdMobInterstitial() {
        // Does nothing when ads are disabled, the instance is missing or the ad is still loading.
        // Callers start their tool activity either way.
        if (AdSettings.adsEnabled && adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }
    private int interstitialState = -1; //-1: unavailable or failed; 0: may load; 1: loading
    private void setupFacebookInterstitial() {
        // Set to 0 before the instance is created, so the first loadFacebookInterstitial from
        // onCreate passes its state check.
        interstitialState = 0;
        fbInterstitial = new InterstitialAd(this, AdSettings.getAdUnitId(this, SecureEnvironment.a("fb_inter")));
        // Only onError and onInterstitialDismissed change the state; the other callbacks have
        // empty bodies.
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                // -1 stops loadFacebookInterstitial. Only a dismissal sets the state back to 0, so
                // once an error is reported, this instance starts no further loads.
                interstitialState = -1;
            }

            @Override
            public void b(com.facebook.ads.Ad ad) {
            }

            @Override
            public void c(com.facebook.ads.Ad ad) {
            }

            @Override
            public void d(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Set to 0 first, so the reload on the next line passes the state check.
                interstitialState = 0;
                loadFacebookInterstitial();
            }
        });
    }

    private void loadFacebookInterstitial() {
        // Loads only from state 0 and only when nothing is loaded. The state stays 1 after a
        // successful load, and isAdLoaded then stops duplicate requests.
        if (fbInterstitial != null && !fbInterstitial.isAdLoaded() && interstitialState == 0) {
            fbInterstitial.loadAd();
            interstitialState = 1;
        }
    }

    private void showFacebookInterstitial() {
        // Called from onBackPressed. Does nothing unless ads are enabled and an ad has finished
        // loading.
        if (AdSettings.adsEnabled && fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        }
    }

    private void setupAdMobBanner() {
        // Built only when ads are enabled; otherwise the adMobView container stays empty. The view
        // is given the STANDARD size and a default request, then added to that container.
        if (AdSettings.adsEnabled) {
            BannerAdView adMobBannerView = new BannerAdView(this);
            adMobBannerView.setAdSize(BannerAdSize.STANDARD);
            adMobBannerView.setAdUnitId(AdSettings.getAdUnitId(this, SecureEnvironment.a("admob_banner")));
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.adMobView);
            AdRequestParams adRequest = new AdRequestParams.Builder().build();
            adMobBannerView.loadAd(adRequest);
            layout.addView(adMobBannerView);
        }
    }

    /**
     * Listener for the blocked-camera dialog. OK opens this app's details page through a package:
     * URI built from getPackageName, and the negative button only closes the dialog.
     */
    class AppSettingsListener implements DialogInterface.OnClickListener {
        final AllToolsActivity activity;
        AppSettingsListener(AllToolsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Listener for the camera rationale dialog. OK asks for the camera again under code 2 if it is
     * still missing, which brings the answer back to case 2; the negative button only closes the
     * dialog.
     */
    class CameraPermissionListener implements DialogInterface.OnClickListener {
        final AllToolsActivity activity;
        CameraPermissionListener(AllToolsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick (DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (!hasCameraPermission()) {
                        ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 2);
                        Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                    }
                    break;
            }
        }
    }

    /**
     * Listener for the blocked-storage dialog. OK opens the app's settings page, and the negative
     * button finishes this activity.
     */
    class FinishOrSettingsListener implements DialogInterface.OnClickListener {
        final AllToolsActivity activity;
        FinishOrSettingsListener(AllToolsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    finish();
                    break;
            }
        }
    }

    /**
     * Listener for the storage rationale dialog. OK asks for both storage permissions again under
     * code 1 if either is missing, and the negative button finishes this activity.
     */
    class StoragePermissionRetryListener implements DialogInterface.OnClickListener {
        final AllToolsActivity activity;
        StoragePermissionRetryListener(AllToolsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (!hasReadStoragePermission() || !hasWriteStoragePermission()) {
                        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
                        Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    finish();
                    break;
            }
        }
    }
}
