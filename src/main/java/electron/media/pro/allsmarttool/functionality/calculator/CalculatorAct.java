/*
 * Hosts the calculator screen: onCreate reads the default SharedPreferences, applies window
 * settings, inflates the layout and attaches a MainPagerAdapter to the MyPager, opening on page 1.
 * Much of the state lives in public static fields (prefs, display, secondaryDisplay, angleText,
 * mode, appContext, activity, pager) that CalculatorFragment, MyPager and the shake listener read
 * and write directly. For that reason prefs must be assigned in onCreate before any getFlag or
 * getSetting call that reaches it, and setupDisplays must bind the displays before anything uses
 * them. Preferences are read through getFlag and getSetting, which supply a fixed default per key,
 * and written through saveString and saveBoolean. A shake listener, registered only between
 * onResume and onPause, clears the displays or the graphs depending on mode. The main display text
 * survives recreation: onSaveInstanceState saves it and onWindowFocusChanged puts it back.
 */
package electron.media.pro.allsmarttool.functionality.calculator;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;

import unnamed.CalculatorFragment;
import unnamed.GraphFragment;
import unnamed.ShakeDetector;
import unnamed.MainPagerAdapter;

public class CalculatorAct extends AppCompatActivity implements ActionBar.TabListener,
        android.support.v7.app.ActionBar.TabListener {
   /**
    * Titles for the two action bar tabs added in onCreate; the tab callbacks are empty, so the
    * tabs are not tied to pager pages.
    */
   private String[] tabTitles = {"Graph", "Calculator"};
   private MainPagerAdapter pagerAdapter;
   private android.support.v7.app.ActionBar actionBar;
   private ShakeDetector sensorListener;
   private SensorManager sensorManager;
   /**
    * Main input display; null until setupDisplays binds it, then read by onSaveInstanceState,
    * onWindowFocusChanged and the shake listener.
    */
   public static EditText display;
   /**
    * Second display, bound alongside display in setupDisplays and cleared together with it on a
    * shake.
    */
   public static EditText secondaryDisplay;
   /**
    * Shows the angle mode; set from the AngleMode setting in setupDisplays and from the value
    * CalculatorFragment.ChangeAngleMode returns when ChangeAngleMode runs.
    */
   public static TextView angleText;
   /**
    * Default SharedPreferences, assigned in onCreate; every preference read and write below goes
    * through it, and a call that reaches it before onCreate throws NullPointerException.
    */
   public static SharedPreferences prefs;
   /**
    * Set to "Calculator" or "Graph" by MyPager.onPageChanged; the shake listener uses it to choose
    * what to clear, and the starting value matches the page 1 that onCreate opens on.
    */
   public static String mode = "Calculator";
   /**
    * Time in milliseconds of the shake being handled, set at the start of ShakeListener.onShake.
    */
   private long lastShakeTime;
   /**
    * The bundle passed to onCreate, kept until onWindowFocusChanged has restored the display from
    * it and then set to null.
    */
   private Bundle savedState;
   /**
    * Time of the last shake seen while Shake was enabled; it stays 0 until the first one, which
    * makes that first shake only arm the detector.
    */
   private long previousShakeTime = 0;
   /**
    * Set to this activity in onCreate so the static methods applyButtonTextSizes and setupDisplays
    * can reach resources and configuration; it holds whichever instance was created last.
    */
   public static Context appContext;
   /**
    * Set first thing in onCreate; setupDisplays looks up the portrait displays through it and
    * MyPager reads the screen size from its window manager.
    */
   public static Activity activity;
   /**
    * The pager found in onCreate; MyPager reads its current item and adapter through this static
    * field rather than through itself.
    */
   public static MyPager pager;

   /**
    * The support action bar tab callbacks do nothing, so the tabs added in onCreate never move the
    * pager.
    */
   @Override
   public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
   }

   @Override
   public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
   }

   @Override
   public void onTabReselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
   }

   /**
    * Sets pixel text sizes on the calculator keys found in CalculatorFragment.calculatorView,
    * which must already be inflated, or the lookups throw NullPointerException.
    */
   public static void applyButtonTextSizes() {
      final Button b1 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.button1);
      final Button b2 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.button2);
      final Button b3 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.button3);
      final Button b4 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.button4);
      final Button b5 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.button5);
      final Button b6 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.button6);
      final Button b7 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.button7);
      final Button b8 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.button8);
      final Button b9 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.button9);
      final Button b0 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.button0);
      final Button bdecimal = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonDecimalPoint);
      final Button bminus = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonSubtract);
      final Button badd = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonAdd);
      final Button bdivide = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonDivide);
      final Button bmultiply = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonMultiply);
      final Button bsign = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonToggleSign);
      final Button bsto = (Button) CalculatorFragment.calculatorView.findViewById(R.id.sto);
      final Button barcl = (Button) CalculatorFragment.calculatorView.findViewById(R.id.mem);
      final Button bmc = (Button) CalculatorFragment.calculatorView.findViewById(R.id.mc);
      final Button bclear = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonClear);
      final Button bsin = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttontrig);
      final Button bln = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonlog);
      final Button bsqrt = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonsqrt);
      final Button bx2 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonx2);
      final Button bxabsy = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonx);
      final Button bxpowy = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonxy);
      final Button bpc = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonpercent);
      final Button bpi = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonpi);
      final Button bkl1 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonklammer);
      final Button bkl2 = (Button) CalculatorFragment.calculatorView.findViewById(R.id.buttonklammer2);
      final ImageButton bdel = (ImageButton) CalculatorFragment.calculatorView.findViewById(R.id.buttondel);
      int textSize;
      // The memory, clear, function, percent, pi and bracket keys get textSmall whichever way
      // buttonStyle is set, and the digit size starts at textNormal in both branches.
      if (getFlag("buttonStyle")) {
         textSize = R.dimen.textNormal;
         bsto.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         barcl.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bmc.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bclear.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bsin.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bln.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bsqrt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bxabsy.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bxpowy.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bpc.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bpi.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bkl1.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bkl2.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
      } else {
         bsto.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         barcl.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bmc.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bclear.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bsin.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bln.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bsqrt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bxabsy.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bxpowy.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bpc.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bpi.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bkl1.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bkl2.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         textSize = R.dimen.textNormal;
      }
      // Buttonsize overrides the digit size: Small, Normal and Large map to textSmall, textNormal
      // and textBig, and any other stored value keeps textNormal. For example, Large gives the
      // digits, the decimal point and the sign key textBig.
      if (getSetting("Buttonsize").equals("Small")) {
         textSize = R.dimen.textSmall;
      } else if (getSetting("Buttonsize").equals("Normal")) {
            textSize = R.dimen.textNormal;
      } else if (getSetting("Buttonsize").equals("Large") ) {
         textSize = R.dimen.textBig;
      }
      // textSize holds a dimension resource id; getDimension turns it into pixels already scaled
      // for the screen, and COMPLEX_UNIT_PX applies them without a second scaling.
      b1.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      b2.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      b3.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      b4.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      b5.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      b6.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      b7.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      b8.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      b9.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      b0.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      bdecimal.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      bsign.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      // In landscape the operator keys are forced to textSmall
      // whatever size the user chose, and bxabsy switches back to the digit size.
      if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
         bminus.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         badd.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bdivide.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bmultiply.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textSmall));
         bxabsy.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      } else {
         // In portrait the four operators follow the digit size, so with Large they become
         // textBig, while bxabsy keeps the textSmall set earlier.
         bminus.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
         badd.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
         bdivide.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
         bmultiply.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(textSize));
      }
   }

   /**
    * commit writes the value to storage synchronously on the calling thread before returning.
    */
   public static void saveString(String key, String value) {
      Editor edit = prefs.edit();
      edit.putString(key, value);
      edit.commit();
   }

   /**
    * Same as saveString for booleans; used to clear the Help, Help2 and Help3 flags once they have
    * been acted on.
    */
   public static void saveBoolean(String key, boolean value) {
      Editor edit = prefs.edit();
      edit.putBoolean(key, value);
      edit.commit();
   }

   /**
    * Returns the stored boolean for a known key, defaulting to true for Format, Help, Help2, Help3
    * and buttonStyle and to false for the rest; an unlisted key returns false without touching
    * prefs. Keys are compared with ==, which matches the interned string literals the callers
    * pass.
    */
   public static boolean getFlag(String key) {
      boolean flag = false;
      if (key == "Theme") {
         flag = prefs.getBoolean("Theme", false);
      }
      if (key == "Fullscreen") {
         flag = prefs.getBoolean("Fullscreen", false);
      }
      if (key == "ScreenOn") {
         flag = prefs.getBoolean("ScreenOn", false);
      }
      if (key == "Format") {
         flag = prefs.getBoolean("Format", true);
      }
      if (key == "Shake") {
         flag = prefs.getBoolean("Shake", false);
      }
      if (key == "Help") {
         flag = prefs.getBoolean("Help", true);
      }
      if (key == "Help2") {
         flag = prefs.getBoolean("Help2", true);
      }
      if (key == "Help3") {
         flag = prefs.getBoolean("Help3", true);
      }
      if (key == "buttonStyle") {
         flag = prefs.getBoolean("buttonStyle", true);
      }
      return flag;
   }

   /**
    * Returns the stored string for a known key or its default, for example "DEG" for AngleMode,
    * "10" for Rounding and "0" for each memory slot A to E. An unlisted key skips prefs and
    * returns the starting value. Keys are compared with == as in getFlag.
    */
   public static String getSetting(String key) {
      String string = "";
      if (key == "Orientation") {
         string = prefs.getString(key, "NULL");
      }
      if (key == "Vibration") {
         string = prefs.getString(key, "35");
      }
      if (key == "AngleMode") {
         string = prefs.getString(key, "DEG");
      }
      if (key == "Fontsize") {
         string = prefs.getString(key, "Normal");
      }
      if (key == "Buttonsize") {
         string = prefs.getString(key, "Normal");
      }
      if (key == "A" || key == "B" || key == "C" || key == "D" || key == "E") {
         string = prefs.getString(key, "0");
      }
      if(key == "GraphAdding"){
         string = prefs.getString(key,"Always ask");
      }
      if(key == "Rounding"){
         string = prefs.getString(key, "10");
      }
      if(key == "history"){
         string = prefs.getString(key,"15");
      }
      if(key == "AccentColor"){
         string = prefs.getString(key,"Blue");
      }
      return string;
   }

   /**
    * Binds display, secondaryDisplay and angleText and applies the key and display text sizes;
    * appContext, activity and CalculatorFragment.calculatorView must be set first.
    */
   public static void setupDisplays() {
      applyButtonTextSizes();
      // In landscape the views are searched inside the calculator fragment's view, in portrait
      // through the whole activity, so each layout must supply editText1, editText2 and AngleText
      // where they are searched, or the setText below throws.
      if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
         // get display
         display = (EditText) CalculatorFragment.calculatorView.findViewById(R.id.editText2);
         secondaryDisplay = (EditText) CalculatorFragment.calculatorView.findViewById(R.id.editText1);
         angleText = (TextView) CalculatorFragment.calculatorView.findViewById(R.id.AngleText);
      } else {
         // get display
         display = (EditText) activity.findViewById(R.id.editText2);
         secondaryDisplay = (EditText) activity.findViewById(R.id.editText1);
         angleText = (TextView) activity.findViewById(R.id.AngleText);
      }
      angleText.setText(getSetting("AngleMode"));
      // setRawInputType changes the content type without replacing the key listener; the display
      // is then made selectable and given focus.
      display.setRawInputType(InputType.TYPE_CLASS_TEXT);
      display.setTextIsSelectable(true);
      display.requestFocus();
      // Fontsize Small, Normal and Large map to textOpSmall, textOpNormal and textOpBig for both
      // displays; any other value leaves the layout's size.
      if (getSetting("Fontsize").equals("Small")) {
         display.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textOpSmall));
         secondaryDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textOpSmall));
      }
      if (getSetting("Fontsize").equals("Normal")) {
         display.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textOpNormal));
         secondaryDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textOpNormal));
      }
      if (getSetting("Fontsize").equals("Large")) {
         display.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textOpBig));
         secondaryDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.textOpBig));
      }
   }

   /**
    * Has the public void (View) signature Android requires for a layout android:onClick handler,
    * and shows the mode string that CalculatorFragment.ChangeAngleMode returns.
    */
   public void ChangeAngleMode(View view) {
      angleText.setText(CalculatorFragment.ChangeAngleMode());
   }

   /**
    * Must run before setContentView so the fullscreen flag takes effect when the window is laid
    * out. An Orientation setting other than Landscape or Portrait leaves the orientation
    * unlocked.
    */
   public void applyWindowSettings() {
      if (getFlag("Theme")) {
         setTheme(R.style.CalcTheme_Light);
      }
      if (getFlag("Fullscreen")) {
         getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
      }
      if (getSetting("Orientation").equals("Landscape")) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
      if (getSetting("Orientation").equals("Portrait")) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      if (getFlag("ScreenOn")){
         getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
   }

   @Override
   @SuppressWarnings("ResourceAsColor")
   @SuppressLint("NewApi")
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      activity = CalculatorAct.this;
      // setStatusBarColor exists only from API 21, and it takes effect only with
      // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
      if(Build.VERSION.SDK_INT >= 21){
          Window window = this.getWindow();
          window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
          window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
          window.setStatusBarColor(ActivityCompat.getColor(this,R.color.calc_dark));
      }
      // prefs must be assigned before applyWindowSettings, whose getFlag and getSetting calls read
      // it.
      prefs = PreferenceManager.getDefaultSharedPreferences(this);
      applyWindowSettings();
      setContentView(R.layout.calc_main);
      getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
      // Kept so onWindowFocusChanged can restore the display later, once setupDisplays has bound
      // it.
      savedState = savedInstanceState;
      appContext = this;
      pager = (MyPager) findViewById(R.id.calc_pager);
      actionBar = getSupportActionBar();
      pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
      pager.setAdapter(pagerAdapter);
      // Opens on page 1, which MyPager.onPageChanged treats as the calculator page.
      pager.setCurrentItem(1);
      // ViewPager keeps this many pages on each side of the current one alive, so the other pages'
      // fragments are not destroyed while one page is shown.
      pager.setOffscreenPageLimit(3);
      // In standard navigation mode the tabs added below are not shown as tabs.
      actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
      for (String title : tabTitles) {
         actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
      }
      // "sensor" is the value of Context.SENSOR_SERVICE.
      sensorManager = (SensorManager) this.getSystemService("sensor");
      sensorListener = new ShakeDetector();
      // The listener is only built here; it is attached to the accelerometer in onResume.
      sensorListener.setListener(new ShakeListener(this));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.calc_graph, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      // This instance finishes, a new CalculatorAct is started and SettingsActivity is started on
      // top of it. Leaving settings therefore lands on a freshly created calculator whose onCreate
      // reads every preference again.
      case R.id.calc_setup:
         finish();
         startActivity(new Intent(CalculatorAct.this, CalculatorAct.class));
         startActivityForResult(new Intent(getApplicationContext(),
                 SettingsActivity.class), 0);
         return true;
      default:
         return false;
      }
   }

   @Override
   protected void onPause() {
      // Unregistered here and re-registered in onResume, so shake detection only runs in the
      // foreground.
      sensorManager.unregisterListener(sensorListener);
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Accelerometer readings arrive at the SENSOR_DELAY_UI rate; the matching unregister is in
      // onPause.
      sensorManager
              .registerListener(sensorListener,
                      sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
   }

   @Override
   public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
      // Stored under "Display", the key onWindowFocusChanged reads back; display must be bound by
      // now, or this throws.
      savedInstanceState.putString("Display", display.getText().toString());
   }

   /**
    * Framework ActionBar.TabListener callbacks, all empty; the tabs created in onCreate use the
    * support listener methods instead.
    */
   @Override
   public void onTabReselected(ActionBar.Tab tab,
                               android.app.FragmentTransaction fragmentTransaction) {

   }

   @Override
   public void onTabSelected(ActionBar.Tab tab,
                             android.app.FragmentTransaction fragmentTransaction) {

   }

   @Override
   public void onTabUnselected(ActionBar.Tab tab,
                               android.app.FragmentTransaction fragmentTransaction) {

   }

   /**
    * Restores the display text from the saved bundle once, on the first focus change after onCreate. The
    * display must already be bound by setupDisplays, or this throws.
    */
   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);

      // The first focus change clears Help, so getFlag("Help") returns false from then on.
      if (getFlag("Help")) {
         saveBoolean("Help", false);
      }
      if (this.savedState != null) {
         display.setText(this.savedState.getString("Display", ""));
         // updateDisplay runs only when the restored text is non-empty and
         // CalculatorFragment.cursorAtEnd is false.
         if (!CalculatorFragment.cursorAtEnd && !this.savedState.getString(
                 "Display", "").equals("")) {
            CalculatorFragment
                    .updateDisplay(CalculatorAct.display.getText().toString());
         }
         CalculatorAct.display.setSelection(CalculatorAct.display.getText()
                 .length());
         // Clearing savedState makes later focus changes skip the restore.
         this.savedState = null;
      }
   }

   /**
    * Layout onClick handler that opens CalculatorFragment's history dialog.
    */
   public void openHistory(View view) {
      CalculatorFragment.showHistoryDialog();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   /**
    * A shake acts only when Shake is enabled and the previous shake came more than 500 ms earlier;
    * the first shake after creation only records its time. For example, with shakes at 1000, 1300
    * and 2000 ms, the first arms the detector, the second sees a delta of 300 and is ignored, and
    * the third sees 700 and clears. Every shake updates previousShakeTime, whether or not it
    * acted.
    */
   class ShakeListener implements ShakeDetector.OnShakeListener {
      /**
       * The activity whose shake timestamps are updated; onCreate passes the enclosing instance,
       * so these are the same fields the unqualified previousShakeTime reads.
       */
      final CalculatorAct activity;

      ShakeListener(CalculatorAct act) {
         activity = act;
      }

      @Override
      public void onShake() {
         if (getFlag("Shake")) {
            activity.lastShakeTime = System.currentTimeMillis();
            long delta = activity.lastShakeTime - previousShakeTime;
            if (previousShakeTime > 0L && delta > 500L) {
               if (mode.equals("Calculator")) {
                  display.setText("");
                  secondaryDisplay.setText("");
                  Toast.makeText(activity.getApplicationContext(),
                          R.string.calc_toast_display_del, Toast.LENGTH_LONG).show();
               }
               // Graph mode also clears both displays, then resets the graphs through
               // GraphFragment and switches CalculatorFragment.plotMode off.
               if (mode.equals("Graph")) {
                  display.setText("");
                  secondaryDisplay.setText("");
                  GraphFragment.resetGraph();
                  Toast.makeText(activity.getApplicationContext(),
                          R.string.calc_toast_removed_graphs, Toast.LENGTH_LONG).show();
                  CalculatorFragment.plotMode = false;
               }
            }
            activity.previousShakeTime = System.currentTimeMillis();
         }
      }
   }
}
