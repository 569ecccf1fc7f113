/*
 * Runs the tool launcher screen. onCreate fixes the orientation, inflates the grid layout, loads
 * localized strings and icon views into fields, and attaches click listeners that each start one
 * tool activity. Several icons are gated by a tap window kept in the static tapWindowActive and
 * tapCount, so a tap may only arm or reset the window instead of launching; being static, that
 * state is shared by every instance and lasts as long as the process. Tools that need the camera,
 * location or microphone check the runtime permission from API 23 on and request it instead of
 * launching, and the torch, mirror and compass also limit how often they ask through static
 * counters.
 */
package electron.media.pro.allsmarttool.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.abacus.AbacusAct;
import electron.media.pro.allsmarttool.functionality.altimeter.AltimeterAct;
import electron.media.pro.allsmarttool.functionality.calculator.CalculatorAct;
import electron.media.pro.allsmarttool.functionality.compass.CompassAct;
import electron.media.pro.allsmarttool.functionality.dic.TransAct;
import electron.media.pro.allsmarttool.functionality.file.StorList;
import electron.media.pro.allsmarttool.functionality.flash.FlashAct;
import electron.media.pro.allsmarttool.functionality.leveler.LevelerAct;
import electron.media.pro.allsmarttool.functionality.currency.CurrencyAct;
import electron.media.pro.allsmarttool.functionality.magnifier.MagnifierAct;
import electron.media.pro.allsmarttool.functionality.map.MapsAct;
import electron.media.pro.allsmarttool.functionality.mirror.MirrorAct;
import electron.media.pro.allsmarttool.functionality.notepad.NotePadAct;
import electron.media.pro.allsmarttool.functionality.soundmeter.SoundAct;
import electron.media.pro.allsmarttool.functionality.stoptimer.StopAct;
import electron.media.pro.allsmarttool.functionality.pulse.HeartrateAct;
import electron.media.pro.allsmarttool.functionality.vibrometer.VibrometerAct;

/**
 * Launcher activity whose click handlers share the static tap and permission counters below, so
 * all instances of this screen see the same values.
 */
public class Alltools extends AppCompatActivity {

    /**
     * Zero until the first gated tap arms the window, then held at 1. While it is 0, any gated
     * icon only arms the window and launches nothing, so the first gated tap in a fresh process
     * does not open a tool.
     */
    public static int tapWindowActive;

    /**
     * Counts gated taps that launched or asked for permission since the last reset. Gated handlers
     * pass only while it is at most 7, so starting from 0 the ninth consecutive gated tap fails
     * the check and resets it instead of launching.
     */
    public static int tapCount;

    /**
     * Shared by the torch and mirror handlers and bumped each time the camera is found denied: ask
     * number 1 requests, ask 2 is skipped, ask 3 requests, and from 4 on nothing is requested
     * until the process restarts.
     */
    public static int cameraPermissionAsks;

    /**
     * Same rationing as cameraPermissionAsks, but for the compass location request: the first and
     * third denied taps ask, the second and any after the third do not.
     */
    public static int locationPermissionAsks;

    public static Camera cameraHandle = null;

    /**
     * Set back to 0 just before several tool launches.
     */
    private static int launchResetFlag = 0;

    public static int spareCounterF = 0;

    public static int spareCounterG = 0;

    public static int spareCounterH = 0;

    public static int spareCounterI = 0;

    public static int spareCounterJ = 0;

    public static int spareCounterK = 0;

    public static int spareCounterL = 0;

    /**
     * Obtained inside the compass click handler, so it stays null until that icon has been tapped
     * once with the window armed.
     */
    private SensorManager sensorManager;

    /**
     * Filled by findViewById in onCreate; in this class only the seventeen views given click
     * listeners there react to taps.
     */
    private ImageView campassNotyfi,torchotyfi,transNotyfi,abacusNotyfi,altimeterNotyfi,tmapNotyfi,magnifierNotyfi, calculatorNotyfi,soundNotyfi,filemanagerNotyfi,vibroNotyfi,heartrateNotyfi,stopactNotyfi,levelerNotyfi,currencyNotyfi,campass,clipboard,mirrorIcon,watch,levelIcon,converterIcon,cmetalIcon,voiceRecorderIcon,lightIcon,temperatureIcon,barometerIcon,measureMeaseureIcon,speedometerIcon,humidityMeterIcon,protractorIcon,decibelsIcon,altitudeIcon,emfIcon,cameraIcon,heartIcon,lactIcon,latLongIcon,rulerIcon,counterIcon,scribelIcon,colorIcon,rpmIcon,calorieIcon,distanceIcon,vibrometerIcon,microphoneIcon,magnifiIcon,batteryIcon,netspeedIcon,radiationIcon,levelnoti,metalact,tempact,lightacti,presact,measact,speedactim,humiact,protoact,altiact,emfact,heartac,GpsactiIc,rpmc,calc,distc,vibroc,magnic,rdigunc,barcodeActic,TxtRActic,walki,musiccr,cctvcr,wicalls,barcodec,TxtRc,walkic,musicc,cctvc,wicallc;
    /**
     * Localized texts read from resources once in onCreate, so a language change needs the
     * activity to be recreated to show up here.
     */
    private String rateapp,plzratetxt,ratenowtxt,nobtntxt,plzpermistxt,ok_text,perrmisstxty,settingstxt,canceltxt,alltext,cliktwicetxt,trndona,trndn;
    private boolean flag = false;
    /**
     * x counts taps that passed the window check; flash_ck records which handler last reset the
     * window (1 torch, translator, abacus, altimeter or map, 2 compass, 3 notepad, 4 mirror);
     * valde tags the last rationed permission request (1 torch, 2 compass, 3 mirror).
     */
    private int x,flash_ck=0,cam_unused=0,x21=0,valde=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NOSENSOR keeps the screen in the device's natural orientation whatever the sensors
        // report, so the icon grid is not rotated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // The action bar is null when the theme provides none, so the up arrow is only enabled
        // when a bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The layout must be set before the findViewById calls below, otherwise they return null
        // and setOnClickListener throws.
        setContentView(R.layout.activity_alltools1);


        // Texts are fetched through getString so the current locale's translation is used.
        rateapp = getString(R.string.reapp2);
        plzratetxt = getString(R.string.plzrate);
        ratenowtxt = getString(R.string.ratenow);
        nobtntxt = getString(R.string.no);
        plzpermistxt = getString(R.string.popermission);
        ok_text = getString(R.string.ok);
        perrmisstxty = getString(R.string.finapermission);
        settingstxt = getString(R.string.settings);
        canceltxt = getString(R.string.cancel);
        alltext = getString(R.string.app_name);
        cliktwicetxt = getString(R.string.clkttflas);
        trndona = getString(R.string.trnmdataon);
        trndn = getString(R.string.trnondrp);
        // Each lookup must match an id in activity_alltools1; a missing id gives null, and the
        // views that get listeners would then fail in setOnClickListener.
        campassNotyfi = (ImageView) findViewById(R.id.notocampass);
        levelnoti = (ImageView) findViewById(R.id.notolevel);
        metalact = (ImageView) findViewById(R.id.notometal);
        tempact = (ImageView) findViewById(R.id.nototemp);
        lightacti = (ImageView) findViewById(R.id.notolight);
        presact = (ImageView) findViewById(R.id.notopressure);
        measact = (ImageView) findViewById(R.id.notolength);
        humiact = (ImageView) findViewById(R.id.notohumidity);
        protoact = (ImageView) findViewById(R.id.notoprotractor);
        emfact = (ImageView) findViewById(R.id.notoemf);
        heartac = (ImageView) findViewById(R.id.notoheart);
        rdigunc = (ImageView) findViewById(R.id.notogmeter);
        speedactim = (ImageView) findViewById(R.id.notospeed);
        altiact = (ImageView) findViewById(R.id.notoaltitude);
        GpsactiIc = (ImageView) findViewById(R.id.notolatlong);
        rpmc = (ImageView) findViewById(R.id.notorpm);
        calc = (ImageView) findViewById(R.id.notocalories);
        distc = (ImageView) findViewById(R.id.notodistance);
        vibroc = (ImageView) findViewById(R.id.notovibro);
        magnic = (ImageView) findViewById(R.id.notokmph);
        walkic = (ImageView) findViewById(R.id.notowalki);
        musicc = (ImageView) findViewById(R.id.notomusic);
        cctvc = (ImageView) findViewById(R.id.notocctv);
        wicallc = (ImageView) findViewById(R.id.notowicalls);
        barcodec = (ImageView) findViewById(R.id.taskswitchon);
        TxtRc = (ImageView) findViewById(R.id.taskswitchoff);
        torchotyfi = (ImageView) findViewById(R.id.torch);
        transNotyfi = (ImageView) findViewById(R.id.translater);
        abacusNotyfi = (ImageView) findViewById(R.id.abacus);
        altimeterNotyfi = (ImageView) findViewById(R.id.altimeter);
        tmapNotyfi = (ImageView) findViewById(R.id.tmap);
        magnifierNotyfi = (ImageView) findViewById(R.id.magnifier);
        calculatorNotyfi = (ImageView) findViewById(R.id.calculator);
        soundNotyfi = (ImageView) findViewById(R.id.sound);
        filemanagerNotyfi = (ImageView) findViewById(R.id.filemanager);
        vibroNotyfi = (ImageView) findViewById(R.id.vibro);
        heartrateNotyfi = (ImageView) findViewById(R.id.heartrate);
        stopactNotyfi = (ImageView) findViewById(R.id.stopact);
        levelerNotyfi = (ImageView) findViewById(R.id.leveler);
        currencyNotyfi = (ImageView) findViewById(R.id.currencyact);
        campass = (ImageView) findViewById(R.id.campass);
        clipboard = (ImageView) findViewById(R.id.clipboard);
        mirrorIcon = (ImageView) findViewById(R.id.mirror);
        watch = (ImageView) findViewById(R.id.watch);
        levelIcon = (ImageView) findViewById(R.id.level);
        converterIcon = (ImageView) findViewById(R.id.converter);
        cmetalIcon = (ImageView) findViewById(R.id.metal);
        voiceRecorderIcon = (ImageView) findViewById(R.id.recorder);
        lightIcon = (ImageView) findViewById(R.id.light);
        temperatureIcon = (ImageView) findViewById(R.id.temp);
        barometerIcon = (ImageView) findViewById(R.id.pressure);
        measureMeaseureIcon = (ImageView) findViewById(R.id.length);
        speedometerIcon = (ImageView) findViewById(R.id.speed);
        humidityMeterIcon = (ImageView) findViewById(R.id.humidity);
        protractorIcon = (ImageView) findViewById(R.id.protractor);
        decibelsIcon = (ImageView) findViewById(R.id.decibels);
        altitudeIcon = (ImageView) findViewById(R.id.altitude);
        emfIcon = (ImageView) findViewById(R.id.emf);
        cameraIcon = (ImageView) findViewById(R.id.camera);
        heartIcon = (ImageView) findViewById(R.id.heart);
        lactIcon = (ImageView) findViewById(R.id.gmeter);
        latLongIcon = (ImageView) findViewById(R.id.latlong);
        rulerIcon = (ImageView) findViewById(R.id.ruler);
        counterIcon = (ImageView) findViewById(R.id.counter);
        scribelIcon = (ImageView) findViewById(R.id.scribler);
        colorIcon = (ImageView) findViewById(R.id.colordet);
        rpmIcon = (ImageView) findViewById(R.id.rpm);
        calorieIcon = (ImageView) findViewById(R.id.calories);
        distanceIcon = (ImageView) findViewById(R.id.distance);
        vibrometerIcon = (ImageView) findViewById(R.id.vibrometer);
        microphoneIcon = (ImageView) findViewById(R.id.mike);
        magnifiIcon = (ImageView) findViewById(R.id.magnifi);
        batteryIcon = (ImageView) findViewById(R.id.battinfo);
        netspeedIcon = (ImageView) findViewById(R.id.netspeed);
        radiationIcon = (ImageView) findViewById(R.id.radgun);
        barcodeActic = (ImageView) findViewById(R.id.barcode);
        TxtRActic = (ImageView) findViewById(R.id.txtrecog);
        walki = (ImageView) findViewById(R.id.walkitalkie);
        musiccr = (ImageView) findViewById(R.id.musicgroup);
        cctvcr = (ImageView) findViewById(R.id.cctv);
        wicalls = (ImageView) findViewById(R.id.wicalls);
        // Torch icon: gated by the tap window and, from API 23 on, by the camera permission with
        // rationed requests.
        torchotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This test is the exact opposite of the one in the other gated handlers: with the
                // window off or more than 7 counted taps, the tap only resets the window. For
                // example, with tapCount at 8 this tap sets it to 0 and launches nothing, and the
                // next tap launches.
                if (tapCount > 7 || tapWindowActive == 0) {
                    tapCount = 0;
                    tapWindowActive = 1;
                    flash_ck = 1;
                } else {
                    x = x + 1;
                    tapCount++;
                    // Each tap plays the support library fade-in on the tapped icon, with the
                    // duration set to 600 ms.
                    Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                    torchotyfi.startAnimation(va5);
                    va5.setDuration(600);
                    // API 22 and below grant permissions at install time, so the flashlight opens
                    // without a runtime check.
                    if (Build.VERSION.SDK_INT<=22){
                        cam_unused=1;
                        launchResetFlag=0;
                        startActivity(new Intent(Alltools.this, FlashAct.class));
                    }
                    else if (ContextCompat.checkSelfPermission(Alltools.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Asks are counted only while the camera is denied, and the counter is the
                        // one the mirror handler also uses.
                        cameraPermissionAsks++;
                        // With 1 the request is made, with 2 this tap does nothing, with 3 it asks
                        // again, and past 3 the whole block is skipped, so a user who keeps
                        // refusing stops seeing prompts.
                        if (cameraPermissionAsks <= 3) {
                            if (cameraPermissionAsks > 2) {
                                valde = 1;
                                // Request code 2 is also used by the other camera, location and
                                // audio requests in this class; valde is what distinguishes the
                                // torch request.
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                            } else if (cameraPermissionAsks > 1) {

                            } else if (cameraPermissionAsks > 0) {
                                valde = 1;
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                            }
                        }
                    } else {
                        // Camera already granted, so the tool opens directly.
                        cam_unused = 1;
                        launchResetFlag=0;
                        startActivity(new Intent(Alltools.this, FlashAct.class));
                    }
                }
            }
        });

        // Translator icon: gated by the tap window, no permission needed.
        transNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that passes launches the translator; either way the code below then clears
                // the count, so this icon never lets tapCount grow beyond the one increment.
                if (tapCount <= 7 && tapWindowActive != 0) {
                    x = x + 1;
                    tapCount++;
                    Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                    transNotyfi.startAnimation(va5);
                    va5.setDuration(600);
                    startActivity(new Intent(Alltools.this, TransAct.class));
                }
                // Runs after the launch as well, so the count goes back to 0 and the window stays
                // armed on every tap of this icon.
                tapCount = 0;
                tapWindowActive = 1;
                flash_ck=1;
            }
        });
        // Abacus icon: same gating and unconditional reset as the translator.
        abacusNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapCount <= 7 && tapWindowActive != 0) {
                    x = x + 1;
                    tapCount++;
                    Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                    abacusNotyfi.startAnimation(va5);
                    va5.setDuration(600);
                    startActivity(new Intent(Alltools.this, AbacusAct.class));
                }
                tapCount = 0;
                tapWindowActive = 1;
                flash_ck=1;
            }
        });
        // Altimeter icon: gated by the tap window and, from API 23 on, by fine location, with no
        // ask counter.
        altimeterNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapCount <= 7 && tapWindowActive != 0) {
                    x = x + 1;
                    tapCount++;
                    Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                    altimeterNotyfi.startAnimation(va5);
                    va5.setDuration(600);
                    // Each launch branch returns early, which skips the reset below and leaves
                    // tapCount incremented, unlike the translator and abacus.
                    if (Build.VERSION.SDK_INT<=22) {
                        cam_unused = 1;
                        launchResetFlag=0;
                        startActivity(new Intent(Alltools.this, AltimeterAct.class));
                        return;
                    }
                    else if (ContextCompat.checkSelfPermission(Alltools.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Asks again on every denied tap that passes the window; after asking,
                        // execution falls through to the reset below.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                    } else {
                        cam_unused = 1;
                        launchResetFlag=0;
                        startActivity(new Intent(Alltools.this, AltimeterAct.class));
                        return;
                    }
                }
                // Reached when the window check fails or after a permission request, putting the
                // count back to 0.
                tapCount = 0;
                tapWindowActive = 1;
                flash_ck=1;
            }
        });

        // Map icon: same pattern as the altimeter, with fine location checked before MapsAct
        // opens.
        tmapNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapCount <= 7 && tapWindowActive != 0) {
                    x = x + 1;
                    tapCount++;
                    Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                    tmapNotyfi.startAnimation(va5);
                    va5.setDuration(600);
                    // Launching returns before the reset, so a successful map launch keeps the
                    // incremented tapCount.
                    if (Build.VERSION.SDK_INT<=22) {
                        cam_unused = 1;
                        launchResetFlag=0;
                        startActivity(new Intent(Alltools.this, MapsAct.class));
                        return;
                    }
                    else if (ContextCompat.checkSelfPermission(Alltools.this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Denied location triggers a request each time, then the reset below
                        // clears the count.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                    } else {
                        cam_unused = 1;
                        launchResetFlag=0;
                        startActivity(new Intent(Alltools.this, MapsAct.class));
                        return;
                    }
                }
                tapCount = 0;
                tapWindowActive = 1;
                flash_ck=1;
            }
        });
        // Magnifier icon: not gated by the tap window, so every tap either launches or asks for
        // the camera.
        magnifierNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                magnifierNotyfi.startAnimation(va5);
                va5.setDuration(600);
                // On API 22 and below the camera is granted at install, so no check is made.
                if (Build.VERSION.SDK_INT<=22){
                    startActivity(new Intent(Alltools.this, MagnifierAct.class));
                }
                else if (ContextCompat.checkSelfPermission(Alltools.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // No ask counter here, so each tap while the camera is denied shows the
                    // request again.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                } else {
                    startActivity(new Intent(Alltools.this, MagnifierAct.class));
                }
            }
        });

        // Calculator icon: no gating or permission, every tap opens it.
        calculatorNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                calculatorNotyfi.startAnimation(va5);
                va5.setDuration(600);
                startActivity(new Intent(Alltools.this, CalculatorAct.class));
            }
        });

        // Sound meter icon: needs microphone access from API 23 on.
        soundNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                soundNotyfi.startAnimation(va5);
                va5.setDuration(600);
                if (Build.VERSION.SDK_INT<=22){
                    startActivity(new Intent(Alltools.this, SoundAct.class));
                }
                else if (ContextCompat.checkSelfPermission(Alltools.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // The request is repeated on every tap while recording is denied.
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                } else {
                    startActivity(new Intent(Alltools.this, SoundAct.class));
                }
            }
        });
        // File manager icon: opens the storage list on every tap.
        filemanagerNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                filemanagerNotyfi.startAnimation(va5);
                va5.setDuration(600);
                startActivity(new Intent(Alltools.this, StorList.class));
            }
        });
        // Vibrometer icon: opens on every tap, no permission checked here.
        vibroNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                vibroNotyfi.startAnimation(va5);
                va5.setDuration(600);
                startActivity(new Intent(Alltools.this, VibrometerAct.class));
            }
        });

        // Heart rate icon: camera permission is checked with no API-level branch, and the activity
        // only opens once it is granted.
        heartrateNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                heartrateNotyfi.startAnimation(va5);
                va5.setDuration(600);
                if (ContextCompat.checkSelfPermission(Alltools.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                } else {
                    startActivity(new Intent(Alltools.this, HeartrateAct.class));
                }
            }
        });
        // Stopwatch icon: opens on every tap.
        stopactNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                stopactNotyfi.startAnimation(va5);
                va5.setDuration(600);
                startActivity(new Intent(Alltools.this, StopAct.class));

            }
        });
        // Leveler icon: opens on every tap.
        levelerNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                levelerNotyfi.startAnimation(va5);
                va5.setDuration(600);
                startActivity(new Intent(Alltools.this, LevelerAct.class));
            }
        });
        // Currency icon: opens on every tap.
        currencyNotyfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                currencyNotyfi.startAnimation(va5);
                va5.setDuration(600);
                startActivity(new Intent(Alltools.this, CurrencyAct.class));
            }
        });
        // Compass icon: gated by the tap window; location is needed only when the device lacks an
        // orientation sensor.
        campass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the failing case resets the window here (with flash_ck 2); a passing tap
                // leaves tapCount incremented whether it launched or asked.
                if (tapCount <= 7 && tapWindowActive != 0) {
                    x = x + 1;
                    tapCount++;
                    Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                    campass.startAnimation(va5);
                    va5.setDuration(600);
                    // The sensor service is fetched on each passing tap and kept in the
                    // sensorManager field.
                    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                    // With the orientation sensor present the compass opens at once, without any
                    // location check.
                    if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
                        startActivity(new Intent(Alltools.this, CompassAct.class));
                    } else {
                        if (Build.VERSION.SDK_INT<=22){
                            cam_unused=1;
                            launchResetFlag=0;
                            startActivity(new Intent(Alltools.this, CompassAct.class));
                        }
                        else if ((ContextCompat.checkSelfPermission(Alltools.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(Alltools.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                            // First and third denied taps ask, the second and any later ones do
                            // nothing, and the counter is shared only with this handler.
                            locationPermissionAsks++;
                            if (locationPermissionAsks <= 3) {
                                if (locationPermissionAsks > 2) {
                                    valde = 2;
                                    // Asks for both location permissions in one dialog under
                                    // request code 3, which no other handler in this class uses.
                                    requestPermissions(new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    }, 3);
                                } else if (locationPermissionAsks > 1) {

                                } else if (locationPermissionAsks > 0) {
                                    valde = 2;
                                    requestPermissions(new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    }, 3);
                                }
                            }
                        } else {
                            cam_unused = 1;
                            launchResetFlag=0;
                            startActivity(new Intent(Alltools.this, CompassAct.class));
                        }
                    }
                }else {
                    // Reached with the window off or after more than 7 counted taps; it arms or
                    // resets the window and launches nothing.
                    tapCount = 0;
                    tapWindowActive = 1;
                    flash_ck=2;
                }
            }
        });

        // Notepad icon: gated by the tap window, no permission.
        clipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from an armed window at 0, eight taps in a row open the notepad and the
                // ninth only resets the window with flash_ck 3.
                if (tapCount <= 7 && tapWindowActive != 0) {
                    x = x + 1;
                    tapCount++;
                    Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                    clipboard.startAnimation(va5);
                    va5.setDuration(600);
                    cam_unused=1;
                    launchResetFlag=0;
                    startActivity(new Intent(Alltools.this, NotePadAct.class));
                }else {
                    tapCount = 0;
                    tapWindowActive = 1;
                    flash_ck=3;
                }
            }
        });
        // Mirror icon: gated by the tap window and by the camera permission, with rationed
        // requests.
        mirrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapCount <= 7 && tapWindowActive != 0) {
                    x = x + 1;
                    tapCount++;
                    Animation va5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
                    mirrorIcon.startAnimation(va5);
                    va5.setDuration(600);
                    // Pre-API-23 devices open the mirror directly, since permissions there are
                    // granted at install.
                    if (Build.VERSION.SDK_INT<=22){
                        cam_unused=1;
                        launchResetFlag=0;
                        startActivity(new Intent(Alltools.this, MirrorAct.class));
                    }
                    else if (ContextCompat.checkSelfPermission(Alltools.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Uses the same counter as the torch, so the two interleave. For example,
                        // a torch ask sets it to 1 and asks, a mirror tap sets it to 2 and is
                        // skipped, the next torch tap sets it to 3 and asks, and after that
                        // neither icon asks again in this process.
                        cameraPermissionAsks++;
                        if (cameraPermissionAsks <= 3) {
                            if (cameraPermissionAsks > 2) {
                                // valde 3 tags this camera request as the mirror's, since it
                                // shares request code 2 with the torch.
                                valde = 3;
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                            } else if (cameraPermissionAsks > 1) {

                            } else if (cameraPermissionAsks > 0) {
                                valde = 3;
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                            }
                        }
                    } else {
                        // Permission granted, so the mirror opens.
                        cam_unused = 1;
                        launchResetFlag=0;
                        startActivity(new Intent(Alltools.this, MirrorAct.class));
                    }

                }else {
                    // A failing window check resets the count and sets flash_ck to 4 without
                    // launching.
                    tapCount = 0;
                    tapWindowActive= 1;
                    flash_ck=4;
                }
            }
        });
    }
}
