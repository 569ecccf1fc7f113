/*
 * Runs a list-style unit converter screen: the user types a value on an on-screen keypad and picks
 * a source unit, and every selected unit of the current category is listed with its converted
 * value. onCreate wires the views and listeners. loadUnitsForCategory fills the raw name and rate
 * arrays for a category, and showCategory filters them through selectedFlags into the parallel
 * lists that refreshResult and ResultAdapter read. The category, source unit index and selection
 * flags live in default SharedPreferences; they are written in onStop and after dialog choices,
 * and read back by loadPreferences and loadCategorySettings. The category, unit, favorite, mode
 * and alert dialogs go through the framework showDialog/onCreateDialog mechanism.
 */
package electron.media.pro.allsmarttool.functionality.unitconverter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import electron.media.pro.allsmarttool.R;
import unnamed.CheckListDialog;
import unnamed.Converter;
import unnamed.FlagInfo;
import unnamed.OptionDialog;
import unnamed.ToastUtil;
import unnamed.UnitConversion;
import unnamed.UnitSelectDialog;
import unnamed.WaitDialogThread;

public class UnitConverterActListMode extends Activity {
	private static final String TAG = UnitConverterActListMode.class
			.getSimpleName();

	// user preferences
	private int mCategory = 101;
	/**
	 * Position of the source unit within the filtered lists (mMainUnits and the others), not
	 * within mainUnits. It is stored per category under a key ending in the category code, and
	 * showCategory resets it to 0 when it falls beyond the filtered list.
	 */
	private int mUnitIndex;
	private boolean keepScreenOn = false;
	/**
	 * Holds one entry per element of mainUnits, and showCategory lists only units whose entry is
	 * true. It is persisted as a colon-joined string such as "true:false:true".
	 */
	private boolean[] selectedFlags; // flags to indicate whether the sub unit
										// in subUnits[] is selected. default is
										// true.

	private TextView categoryView;
	private ResultAdapter resultAdapter;

	// input keypad
	private Button unitButton;
	private TextView inputView;
	private Button digit0Button;
	private Button digit1Button;
	private Button digit2Button;
	private Button digit3Button;
	private Button digit4Button;
	private Button digit5Button;
	private Button digit6Button;
	private Button digit7Button;
	private Button digit8Button;
	private Button digit9Button;
	private Button clearAllButton; // clear all
	private ImageButton deleteButton; // delete one digit
	private Button dotButton;
	private Button signButton; // toggle +/-
	private ImageButton downButton; // hide keypad

	private LinearLayout keypadLayout; // keypad
	private LinearLayout categoryLayout; // click to change category
	private ListView resultList; // show result list

	/**
	 * Tracks whether keypadLayout is GONE. toggleKeypad flips it and onKeyUp consults it.
	 */
	private boolean keypadHidden = false;

	private TextView unitView;

	private float dp; // pixels per dp
	private int dpWidth; // width in dp

	/**
	 * Raw keypad text that every conversion reads, kept apart from inputView, which shows a
	 * formatted version. While typing it may be "-0" or end in ".", and the handlers here reset it
	 * to "0" rather than leave it empty.
	 */
	private String inputText = "0"; // input unit value

	private Converter aConverter = new Converter(this);

	private String[] mainUnits; // 单位名数组
	private String[] subUnits; // 缩写单位名

	/**
	 * Conversion factors parallel to mainUnits. showCategory parses them from rateStrings; for
	 * category 301 they are filled directly from the downloaded list.
	 */
	private double[] rates;
	/**
	 * Rate strings parallel to mainUnits, parsed with Double.parseDouble in showCategory. Category
	 * 105 leaves the previous array in place.
	 */
	private String[] rateStrings;
	/**
	 * Filtered lists rebuilt by showCategory with one entry per selected unit, so the same index
	 * addresses the same unit in each; refreshResult fills mResults to match. mRates stays empty
	 * for 105, holds each unit's position in mainUnits for 115, and mFlags is filled only for 301.
	 */
	private ArrayList<Integer> mFlags = new ArrayList<Integer>();
	private ArrayList<String> mMainUnits = new ArrayList<String>();
	private ArrayList<Double> mRates = new ArrayList<Double>();
	private ArrayList<Double> mResults = new ArrayList<Double>();
	private ArrayList<String> mSubUnits = new ArrayList<String>();

	/**
	 * Filled only for category 301. An entry stays 0 when no flag resource name matches the unit
	 * code.
	 */
	private int[] mFlagIds; // flag image resource's ID for subUnits
	/**
	 * Scratch list of candidate flag resources (ID and entry name) searched when matching unit
	 * codes to flags.
	 */
	private ArrayList<FlagInfo> aFlagInfoList = new ArrayList<FlagInfo>();

	private void toggleKeypad() {
		// The animation starts before the visibility change, so the slide plays as the layout
		// appears or disappears. keypadHidden must change in step so onKeyUp and the next toggle
		// act the other way.
		if (keypadHidden) {
			// show keypad
			keypadLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_up_in));
			keypadLayout.setVisibility(View.VISIBLE);
			keypadHidden = false;
		} else {
			// hide keypad
			keypadLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_down_out));
			keypadLayout.setVisibility(View.GONE);
			keypadHidden = true;
		}
	}

	// calculate all results in the list when keypad input changed
	private void refreshResult() {
		Log.d(TAG, "refreshResult()");
		// Results are rebuilt from scratch, so mResults always has exactly mMainUnits.size()
		// entries in the order ResultAdapter reads them.
		mResults.clear();
		for (int i = 0; i < mMainUnits.size(); i++) {
			// Row i converts inputText from the unit at mUnitIndex to unit i. Temperature (105)
			// and 115 go through index-based converter calls (115 with the positions held in
			// mRates); every other category passes the source and target rates from mRates.
			if (mCategory == 105)
				mResults.add(aConverter.convertTemperatureIndexed(inputText,
						mUnitIndex, i));
			else if (mCategory == 115)
				mResults.add(aConverter.convertIndexed(inputText,
						mRates.get(mUnitIndex).intValue(), mRates.get(i).intValue()));
			else
				mResults.add(aConverter.convertRate(inputText,
						mRates.get(mUnitIndex), mRates.get(i)));
		}
		// Redraws the list so every visible row picks up the new values.
		resultAdapter.notifyDataSetChanged();
	}

	// read user preferences
	private void loadPreferences() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The category defaults to 101 on first run. The source unit index is kept per category,
		// e.g. under "pref_converter_category_wheelin_103" for category 103.
		mCategory = prefs.getInt("pref_converter_category", 101);
		mUnitIndex = prefs.getInt("pref_converter_category_wheelin_" + mCategory, 0);
		keepScreenOn = prefs.getBoolean("pref_converter_keep_screen_on", false);

		// The keep-screen-on window flag is set or cleared on every load, so the window always
		// mirrors the stored preference.
		if (keepScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// read user selected sub units string from preferences when category
	// changed.
	private void loadCategorySettings(int Category) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// This is where mCategory switches to the new category, and the source index is read from
		// that category's own key.
		mCategory = Category;
		mUnitIndex = prefs.getInt("pref_converter_category_wheelin_" + Category, 0);
		// Reads the flag string written by savePreferences. With none stored, selectedFlags keeps
		// what it held; onCreate and CategorySelectListener fill it with true before this runs.
		String bitString = prefs.getString(Converter.prefKey(mCategory), null);

		if (bitString != null) {
			String[] bitStringArray;
			bitStringArray = bitString.split(":");
			// Entries beyond the stored string default to true and surplus stored entries are
			// ignored. A list that grew from 3 to 5 units with "true:false:true" stored therefore
			// yields true, false, true, true, true.
			for (int i = 0; i < selectedFlags.length; i++) {
				selectedFlags[i] = (i < bitStringArray.length) ? Boolean
						.parseBoolean(bitStringArray[i]) : true;
			}
		}
	}

	private void savePreferences() {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		// Joins the flags with ':' and no trailing separator, e.g. {true,false,true} gives
		// "true:false:true", the format loadCategorySettings splits.
		String bitString = "";
		for (int i = 0; i < selectedFlags.length; i++) {
			if (i == selectedFlags.length - 1)
				bitString += selectedFlags[i];
			else
				bitString += selectedFlags[i] + ":";
		}

		// Everything is written under the current mCategory, so the index and flags land under
		// that category's keys. commit writes synchronously before the method returns.
		editor.putInt("pref_converter_category", mCategory);
		editor.putInt("pref_converter_category_wheelin_" + mCategory, mUnitIndex);
		editor.putString(Converter.prefKey(mCategory), bitString);
		editor.commit();
	}

	/**
	 * Opens the system chooser for a plain-text share whose text is the body string followed by
	 * the package name string.
	 */
	public void Share(View view2) {
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.subject));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body)
				+ getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));

	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, because the framework rejects feature
		// requests once content has been added.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// On API 21 and later the window draws its own status bar background in the ku_dark color
		// instead of a translucent one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(
					ActivityCompat.getColor(this, R.color.ku_dark));
		}
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
		// Looks up the platform action bar title view by its resource name so its text can be
		// colored white. Toolbar-based action bars have no such view; their dark theme already
		// shows the title in white.
		int titleId = getResources().getIdentifier("action_bar_title", "id",
				"android");
		TextView yourTextView = (TextView) findViewById(titleId);
		if (yourTextView != null)
			yourTextView.setTextColor(Color.WHITE);

		// get the width and height of screen
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenDensity = dm.densityDpi;

		// Pixels for one dp at the current density, e.g. 2.0 at 320 dpi. ResultAdapter multiplies
		// its sizes by this value.
		dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics());
		// Converts the screen width to dp against the 160 dpi baseline, e.g. 1080 px at 480 dpi
		// gives 1080*160/480 = 360 dp. ResultAdapter picks row sizes from this value.
		dpWidth = screenWidth * DisplayMetrics.DENSITY_DEFAULT / screenDensity;
		Log.d(TAG, "dp = " + dp + "   dpWidth = " + dpWidth);

		setContentView(R.layout.unit_converter_act_list_mode);

		// get views
		categoryLayout = (LinearLayout) findViewById(R.id.converter_act_list_mode_ll_category);
		keypadLayout = (LinearLayout) findViewById(R.id.converter_act_list_mode_ll_key_pad);

		categoryView = (TextView) findViewById(R.id.converter_act_list_mode_tv_unit_category);
		resultList = (ListView) findViewById(R.id.converter_act_list_mode_lv_result);

		unitButton = (Button) findViewById(R.id.converter_act_list_mode_btn_unit);
		inputView = (TextView) findViewById(R.id.converter_act_list_mode_tv_input);

		// read user preferences
		loadPreferences();
		loadUnitsForCategory(mCategory);
		Log.d(TAG, "mCategory = " + mCategory);

		// all units are selected by default
		selectedFlags = new boolean[mainUnits.length];
		for (int i = 0; i < selectedFlags.length; i++)
			selectedFlags[i] = true;

		// The adapter reads the filtered lists directly, so it shows nothing until showCategory
		// fills them in onResume.
		resultAdapter = new ResultAdapter(this);
		resultList.setAdapter(resultAdapter);
		resultList.setSelection(mUnitIndex);

		digit0Button = (Button) findViewById(R.id.converter_act_list_mode_btn_0);
		digit1Button = (Button) findViewById(R.id.converter_act_list_mode_btn_1);
		digit2Button = (Button) findViewById(R.id.converter_act_list_mode_btn_2);
		digit3Button = (Button) findViewById(R.id.converter_act_list_mode_btn_3);
		digit4Button = (Button) findViewById(R.id.converter_act_list_mode_btn_4);
		digit5Button = (Button) findViewById(R.id.converter_act_list_mode_btn_5);
		digit6Button = (Button) findViewById(R.id.converter_act_list_mode_btn_6);
		digit7Button = (Button) findViewById(R.id.converter_act_list_mode_btn_7);
		digit8Button = (Button) findViewById(R.id.converter_act_list_mode_btn_8);
		digit9Button = (Button) findViewById(R.id.converter_act_list_mode_btn_9);
		dotButton = (Button) findViewById(R.id.converter_act_list_mode_btn_dot);
		deleteButton = (ImageButton) findViewById(R.id.converter_act_list_mode_btn_del);
		clearAllButton = (Button) findViewById(R.id.converter_act_list_mode_btn_ac);
		signButton = (Button) findViewById(R.id.converter_act_list_mode_btn_sign);
		downButton = (ImageButton) findViewById(R.id.converter_act_list_mode_btn_down);
		unitView = (TextView) findViewById(R.id.txtUnit);

		// set onTouchListeners
		categoryLayout.setOnTouchListener(touchListener);

		// Digits 1 to 9 share digitListener, which switches on the view ID. Digit 0 gets its own
		// handler below, which keeps the typed fraction visible.
		digit2Button.setOnClickListener(digitListener);
		digit1Button.setOnClickListener(digitListener);
		digit3Button.setOnClickListener(digitListener);
		digit4Button.setOnClickListener(digitListener);
		digit5Button.setOnClickListener(digitListener);
		digit6Button.setOnClickListener(digitListener);
		digit7Button.setOnClickListener(digitListener);
		digit8Button.setOnClickListener(digitListener);
		digit9Button.setOnClickListener(digitListener);
		unitButton.setOnTouchListener(touchListener);
		digit0Button.setOnTouchListener(touchListener);
		digit1Button.setOnTouchListener(touchListener);
		digit2Button.setOnTouchListener(touchListener);
		digit3Button.setOnTouchListener(touchListener);
		digit4Button.setOnTouchListener(touchListener);
		digit5Button.setOnTouchListener(touchListener);
		digit6Button.setOnTouchListener(touchListener);
		digit7Button.setOnTouchListener(touchListener);
		digit8Button.setOnTouchListener(touchListener);
		digit9Button.setOnTouchListener(touchListener);
		dotButton.setOnTouchListener(touchListener);
		deleteButton.setOnTouchListener(touchListener);
		clearAllButton.setOnTouchListener(touchListener);
		signButton.setOnTouchListener(touchListener);
		downButton.setOnTouchListener(touchListener);

		// set onClickListeners for buttons
		categoryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onCreateDialog dispatches the dialog IDs: 1 is category, 2 favorites, 3 unit, 0
				// mode, and 4 and 5 are alerts.
				showDialog(1); // category dialog
			}
		});

		unitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(3); // unit dialog
			}
		});

		// Tapping the input value or the down button both toggle the keypad.
		inputView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleKeypad();
			}
		});

		downButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleKeypad();
			}
		});

		digit0Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputText = aConverter.appendDigit(inputText, "0");
				// When the input has a decimal point and is shorter than 12 characters, only the
				// integer part goes through formatValue and the fraction is appended as typed. A
				// value like "2.50" thus keeps its trailing zero on screen, while longer inputs
				// are formatted whole.
				if (inputText.contains(".") && inputText.length() < 12) {
					String[] inputSplit = inputText.split("\\.");
					// For "-0.x" the integer part is "-0", so an explicit minus is put in front of
					// its formatted value.
					if (inputSplit[0].equals("-0")) {
						inputView.setText("-"
								+ aConverter.formatValue(inputSplit[0],
										mCategory) + "." + inputSplit[1]);
					} else {
						inputView
								.setText(aConverter.formatValue(inputSplit[0],
										mCategory) + "." + inputSplit[1]);
					}
				} else
					inputView.setText(aConverter.formatValue(inputText,
							mCategory));

				// Every key handler ends by recomputing all rows from the new inputText.
				refreshResult();
			}
		});

		dotButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A second point is ignored: when inputText already contains ".", only the list
				// refresh happens. "0" becomes "0." through appendDigit and is shown raw.
				if (inputText.equals("0") || inputText.contains(".")) {
					if (inputText.equals("0")) {
						inputText = aConverter.appendDigit(inputText, "0.");
						inputView.setText(inputText);
					}
				} else {
					// For "-0" the point is appended and the text shown raw. For any other value
					// the formatted number is shown with "." added after it.
					if (inputText.equals("-0")) {
						inputText = aConverter.appendDigit(inputText, ".");
						inputView.setText(inputText);
					} else {
						inputText = aConverter.appendDigit(inputText, ".");
						inputView.setText(aConverter.formatValue(inputText,
								mCategory) + ".");
					}
				}

				refreshResult();
			}
		});

		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the last character only when more than one remains. A lone "-" left
				// behind, as from "-5", resets to "0".
				if (inputText.length() > 1) {
					inputText = inputText.substring(0, inputText.length() - 1);
					if (inputText.equals("-")) {
						inputText = "0";
						inputView.setText(aConverter.formatValue(inputText,
								mCategory));
					} else if (inputText.contains(".")
							&& inputText.length() < 12) {
						// Text ending in ".", as "12." after deleting from "12.3", has no fraction
						// part to split off, so the formatted text plus "." is shown instead.
						if (!inputText.substring(inputText.length() - 1)
								.equals(".")) {
							String[] inputSplit = inputText.split("\\.");
							if (inputSplit[0].equals("-0")) {
								inputView.setText("-"
										+ aConverter.formatValue(
												inputSplit[0], mCategory) + "."
										+ inputSplit[1]);
							} else {
								inputView.setText(aConverter.formatValue(
										inputSplit[0], mCategory)
										+ "."
										+ inputSplit[1]);
							}
						} else {
							if (inputText.contains("-0")) {
								inputView.setText("-" + aConverter.formatValue(
										inputText, mCategory)
										+ ".");
							} else {
								inputView.setText(aConverter.formatValue(
										inputText, mCategory) + ".");
							}
						}
					} else {
						// With no point left, "-0" is shown as is and other values go through
						// formatValue.
						if (inputText.equals("-0")) {
							inputView.setText("-0");
						} else {
							inputView.setText(aConverter.formatValue(inputText,
									mCategory));
						}
					}
				} else {
					// A single character other than "0", e.g. "7", becomes "0". "0" itself stays
					// unchanged.
					if (inputText.length() == 1 && !inputText.equals("0")) {
						inputText = "0";
						inputView.setText(aConverter.formatValue(inputText,
								mCategory));
					}
				}
				Log.i(TAG, "inputText = " + inputText);
				refreshResult();
			}
		});

		clearAllButton.setOnClickListener(new ClearListener());

		signButton.setOnClickListener(new SignToggleListener());

	}

	// digit buttons 1-9 append their digit to the input
	OnClickListener digitListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.converter_act_list_mode_btn_1:
				inputText = aConverter.appendDigit(inputText, "1");
				break;
			case R.id.converter_act_list_mode_btn_2:
				inputText = aConverter.appendDigit(inputText, "2");
				break;
			case R.id.converter_act_list_mode_btn_3:
				inputText = aConverter.appendDigit(inputText, "3");
				break;
			case R.id.converter_act_list_mode_btn_4:
				inputText = aConverter.appendDigit(inputText, "4");
				break;
			case R.id.converter_act_list_mode_btn_5:
				inputText = aConverter.appendDigit(inputText, "5");
				break;
			case R.id.converter_act_list_mode_btn_6:
				inputText = aConverter.appendDigit(inputText, "6");
				break;
			case R.id.converter_act_list_mode_btn_7:
				inputText = aConverter.appendDigit(inputText, "7");
				break;
			case R.id.converter_act_list_mode_btn_8:
				inputText = aConverter.appendDigit(inputText, "8");
				break;
			case R.id.converter_act_list_mode_btn_9:
				inputText = aConverter.appendDigit(inputText, "9");
				break;
			}
			inputView.setText(aConverter.formatValue(inputText, mCategory));
			refreshResult();
		}
	};

	// touch listener that never consumes the event
	OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The switch has no effect; only the return value matters. false lets the event
			// continue to the view's click handling.
			switch (v.getId()) {
			case R.id.converter_act_list_mode_btn_0:
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Resets the input to "0" and recomputes every row. The selected units and the source unit
	 * stay as they are.
	 */
	class ClearListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			inputText = "0";
			inputView.setText(aConverter.formatValue(inputText, mCategory));
			Log.i(TAG, "inputText = " + inputText);
			refreshResult();
		}
	}

	class SignToggleListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// A minus is removed by dropping the first character, where this handler puts it. "0"
			// becomes "-0" so the sign survives later digits, and other values get a leading
			// minus, e.g. "12.5" becomes "-12.5".
			if (inputText.contains("-")) {
				inputText = inputText.substring(1, inputText.length());
			} else {
				if (inputText.equals("0")) {
					inputText = "-0";
				} else {
					inputText = "-" + inputText;
				}
			}
			// Display follows the same rules as the delete handler: fraction text kept raw below
			// 12 characters, a trailing point appended after formatting, and "-0" shown literally.
			if (inputText.contains(".") && inputText.length() < 12) {
				if (!inputText.substring(inputText.length() - 1).equals(".")) {
					String[] inputSplit = inputText.split("\\.");
					if (inputSplit[0].equals("-0")) {
						inputView
								.setText("-"
										+ aConverter.formatValue(inputSplit[0],
												mCategory) + "."
										+ inputSplit[1]);
					} else {
						inputView
								.setText(aConverter.formatValue(inputSplit[0],
										mCategory) + "." + inputSplit[1]);
					}
				} else {
					if (inputText.contains("-0")) {
						inputView.setText("-"
								+ aConverter.formatValue(inputText, mCategory)
								+ ".");
					} else {
						inputView.setText(aConverter.formatValue(inputText,
								mCategory) + ".");
					}
				}
			} else {
				if (inputText.equals("-0")) {
					inputView.setText("-0");
				} else {
					inputView.setText(aConverter.formatValue(inputText,
							mCategory));
				}
			}
			Log.i(TAG, "inputText = " + inputText);
			refreshResult();
		}
	}

	// Dialogs
	@Override
	protected Dialog onCreateDialog(int dialogId) {
		// Cases 1, 2 and 3 build and show their own dialog and return null, so the framework
		// caches nothing and each showDialog call rebuilds them from the current lists. Cases 0, 4
		// and 5 return a dialog that the Activity creates once and reuses.
		Resources res = getResources();
		Dialog unitDialog = null;

		switch (dialogId) {
		case 3: // unit selection
			// The unit dialog gets the filtered lists, so the index it reports is a position in
			// mMainUnits, matching mUnitIndex.
			OptionDialog optionDialog = new OptionDialog(new ContextThemeWrapper(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog),
					res.getString(R.string.converter_dlg_list_unit_title),
					mCategory, mMainUnits, mSubUnits, mFlags, mUnitIndex);
			optionDialog.setOnOptionSelectedListener(new UnitSelectListener());
			optionDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					res.getString(R.string.btn_cancel),
					new CancelUnitListener(optionDialog));
			optionDialog.show();
			return null;

		case 1: // category selection

			UnitSelectDialog categoryDialog = new UnitSelectDialog(new ContextThemeWrapper(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog),
					res.getString(R.string.converter_dlg_list_categoty_title),
					mCategory);
			categoryDialog.setOnUnitSelectedListener(new CategorySelectListener());
			categoryDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					res.getString(R.string.btn_cancel),
					new ConverterCancelListener());
			categoryDialog.show();
			return null;

		case 2: // favorite units
			// The favorites dialog works on the full arrays and a copy of selectedFlags, so it
			// can offer units that are currently hidden and Cancel leaves the selection as it was.
			CheckListDialog favoriteDialog = new CheckListDialog(new ContextThemeWrapper(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog),
					res.getString(R.string.converter_dlg_list_favorite_title),
					mCategory, mainUnits, subUnits, mFlagIds, selectedFlags.clone());
			favoriteDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					res.getString(R.string.btn_ok),
					new FavoriteOkListener(favoriteDialog));
			favoriteDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					res.getString(R.string.btn_cancel),
					new CancelFavoriteListener(favoriteDialog));
			favoriteDialog.show();
			return null;

		case 0: // converter mode
			unitDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog))
					.setTitle(R.string.converter_dlg_list_mode_title)
					.setItems(getResources().getStringArray(R.array.converter_mode_list),
							new ModeSelectListener())
					.setNegativeButton(R.string.btn_cancel, new ModeCancelListener())
					.create();
			break;

		case 4: // too few favorites selected
			unitDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog))
					.setTitle(R.string.converter_dlg_alart_favorite_title)
					.setMessage(R.string.converter_dlg_alart_favorite_massage)
					.setPositiveButton(R.string.btn_ok, new FavoriteAlertOkListener())
					.create();
			break;

		case 5: // favorites not available for temperature
			unitDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog))
					.setTitle(R.string.converter_dlg_alart_temperature_title)
					.setMessage(R.string.converter_dlg_alart_temperature_massage)
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// User clicked OK button
								}
							}).create();

			break;
		default:
			unitDialog = null; // error unexpected type of dialog
		}

		return unitDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.unit_con, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While the keypad is hidden, releasing any key shows it again and consumes the event, so
		// that key does nothing else.
		if (keypadHidden) {
			toggleKeypad();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.con_fav:
			// Temperature (105) shows alert dialog 5 instead of the favorites list.
			if (mCategory == 105) {
				showDialog(5);
			} else {
				showDialog(2);
			}
			break;
		case R.id.con_mode:
			showDialog(0); // converter mode
			break;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, which also covers the first display after onCreate.
		showCategory(mCategory);
		Log.i(TAG, "onResume()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saving in onStop keeps the category, source unit and flags across restarts even when no
		// dialog action saved them.
		savePreferences();
		Log.i(TAG, "onStop()");
	}

	/*
	 * Load unit names from string-array depending on user selected category
	 */
	public boolean loadUnitsForCategory(int newCategory) {
		// The first call, from onCreate, loads the saved category, whose unit count sets the
		// initial size of selectedFlags.
			switch (newCategory) {

			case 101:
				mainUnits = getResources().getStringArray(R.array.length_main_unit_list);
				subUnits = getResources().getStringArray(R.array.length_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.length_converting_rate_list);
				break;

			case 102:
				mainUnits = getResources().getStringArray(R.array.area_main_unit_list);
				subUnits = getResources().getStringArray(R.array.area_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.area_converting_rate_list);
				break;

			case 103:
				mainUnits = getResources()
						.getStringArray(R.array.volume_main_unit_list);
				subUnits = getResources()
						.getStringArray(R.array.volume_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.volume_converting_rate_list);
				break;

			case 104:
				mainUnits = getResources()
						.getStringArray(R.array.weight_main_unit_list);
				subUnits = getResources()
						.getStringArray(R.array.weight_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.weight_converting_rate_list);
				break;

			// Temperature has no rate list, so rateStrings keeps its previous array and
			// showCategory skips parsing it for 105.
			case 105:
				mainUnits = getResources().getStringArray(R.array.temp_main_unit_list);
				subUnits = getResources().getStringArray(R.array.temp_sub_unit_list);
				break;

			case 106:
				mainUnits = getResources()
						.getStringArray(R.array.angle_main_unit_list);
				subUnits = getResources()
						.getStringArray(R.array.angle_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.angle_converting_rate_list);
				break;

			case 107:
				mainUnits = getResources()
						.getStringArray(R.array.speed_main_unit_list);
				subUnits = getResources()
						.getStringArray(R.array.speed_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.speed_converting_rate_list);
				break;
			case 108:
				mainUnits = getResources()
						.getStringArray(R.array.number_main_unit_list);
				subUnits = getResources()
						.getStringArray(R.array.number_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.number_converting_rate_list);
				break;
			case 109:
				mainUnits = getResources()
						.getStringArray(R.array.fraction_main_unit_list);
				subUnits = getResources()
						.getStringArray(R.array.fraction_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.fraction_converting_rate_list);
				break;
			case 110:
				mainUnits = getResources()
						.getStringArray(R.array.data_main_unit_list);
				subUnits = getResources()
						.getStringArray(R.array.data_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.data_converting_rate_list);
				break;
			case 111:
				mainUnits = getResources().getStringArray(R.array.pressure_main_unit_list);
				subUnits = getResources().getStringArray(R.array.pressure_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.pressure_converting_rate_list);
				break;
			case 112:
				mainUnits = getResources()
						.getStringArray(R.array.force_main_unit_list);
				subUnits = getResources()
						.getStringArray(R.array.force_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.force_converting_rate_list);
				break;
			case 113:
				mainUnits = getResources().getStringArray(
						R.array.e_current_main_unit_list);
				subUnits = getResources().getStringArray(R.array.e_current_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.e_current_converting_rate_list);
				break;

			case 114:
				mainUnits = getResources()
						.getStringArray(R.array.energy_main_unit_list);
				subUnits = getResources()
						.getStringArray(R.array.energy_sub_unit_list);
				rateStrings = getResources().getStringArray(
						R.array.energy_converting_rate_list);
				break;
			// Fuel has no rate list either; its units convert by position.
			case 115:
				mainUnits = getResources().getStringArray(R.array.fuel_main_unit_list);
				subUnits = getResources().getStringArray(R.array.fuel_sub_unit_list);
				break;
			case 301:
				// Downloaded-rate category: rates are fetched again when the stored date or
				// language differs from today's, and the unit list is then read back from the
				// converter.
				Calendar cal = Calendar.getInstance();
				String lastLanguage, lastDate, today;
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				lastLanguage = prefs.getString("pref_converter_last_language", "en");
				// The default "0" never equals a yyyy-MM-dd date, so the first visit always
				// triggers a download.
				lastDate = prefs.getString("pref_converter_last_download_date", "0");
				today = (String) DateFormat.format("yyyy-MM-dd", cal);
				String loc = getResources().getConfiguration().locale
						.getLanguage();
				// reload the rates once a day or when the language changed
				if ((!lastDate.equals(today)) || (!lastLanguage.equals(loc))) {
					// The wait dialog runs on its own thread, and a 200 ms pause comes between
					// starting it and the download, which runs on the calling thread until it
					// returns.
					WaitDialogThread progThread = new WaitDialogThread(this,
							getString(R.string.converter_waitdlg_load_file));
					progThread.start();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}

					boolean flagw = aConverter.downloadRates(loc);
					WaitDialogThread.dismissAndQuit(progThread);

					// Date and language are recorded only after a successful download, so a failed
					// attempt is retried on the next visit.
					if (flagw) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("pref_converter_last_language", loc);
						editor.putString("pref_converter_last_download_date", today);
						editor.commit();
						Log.d(TAG, "commit()");
					} else {
						ToastUtil.showToast(this, null,
								R.string.converter_toast_download_fail);
					}
				}
				// The unit list is read whether or not the download succeeded. An empty list makes
				// the method return false with a toast and leaves the arrays as they were.
				ArrayList<UnitConversion> aUCC=aConverter.loadUnitList();
				if (aUCC.size() > 0) {
					mainUnits=new String[aUCC.size()];
					subUnits=new String[aUCC.size()];
					rates=new double[aUCC.size()];
					Log.d(TAG, "aUCC.size() = " + aUCC.size());
					aFlagInfoList.clear();
					FlagInfo flagInfo;
					// Fills the three parallel arrays straight from the list, which is why
					// showCategory skips rate parsing for 301.
					for (int i = 0; i < aUCC.size(); i++) {
						mainUnits[i] = aUCC.get(i).name;
						subUnits[i] = aUCC.get(i).code;
						rates[i] = aUCC.get(i).rate;
					}
					// The candidates are the drawables from R.drawable.ch on, up to the first
					// resource ID without one; they are not as many as the units.
					try {
						for (int i = 0; ; i++) {
							flagInfo = new FlagInfo();
							// flag drawables have consecutive resource IDs
							flagInfo.resId = R.drawable.ch + i;
							// Each candidate's resource entry name is kept for matching below.
							flagInfo.name = getResources().getResourceEntryName(
									flagInfo.resId);
							aFlagInfoList.add(flagInfo);
						}
					} catch (Resources.NotFoundException e) {
					}
					mFlagIds = new int[aUCC.size()]; // flag image resource's ID
														// for subUnits
					for (int i = 0; i < aUCC.size(); i++) {
						for (int j = 0; j < aFlagInfoList.size(); j++) {
							if (aFlagInfoList.get(j).name
									.contains ("flag_"
											+ subUnits[i]
													.toLowerCase().trim())) {
								mFlagIds[i] = aFlagInfoList.get(j).resId;
								Log.d(TAG, "flagId[" + i + "] = " + mFlagIds[i] + "   " + aFlagInfoList.get(j).name);
							}
						}
					}
				}else{
					ToastUtil.showToast(this, null,
							R.string.converter_toast_fileload_fail);
					return false;
				}
				break;
			}
		return true;
	}

	/*
	 * show a category depending on user selection
	 */
	public void showCategory(int newCategory) {
		// Loads the saved flags and source index for newCategory first, so the filtering below
		// uses that category's selection. selectedFlags must already match mainUnits in length.
		loadCategorySettings(newCategory);
		Drawable[] image;
		String[] ctStrings = getResources().getStringArray(
				R.array.unit_category_general);
		image = new Drawable[ctStrings.length];
		for (int i = 0; i < image.length; i++) {
			image[i] = getResources().getDrawable(R.drawable.unit_category_length + i);
		}
		// 101 maps to entry 0 and 114 to entry 13 of unit_category_general, 301 to entry 0 of
		// unit_category_currency.
		switch (newCategory / 100 * 100) {
		case 100:
			categoryView.setText(ctStrings[newCategory % 100 - 1]);
			break;
		case 300:
			categoryView.setText(getResources().getStringArray(
					R.array.unit_category_currency)[newCategory % 100 - 1]);
			break;
		}
		Log.d(TAG, "image[category] = " + newCategory);

		// Temperature, 115 and 301 keep their rates as they are. Every other category parses
		// rateStrings afresh.
		if (newCategory != 105
				&& newCategory != 301
				&& newCategory != 115) {
			rates = new double[rateStrings.length];
			for (int i = 0; i < rateStrings.length; i++) {
				rates[i] = Double.parseDouble(rateStrings[i]);
			}

		}

		// collect the selected units
		mMainUnits.clear();
		mSubUnits.clear();
		mRates.clear();
		mFlags.clear();
		// Flags {true,false,true} list units 0 and 2, so filtered position 1 refers to
		// mainUnits[2].
		for (int i = 0; i < selectedFlags.length; i++) {
			if (selectedFlags[i]) {
				mMainUnits.add(mainUnits[i]);
				mSubUnits.add(subUnits[i]);
				if (newCategory != 105) {
					mRates.add(newCategory == 115 ? i : rates[i]);
				}
				if (newCategory == 301) {
					mFlags.add(mFlagIds[i]);
				}
			}
		}

		// If the saved index points past the filtered list, e.g. 4 with only 3 units shown, it
		// falls back to the first unit.
		if (mMainUnits.size() <= mUnitIndex)
			mUnitIndex = 0;
		// Results must be recomputed after the lists are rebuilt, because mResults is indexed like
		// mMainUnits.
		refreshResult();
		unitButton.setText(mSubUnits.get(mUnitIndex));
		unitView.setText(mMainUnits.get(mUnitIndex));
	}

	/**
	 * Builds list rows entirely in code and reads the activity's filtered lists and mResults by
	 * position. getCount follows mMainUnits, so refreshResult must have filled mResults for every
	 * row first.
	 */
	public class ResultAdapter extends BaseAdapter {
		private Context context;

		public ResultAdapter(Context context0) {
			context = context0;
		}

		@Override
		public int getCount() {
			return mMainUnits.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are addressed by position only; getView takes the row data from the activity's
			// lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			LinearLayout rootLayout;
			LinearLayout leftLayout;
			LinearLayout rowLayout;
			ImageView flagView;
			TextView valueView;
			TextView subUnitView;
			TextView mainUnitView;
		}

		/**
		 * Holder of the row being bound, reassigned on each getView call.
		 */
		private ViewHolder holder;

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is built only when the list has none to recycle. A recycled row returns
			// its holder from the tag.
			if (view == null) {
				holder = new ViewHolder();

				int flagHeight;

				// Flag height scales with screen width in dp. A 411 dp wide screen gets 32 dp,
				// which at a density of 2.625 gives (int)(32*2.625) = 84 px.
				if (dpWidth >= 800) { // xlarge screen (above 800dp)
					flagHeight = (int) (52 * dp);
				} else if (dpWidth >= 600) { // large screen (600-800dp)
					flagHeight = (int) (42 * dp);
				} else if (dpWidth >= 400) { // normal screen (400-600dp)
					flagHeight = (int) (32 * dp);
				} else if (dpWidth >= 360) { // 360-400dp
					flagHeight = (int) (32 * dp);
				} else { // small screen (below 360dp)
					flagHeight = (int) (28 * dp);
				}

				holder.mainUnitView = new TextView(context);
				holder.mainUnitView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				holder.mainUnitView.setTextColor(context.getResources().getColor(
						R.color.white));

				holder.flagView = new ImageView(context);
				holder.flagView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, flagHeight));
				holder.flagView.setAdjustViewBounds(true);
				holder.flagView
						.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.flagView.setPadding(0, 0, (int) (5 * dp), 0);

				holder.valueView = new TextView(context);
				holder.valueView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.valueView.setGravity(Gravity.RIGHT);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				// These margins are raw pixels, not scaled by dp.
				params.setMargins(10, 0, 5, 5);

				holder.subUnitView = new TextView(context);
				holder.subUnitView.setLayoutParams(params);
				holder.subUnitView.setGravity(Gravity.CENTER);
				holder.subUnitView
						.setTextColor(context.getResources().getColor(
								R.color.white));

				holder.leftLayout = new LinearLayout(context);
				// The flag-and-value block takes weight 3.05 against 1 for the unit code, so it
				// gets about 3.05/4.05, roughly 75% of the row width.
				holder.leftLayout.setLayoutParams(new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.05f));
				holder.leftLayout.setOrientation(LinearLayout.HORIZONTAL);
				holder.leftLayout.addView(holder.flagView);
				holder.leftLayout.addView(holder.valueView);

				holder.rowLayout = new LinearLayout(context);
				holder.rowLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				holder.rowLayout.setGravity(Gravity.BOTTOM);
				holder.rowLayout.addView(holder.leftLayout);
				holder.rowLayout.addView(holder.subUnitView);

				holder.rootLayout = new LinearLayout(context);
				// The root uses AbsListView.LayoutParams because it is the view handed back to the
				// ListView.
				holder.rootLayout.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.rootLayout.setPadding((int) (10 * dp), 0, 0, 0);
				holder.rootLayout.setOrientation(LinearLayout.VERTICAL);
				holder.rootLayout.setGravity(Gravity.CENTER);
				holder.rootLayout.addView(holder.mainUnitView);
				holder.rootLayout.addView(holder.rowLayout);

				// set text size depending on screen width
				if (dpWidth >= 800) { // xlarge screen (above 800dp)
					holder.mainUnitView.setTextSize(24);
					holder.valueView.setTextSize(40);
					holder.subUnitView.setTextSize(20);
				} else if (dpWidth >= 600) { // large screen (600-800dp)
					holder.mainUnitView.setTextSize(20);
					holder.valueView.setTextSize(36);
					holder.subUnitView.setTextSize(18);
				} else if (dpWidth >= 400) { // normal screen (400-600dp)
					holder.mainUnitView.setTextSize(14);
					holder.valueView.setTextSize(26);
					holder.subUnitView.setTextSize(14);
				} else if (dpWidth >= 360) { // 360-400dp
					holder.mainUnitView.setTextSize(14);
					holder.valueView.setTextSize(26);
					holder.subUnitView.setTextSize(14);
				} else { // small screen (below 360dp)
					holder.mainUnitView.setTextSize(14);
					holder.valueView.setTextSize(24);
					holder.subUnitView.setTextSize(12);
				}

				holder.rootLayout.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String name = mMainUnits.get(position);
			String subName = mSubUnits.get(position);
			// Flags are shown only for 301, the one category for which mFlags is filled. Other
			// rows hide the image so the value takes its space.
			if (mCategory == 301) {
				holder.flagView.setImageResource(mFlags.get(position));
				holder.flagView.setVisibility(View.VISIBLE);
			} else {
				holder.flagView.setVisibility(View.GONE);
			}
			holder.mainUnitView.setText(name);
			holder.subUnitView.setText(subName);
			// Colors are set on every bind, not only when the row is created, so recycled rows
			// look the same as new ones.
			holder.subUnitView.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.mainUnitView.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.mainUnitView.setPadding(0, 10, 0, 0);
			// The double result is turned into a string and passed back through formatValue with
			// the current category.
			holder.valueView
					.setText(aConverter.formatValue(
							String.valueOf(mResults.get(position)), mCategory));
			holder.valueView.setTextColor(context.getResources().getColor(
					R.color.unit_list_gray));
			return holder.rootLayout;
		}
	}

	class UnitSelectListener implements OptionDialog.OnOptionSelectedListener {
		@Override
		public void onOptionSelected(int which) {
			// The chosen index is a filtered-list position. The units are reloaded, the index
			// stored and saved, and the list rebuilt around the new source unit. When loading
			// fails, nothing changes.
			if (loadUnitsForCategory(mCategory)) {
				Log.d(TAG, "which = " + which);

				mUnitIndex = which;
				savePreferences();
				showCategory(mCategory);
			}

		}
	};

	class CancelUnitListener implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			unitDialog.cancel();
		}

		CancelUnitListener(OptionDialog dialog) {
			unitDialog = dialog;
		}

		private final OptionDialog unitDialog;
	};

	class ConverterCancelListener implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	class CategorySelectListener implements UnitSelectDialog.OnUnitSelectedListener {
		@Override
		public void onUnitSelected(int which) {

			// savePreferences runs while mCategory still holds the previous category, so it stores
			// that category's unit index and flags. selectedFlags is then reset to all true for
			// the new unit count, and showCategory replaces it with the new category's saved flags
			// if any exist.
			Log.i("jj", "onUnitSelected: "+which);
			loadUnitsForCategory(which);
			if (loadUnitsForCategory(which)) {
				savePreferences();
				selectedFlags = new boolean[mainUnits.length];
				for (int i = 0; i < selectedFlags.length; i++)
					selectedFlags[i] = true;
				showCategory(which);
			}
		}
	}

	class FavoriteOkListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Counts the checked units. Checking only one leaves checkedCount = 1, which shows alert
			// 4 and leaves the dialog open.
			int checkedCount = 0;
			boolean[] checked = favoriteDialog.getChecked();
			for (boolean flag : checked) {
				if (flag) {
					checkedCount++;
				}
			}
			// at least two units must stay selected
			if (checkedCount > 1) {
				selectedFlags = checked;
				// The new flags are saved before showCategory runs, because loadCategorySettings
				// reloads them from preferences.
				savePreferences();
				loadUnitsForCategory(mCategory);
				showCategory(mCategory);
				favoriteDialog.cancel();
			} else {
				showDialog(4);
			}
		}

		FavoriteOkListener(CheckListDialog dialog) {
			favoriteDialog = dialog;
		}

		private final CheckListDialog favoriteDialog;
	};

	class FavoriteAlertOkListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// user clicks OK
		}
	}

	class CancelFavoriteListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			favoriteDialog.cancel();
		}

		CancelFavoriteListener(CheckListDialog dialog) {
			favoriteDialog = dialog;
		}

		private final CheckListDialog favoriteDialog;
	}

	class ModeSelectListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Save choice in preferences
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(UnitConverterActListMode.this).edit();
			// The mode is stored before switching so the choice is remembered. Choosing 0 starts
			// the wheel-mode activity and closes this one, while 1 keeps the current screen.
			editor.putInt("pref_converter_mode", which);
			editor.commit();

			switch (which) {
			case 0: // wheel mode
				startActivity(new Intent(UnitConverterActListMode.this,
						UnitConverterActWheelMode.class));
				finish();
				break;
			case 1: // list mode, we are already here
				break;
			}
		}
	}

	class ModeCancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// cancel
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
