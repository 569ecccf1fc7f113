/*
 * Runs a unit converter screen with two scrolling wheels, one for the source unit and one for the
 * target unit, plus a numeric keypad. Preferences supply the category and the wheel positions for
 * each category. loadUnits fills the full unit arrays for that category, and setupCategory filters
 * them through selectedFlags into the lists that the wheel adapter and the conversions index.
 * Keypad handlers edit the raw inputText string and write a formatted copy to inputTextView, whose
 * watcher recomputes the output. Wheel listeners update inputIndex or outputIndex and call
 * refreshDisplay, and state goes back to preferences on stop and after dialog changes.
 */
package electron.media.pro.allsmarttool.functionality.unitconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.widget.adapters.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AbstractWheelTextAdapter;
import unnamed.CheckListDialog;
import unnamed.UnitConversion;
import unnamed.Converter;
import unnamed.FlagInfo;
import unnamed.OnWheelChangedListener;
import unnamed.UnitSelectDialog;
import unnamed.WaitDialogThread;
import unnamed.ToastUtil;
import unnamed.AppUtils;

/**
 * Handlers share the fields below; the inner listener classes keep an activity reference but also
 * read and write the outer fields directly.
 */
public class UnitConverterActWheelMode extends Activity{
	private static final String TAG = UnitConverterActWheelMode.class.getSimpleName();
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * that thread; WheelStartThread posts to it.
	 */
	private Handler handler = new RefreshHandler(this);
	private TextView categoryView;
	private ImageView inputFlagView;
	private ImageView outputFlagView;
	private TextView inputTextView;
	private TextView inputMainUnitView;
	private TextView inputSubUnitView;
	private TextView outputTextView;
	private TextView outputMainUnitView;
	private TextView outputSubUnitView;
	private LinearLayout categoryLayout;
	private WheelView inputWheel;
	private WheelView outputWheel;
	/**
	 * Full unit arrays for the current category as loaded by loadUnits; selectedFlags, flagIds and
	 * conversionRates are indexed in parallel with mainUnits.
	 */
	private String[] mainUnits;
	private String[] subUnits;
	private int[] flagIds;
	private double[] conversionRates;
	/**
	 * Rates as resource strings; setupCategory parses them into conversionRates for every category
	 * except 105, 115 and 301.
	 */
	private String[] conversionRateStrings;
	private int category;
	/**
	 * Positions within the filtered unitNames list, not within mainUnits; saved per category under
	 * keys ending in the category number.
	 */
	private int inputIndex;
	private int outputIndex;
	/**
	 * One entry per mainUnits item, where true means the unit appears on the wheels; persisted as
	 * a colon-joined string.
	 */
	private boolean[] selectedFlags;
	/**
	 * Raw typed value, which may be "-0" or end in "."; conversions read this string, while
	 * inputTextView only shows a formatted copy.
	 */
	private String inputText = "0";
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
	private Button swapButton;
	private Button dotButton;
	private ImageButton deleteButton;
	private Button clearAllButton;
	private Button signButton;
	private boolean keepScreenOn = false;
	private Converter converter = new Converter(this);
	/**
	 * Replaced by the pref_converter_wheel_cyclic preference, default false, each time
	 * loadCategorySettings runs.
	 */
	private boolean cyclic = true;
	/**
	 * Filtered lists rebuilt by setupCategory, where position i in each matches wheel row i; rates
	 * stays empty for 105, holds each unit's position in mainUnits for 115, and flagResources is
	 * filled only for 301.
	 */
	private ArrayList<Integer> flagResources = new ArrayList<Integer>();
	private ArrayList<String> unitNames = new ArrayList<String>();
	private ArrayList<Double> rates = new ArrayList<Double>();
	private ArrayList<String> subUnitNames = new ArrayList<String>();
	private ArrayList<FlagInfo> flagInfos = new ArrayList<FlagInfo>();
	/**
	 * Screen width in density-independent pixels, used to pick row sizes in the wheel adapter.
	 */
	private int dpWidth;
	/**
	 * Pixels per dp, used to turn the adapter's dp sizes into pixels.
	 */
	private float dp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is called further down.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
				R.color.colorPrimary)));
		//Display Metrics
		DisplayMetrics dimensions = new DisplayMetrics();		  
		Display display = getWindowManager().getDefaultDisplay();		  
		display.getMetrics(dimensions);		  
		int widthPixels = dimensions.widthPixels;		  
		int densityDpi = dimensions.densityDpi;		  	  
		dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());		  
		// Converts the pixel width to dp: 1080 px at 480 dpi gives 1080 * 160 / 480 = 360.
		dpWidth = widthPixels * DisplayMetrics.DENSITY_DEFAULT / densityDpi;		  
		Log.d(TAG, "dp = " +dp+"   dpWidth = " +dpWidth);
		setContentView(R.layout.unit_converter_act_wheel_mode);
		categoryLayout = (LinearLayout) findViewById(R.id.converter_act_wheel_mode_ll_category);
		categoryView = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_unit_category);
		inputFlagView = (ImageView) findViewById(R.id.converter_act_wheel_mode_iv_input_flag);
		inputTextView = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_input_text);
		inputMainUnitView = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_input_main_unit);
		inputSubUnitView = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_input_sub_unit);
		outputFlagView =(ImageView) findViewById(R.id.converter_act_wheel_mode_iv_out_flag);
		outputTextView = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_output_text);
		outputMainUnitView = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_output_main_unit);
		outputSubUnitView = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_output_sub_unit);
		inputWheel = findWheel(R.id.converter_act_wheel_mode_wheel_input);
		outputWheel = findWheel(R.id.converter_act_wheel_mode_wheel_output);

		// Preferences come first because the category read there picks the arrays; a stored 0 or
		// an unknown category makes loadUnits fall back to 101 and rewrite category.
		loadPreferences();
		loadUnits(category);

		// Sized after loadUnits so it matches mainUnits; every unit starts visible until
		// loadCategorySettings applies the saved selection.
		selectedFlags = new boolean[mainUnits.length];
		for (int i = 0; i < selectedFlags.length; i++) {
			selectedFlags[i] = true; // 表示を行うものはすべてTrue
		}

		//キー配列
		ImageButton favoriteButton = (ImageButton) findViewById(R.id.converter_act_wheel_mode_ib_favorite);
		digit0Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_0);
		digit1Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_1);
		digit2Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_2);
		digit3Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_3);
		digit4Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_4);
		digit5Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_5);
		digit6Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_6);
		digit7Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_7);
		digit8Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_8);
		digit9Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_9);
		dotButton = (Button) findViewById(R.id.converter_act_wheel_mode_btn_dot);
		deleteButton = (ImageButton) findViewById(R.id.converter_act_wheel_mode_btn_del);
		clearAllButton = (Button) findViewById(R.id.converter_act_wheel_mode_btn_ac);
		signButton = (Button) findViewById(R.id.converter_act_wheel_mode_btn_sign);
		swapButton = (Button) findViewById(R.id.converter_act_wheel_mode_btn_swap);

		// touchListener never consumes events, so these registrations leave the click listeners
		// set below in charge.
		categoryLayout.setOnTouchListener(touchListener);
		digit1Button.setOnClickListener(digitListener);
		digit2Button.setOnClickListener(digitListener);
		digit3Button.setOnClickListener(digitListener);
		digit4Button.setOnClickListener(digitListener);
		digit5Button.setOnClickListener(digitListener);
		digit6Button.setOnClickListener(digitListener);
		digit7Button.setOnClickListener(digitListener);
		digit8Button.setOnClickListener(digitListener);
		digit9Button.setOnClickListener(digitListener);
		favoriteButton.setOnTouchListener(touchListener);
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
		swapButton.setOnTouchListener(touchListener);

		// Delays the first rebuild by about 100 ms; the handler then reloads units and runs
		// setupCategory on the UI thread.
		WheelStartThread wheelStartThread = new WheelStartThread(this);
		wheelStartThread.start();

		categoryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});

		favoriteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For category 105 the favorites button shows alert 5 instead of the unit check
				// list.
				if (category == 105) {
					showDialog(5);
				} else {
					showDialog(2);
				}
			}
		});

		// Unlike digits 1 to 9, which go through digitListener and format the whole string, zero
		// splits at the decimal point as below.
		digit0Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//数字を追加
				inputText = converter.appendDigit(inputText, "0");
				// Short decimal input (under 12 characters) is split, so only the integer part
				// goes through formatValue and the fraction is appended as typed: "1234.50" is
				// shown as formatValue("1234") + ".50".
				if ( inputText.contains(".") && inputText.length()<12) { // 小数点を含む場合
					String[] inputDisplayValue = inputText.split("\\.");
					// For a "-0" integer part, the minus is put back in front of the formatted
					// part.
					if(inputDisplayValue[0].equals("-0")) { // 負の符号が付く場合
						inputTextView.setText("-" + converter.formatValue(inputDisplayValue[0], category) + "." + inputDisplayValue[1]);
					}else {
						inputTextView.setText(converter.formatValue(inputDisplayValue[0], category) + "." + inputDisplayValue[1]);
					}
				}else {
					inputTextView.setText(converter.formatValue(inputText, category));
				}
			}
		});

		dotButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//小数点を追加
				if(inputText.equals("0") || inputText.contains(".")) { // "0"または小数点を含む場合
					if(inputText.equals("0")) {inputText = converter.appendDigit(inputText, "0."); inputTextView.setText(inputText); }
				}else if(inputText.equals("-0")){
					inputText = converter.appendDigit(inputText, ".");
					inputTextView.setText(inputText);
				}else {
					inputText = converter.appendDigit(inputText, ".");
					inputTextView.setText(converter.formatValue(inputText, category)+".");
				}
			}
		});

		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//一文字削除
				if ( inputText.length()> 1 ) {
					inputText = inputText.substring(0, inputText.length()-1);
					// A lone "-" left over from deleting the last digit resets the input to "0".
					if (inputText.equals("-")) {
						inputText = "0";
						inputTextView.setText(converter.formatValue(inputText, category));
					}else if ( inputText.contains(".") && inputText.length()<12) { // 小数点を含む場合
						if (!inputText.substring(inputText.length()- 1).equals(".")) {
							String[] inputDisplayValue = inputText.split("\\.");
							if(inputDisplayValue[0].equals("-0")) {
								inputTextView.setText("-" + converter.formatValue(inputDisplayValue[0], category) + "." + inputDisplayValue[1]);
							}else {
								inputTextView.setText(converter.formatValue(inputDisplayValue[0], category) + "." + inputDisplayValue[1]);
							}
						} else {
							if (inputText.contains("-0")){
								inputTextView.setText("-" + converter.formatValue(inputText, category) + ".");
							}else {
								inputTextView.setText(converter.formatValue(inputText, category) + ".");
							}
						}
					} else {
						// "-0" is written directly rather than through formatValue.
						if (inputText.equals("-0")) {
							inputTextView.setText("-0");
						} else {
							inputTextView.setText(converter.formatValue(inputText, category));
						}
					}
				}else if (inputText.length() == 1 && !inputText.equals("0")) { // 入力が1文字の場合
					inputText = "0";
					inputTextView.setText(converter.formatValue(inputText, category));
				}
				Log.i(TAG, "inputText = " + inputText);
			}
		});

		clearAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//　入力した文字すべて消す
				inputText = "0";
				inputTextView.setText(converter.formatValue(inputText, category));
				Log.i(TAG, "inputText = " + inputText);
			}
		});
		
		// The sign and swap listeners are inner classes defined below.
		signButton.setOnClickListener(new SignClickListener(this));
		swapButton.setOnClickListener(new SwapClickListener(this));

		// Each wheel gets a listener that stores the new position and refreshes its side of the
		// display.
		inputWheel.addChangingListener(new InputWheelListener(this));

		outputWheel.addChangingListener(new OutputWheelListener(this));

		// Any change to the shown input triggers a new conversion, so every handler that sets
		// inputTextView also updates the output.
		inputTextView.addTextChangedListener(new InputTextWatcher(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Persists the category, the wheel positions and the selection each time the screen stops.
		savePreferences();
		Log.i(TAG, "onStop()");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the wheels and filtered lists on every resume, rereading the settings for each
		// category through loadCategorySettings.
		setupCategory(category);
		//変換結果を表示		
		//単位選択
		Log.i(TAG, "onResume()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}

	//Handler

	/**
	* ホイール関係の処理をハンドルします。
	*/
	class RefreshHandler extends Handler {
		final UnitConverterActWheelMode activity;

		RefreshHandler(UnitConverterActWheelMode activity) { this.activity = activity; }

		@Override
		public void handleMessage(Message msg) {
			// Any message, whatever its content, reloads the unit arrays and then rebuilds the
			// category; loadUnits runs first because setupCategory reads mainUnits and the rate
			// strings.
			loadUnits(category);
			setupCategory(category);
		}
	}

	/**
	 * Started once from onCreate; it sleeps off the UI thread and then messages the handler, so
	 * the delay never blocks the UI.
	 */
	class WheelStartThread extends Thread {
		final UnitConverterActWheelMode activity;

		WheelStartThread(UnitConverterActWheelMode activity) { this.activity = activity; }
		@Override
		public void run() {
			Log.i(TAG, "WheelStartThread is run()");
			// If the sleep is interrupted, only the stack trace is printed and no message is sent.
			try {Thread.sleep(100);handler.sendMessage(handler.obtainMessage());} catch (InterruptedException e) {e.printStackTrace();}
		}
	}
	//Adapter
	class CategoryWheelAdapter extends AbstractWheelTextAdapter {
		private ViewHolder holder;
		final UnitConverterActWheelMode activity;
		private Context context;


		protected CategoryWheelAdapter(UnitConverterActWheelMode activity, Context context) {
			super(context);
			this.activity = activity;
			this.context = context;
		}

		class ViewHolder {
			final CategoryWheelAdapter adapter;

			public ViewHolder(CategoryWheelAdapter adapter) { this.adapter = adapter; }

			ImageView icon;
			TextView title;
			TextView subtitle;
			LinearLayout column;
			LinearLayout row;
		}

		/**
		 * The row count is the number of visible units, which is the size of the filtered
		 * unitNames list.
		 */
		@Override
		public int getItemsCount() {
			return unitNames.size();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// New rows are built in code, with a title above a horizontal line of icon and
			// subtitle; recycled rows get their holder back from the tag set at the end of this
			// branch.
			if (cachedView == null){
				holder = new ViewHolder(this);
				int height = 0;
				// Icon side length by screen width in dp: 36 dp at 800 and above, 30 dp at 600 and
				// above, 20 dp otherwise; with dpWidth 360 and dp 3 that is 60 px.
				if (dpWidth >= 800) {
					height = (int) (36 * dp);
				} else if (dpWidth >= 600) {
					height = (int) (30 * dp);
				} else if (dpWidth >= 400) {
					height = (int) (20 * dp);
				} else if (dpWidth >= 360) {
					height = (int) (20 * dp);
				} else {
					height = (int) (20 * dp);
				}

				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new ViewGroup.LayoutParams(height,height));
				holder.icon.setAdjustViewBounds(true);
				holder.icon.setScaleType(ScaleType.CENTER_INSIDE);

				holder.title = new TextView(context);
				holder.title.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				holder.title.setTextColor(context.getResources().getColor(R.color.white));
				holder.title.setTextSize(16);
				holder.title.setGravity(Gravity.RIGHT);
				holder.title.setLines(1);

				holder.subtitle = new TextView(context);
				holder.subtitle.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				holder.subtitle.setGravity(Gravity.RIGHT);

				holder.column = new LinearLayout(context);
				LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
				holder.column.setLayoutParams(columnParams);
				holder.column.setOrientation(LinearLayout.HORIZONTAL);
				holder.column.addView(holder.icon);
				holder.column.addView(holder.subtitle);

				holder.row = new LinearLayout(context);
				holder.row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				holder.row.setOrientation(LinearLayout.VERTICAL);
				holder.row.setGravity(Gravity.CENTER);
				holder.row.addView(holder.title);
				holder.row.addView(holder.column);

				// Padding and text size follow the same width buckets; dpWidth 360 gives 3 dp
				// padding (9 px at dp 3) and title size 18, and below 400 the subtitle keeps its
				// default size.
				if (dpWidth >= 800) {
					//行の縦幅を変更
					holder.row.setPadding(0, (int) (15 * dp), 0, (int) (15 * dp));
					//文字サイズ変更
					holder.title.setTextSize(30);
					holder.subtitle.setTextSize(20);
				} else if (dpWidth >= 600) {
					//行の縦幅を変更
					holder.row.setPadding(0, (int) (10 * dp), 0, (int) (10 * dp));
					//文字サイズ変更
					holder.title.setTextSize(25);
					holder.subtitle.setTextSize(18);
				} else if (dpWidth >= 400) {
					//行の縦幅を変更
					holder.row.setPadding(0, (int) (6 * dp), 0, (int) (6 * dp));
					//文字サイズ変更
					holder.title.setTextSize(20);
					holder.subtitle.setTextSize(16);
				} else if (dpWidth >= 360) {
					//行の縦幅を変更
					holder.row.setPadding(0, (int) (3 * dp), 0, (int) (3 * dp));
					//文字サイズ変更
					holder.title.setTextSize(18);
				} else {
					//行の縦幅を変更
					holder.row.setPadding(0, (int) (1 * dp), 0, (int) (1 * dp));
					//文字サイズ変更
					holder.title.setTextSize(15);
				}
				// Storing the holder on the row lets a recycled view skip the construction above.
				holder.row.setTag(holder);
			} else {
				holder = (ViewHolder) cachedView.getTag();
			}
			// Visibility and image are set on every call because a recycled row may have shown
			// another category; only 301 shows flags, and all other categories get
			// R.drawable.nothing.
			if(category == 301){
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
			holder.title.setText(unitNames.get(index));
			holder.subtitle.setText(subUnitNames.get(index));
			if (category == 301){
				holder.icon.setImageResource(flagResources.get(index));
			} else {
				holder.icon.setImageResource(R.drawable.nothing);
			}
			return holder.row;
		}

		/**
		 * Returns null for every index; row content comes only from the view method above.
		 */
		@Override
		protected CharSequence getItemText(int index) {
			return null;
		}
	}
	//Listener
	View.OnClickListener digitListener = new View.OnClickListener () {
		//数字をタップしたときの処理
		@Override
		public void onClick(View id) {
			// Digits 1 to 9 all append through appendDigit, and then the whole inputText is
			// formatted; zero has its own handler in onCreate.
			switch (id.getId()) {
			case R.id.converter_act_wheel_mode_btn_1:
				inputText = converter.appendDigit(inputText, "1");
				break;
			case R.id.converter_act_wheel_mode_btn_2:
				inputText = converter.appendDigit(inputText, "2");
				break;
			case R.id.converter_act_wheel_mode_btn_3:
				inputText = converter.appendDigit(inputText, "3");
				break;
			case R.id.converter_act_wheel_mode_btn_4:
				inputText = converter.appendDigit(inputText, "4");
				break;
			case R.id.converter_act_wheel_mode_btn_5:
				inputText = converter.appendDigit(inputText, "5");
				break;
			case R.id.converter_act_wheel_mode_btn_6:
				inputText = converter.appendDigit(inputText, "6");
				break;
			case R.id.converter_act_wheel_mode_btn_7:
				inputText = converter.appendDigit(inputText, "7");
				break;
			case R.id.converter_act_wheel_mode_btn_8:
				inputText = converter.appendDigit(inputText, "8");
				break;
			case R.id.converter_act_wheel_mode_btn_9:
				inputText = converter.appendDigit(inputText, "9");
				break;
			}
			inputTextView.setText(converter.formatValue(inputText, category));
		}
	};

	/**
	 * Returns false for every view, so touches are never consumed and the click listeners still
	 * fire; the category case does nothing.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch ( v.getId() ) {
			case R.id.converter_act_wheel_mode_ll_category:
				break;
			}
			return false;
		}
	};

	/**
	 * Cancel button of the favorites dialog; it closes the dialog without applying the checked
	 * state.
	 */
	class CancelCheckListener implements DialogInterface.OnClickListener {
		final UnitConverterActWheelMode activity;
		private final CheckListDialog checkDialog;

		CancelCheckListener(UnitConverterActWheelMode activity, CheckListDialog checkDialog) {
			this.activity = activity;
			this.checkDialog = checkDialog;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			checkDialog.cancel();
		}
	};

	class OkCheckListener implements DialogInterface.OnClickListener {
		final UnitConverterActWheelMode activity;
		private final CheckListDialog checkDialog;

		OkCheckListener(UnitConverterActWheelMode activity, CheckListDialog checkDialog) {
			this.activity = activity;
			this.checkDialog = checkDialog;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Applies the selection only when at least two units are checked: three checked saves,
			// reloads and closes, while one checked shows alert 4 without cancelling the check
			// dialog.
			int onNum = 0;
			boolean[] checked = checkDialog.getChecked();
			for (boolean flag : checked) {
				if (flag) {
					onNum ++;
				}
			}
			if (onNum > 1) {
				activity.selectedFlags = checked;
				// Saving must come before setupCategory, which reloads the selection from
				// preferences through loadCategorySettings; unsaved flags would be overwritten
				// there.
				activity.savePreferences();
				activity.loadUnits(category);
				setupCategory(category);
				checkDialog.cancel();
			}else {
				activity.showDialog(4);
			}
		}
	};

	//ホイールの動作を検出
	class InputWheelListener implements OnWheelChangedListener {
		final UnitConverterActWheelMode activity;

		InputWheelListener(UnitConverterActWheelMode activity) { this.activity = activity; }

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			Log.d(TAG, "old = " + oldValue + "  new = " + newValue);
			// Stores the new row position, which indexes unitNames, then redraws the input side
			// and the result.
			activity.inputIndex = newValue;
			refreshDisplay(R.id.converter_act_wheel_mode_wheel_input);
		}
	}

	class OutputWheelListener implements OnWheelChangedListener {
		final UnitConverterActWheelMode activity;

		OutputWheelListener(UnitConverterActWheelMode activity) { this.activity = activity; }

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			Log.d(TAG, "old = " + oldValue + "  new = " + newValue);
			activity.outputIndex = newValue;
			refreshDisplay(R.id.converter_act_wheel_mode_wheel_output);
		}
	}

	/**
	 * Recomputes the output whenever inputTextView changes; it reads the raw inputText field, not
	 * the edited text s.
	 */
	class InputTextWatcher implements TextWatcher {
		final UnitConverterActWheelMode activity;

		InputTextWatcher(UnitConverterActWheelMode activity) { this.activity = activity; }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			double outputValue = 0; // 計算結果を格納する変数
			// Same three-way choice as in refreshDisplay: 105 and 115 convert by unit positions,
			// and every other category converts by the two filtered rates.
			if (activity.category == 105) {
				// 変換物理量が温度の場合(温度の計算は、他とは違う)
				outputValue = converter.convertTemperatureIndexed(
						inputText, inputIndex, outputIndex);
			} else if (activity.category == 115) {
				// 変換物理量が燃費の場合
				outputValue = converter.convertIndexed(inputText,
						rates.get(inputIndex).intValue(), rates.get(outputIndex).intValue());
			} else {
				// それ以外の場合は、変換元と変換先の変換係数から求める
				outputValue = converter.convertRate(
						inputText, rates.get(inputIndex), rates.get(outputIndex));
			}
			// 計算結果を出力
			outputTextView.setText(converter.formatValue(
					String.valueOf(outputValue),
					activity.category));
		}
	}

	class SwapClickListener implements View.OnClickListener{
		final UnitConverterActWheelMode activity;

		SwapClickListener(UnitConverterActWheelMode activity) { this.activity = activity; }

		@Override
		public void onClick(View v) {
			// Passes the current output index to the input wheel and the current input index to
			// the output wheel, each with true.
			activity.inputWheel.setCurrentItem(activity.outputIndex, true);
			activity.outputWheel.setCurrentItem(activity.inputIndex, true);
		}
	}

	class SignClickListener implements View.OnClickListener{
		final UnitConverterActWheelMode activity;

		SignClickListener(UnitConverterActWheelMode activity) { this.activity = activity; }
		//Signボタン(-の符号をつけるためのボタン)をタップしたときの処理
		@Override
		public void onClick(View v) {
			// Toggles a leading minus: any "-" is taken to be the first character and dropped, "0"
			// becomes "-0", and other values get "-" in front, so "12.5" becomes "-12.5".
			if ( activity.inputText.contains("-")) {// 負の符号が含まれている場合
				inputText = inputText.substring(1,inputText.length());

			}else { // 負の符号が含まれていない場合
				if ( activity.inputText.equals("0")) {
					inputText = "-0";
				}else {
					inputText = "-" + inputText;
				}
			}
			// 小数点を含む場合
			if ( activity.inputText.contains(".") && activity.inputText.length()<12) {
				if (!activity.inputText.substring(activity.inputText.length()-1).equals(".")) {
					String[] inputDisplayValue = activity.inputText.split("\\.");
					if(inputDisplayValue[0].equals("-0")) {
						inputTextView.setText("-" + converter.formatValue(inputDisplayValue[0], activity.category) + "." + inputDisplayValue[1]);
					}else {
						inputTextView.setText(converter.formatValue(inputDisplayValue[0], activity.category) + "." + inputDisplayValue[1]);
					}
				} else {
					if (activity.inputText.contains("-0")){
						activity.inputTextView.setText("-" + converter.formatValue(activity.inputText, activity.category) + ".");
					}else {
						activity.inputTextView.setText(converter.formatValue(activity.inputText, activity.category) + ".");
					}
				}
			}else {
				if (activity.inputText.equals("-0")) {
					activity.inputTextView.setText("-0");
				} else {
					activity.inputTextView.setText(converter.formatValue(activity.inputText, activity.category));
				}
			}
			Log.i(TAG, "inputText = " + activity.inputText);
		}
	}
	//Dialog
	class UnitSelectListener implements UnitSelectDialog.OnUnitSelectedListener {
		final UnitConverterActWheelMode activity;

		UnitSelectListener(UnitConverterActWheelMode activity) { this.activity = activity; }

		@Override
		public void onUnitSelected(int selectedCategory) {
			// A false result from loadUnits, returned for 301 when no unit data is available,
			// leaves the category and the selection unchanged.
			if (loadUnits(selectedCategory)) {
				activity.savePreferences();
				// A newly chosen category starts with an all-true selection sized to its units;
				// loadCategorySettings inside setupCategory then lays any saved selection for that
				// category over it.
				activity.selectedFlags = new boolean[mainUnits.length];
				for ( int i = 0; i < activity.selectedFlags.length; i++ ) {
					activity.selectedFlags[i] = true; // 新規選択カテゴリーに於いて表示を行うものはすべてTrue
				}
					setupCategory(selectedCategory);
			}
		}
	}

	class ModeClickListener implements DialogInterface.OnClickListener {
		final UnitConverterActWheelMode activity;

		ModeClickListener(UnitConverterActWheelMode activity) { this.activity = activity; }

		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = preferences.edit();
			// Stores the chosen list position as the mode; position 1 replaces this screen with
			// UnitConverterActListMode, and any other position stays here.
			editor.putInt("pref_converter_mode", which);
			editor.commit();
			if (which == 1) {
				Intent intent = new Intent(activity, UnitConverterActListMode.class);
				startActivity(intent);
				activity.finish();
			}
		}
	}

	class NoOpCancelListener implements DialogInterface.OnClickListener {
		final UnitConverterActWheelMode activity;

		NoOpCancelListener(UnitConverterActWheelMode activity) { this.activity = activity; }

		@Override
		public void onClick(DialogInterface dialog, int which) { } // 基本的に該イベントは何もしない
	}
	
	/**
	 * ホイール部分の設定を行います。
	 * 
	 * @param wheel セットアップ対象となるホイール。
	 * @param wheelLayoutId ホイールビューのレイアウトIDです。
	 * @param unitIndex ホイールに初期に表示するインデックス。
	 */
	private void setupWheel(WheelView wheel, int wheelLayoutId, int unitIndex) {
		int height2 = 0;
		int width2 = 0;
		// Shows 3 rows when the version name contains "AF", otherwise 4.
		int visibleItems = 0;
		// ディスプレイのサイズを取得します。
		DisplayMetrics dimensions = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dimensions);
		height2 = dimensions.heightPixels;
		width2 = dimensions.widthPixels;

		// バージョン名により表示アイテム数を変更します。
		visibleItems = AppUtils.getVersionName(
				this).contains("AF") ? 3
						: 4;

		// wheelの設定を行います。
		WheelView wheelView = findWheel(wheelLayoutId);
		// The wheel is looked up again by id and gets a new adapter, so its rows reflect the lists
		// setupCategory just rebuilt.
		wheelView.setViewAdapter(new CategoryWheelAdapter(this, this));
		// cyclic was read from preferences by loadCategorySettings just before.
		wheelView.setCyclic(cyclic);
		wheelView.setVisibleItems(visibleItems);

		// 入力された値を初期表示
		wheelView.setCurrentItem(unitIndex, true);
	}

	/**
	 * Preferenceから各種設定を読み込みます。
	 */
	private void loadPreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing category reads as 0, which loadUnits turns into 101.
		category = preferences.getInt(
				"pref_converter_category", 0);
		// Wheel positions are stored per category, so each category keeps its own pair.
		inputIndex = preferences.getInt("pref_converter_category_wheelin_" 
				+ category, 0);
		outputIndex = preferences.getInt("pref_converter_category_wheelout_" 
				+ category, 0);
		// The keep-screen-on preference is applied to the window right away, in both directions.
		keepScreenOn = preferences.getBoolean(
				"pref_converter_keep_screen_on", false);
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 設定値をPreferenceに保存します。
	 */
	private void savePreferences() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		String selectedList = "";
		// Joins the flags with ":" and no trailing separator, so [true, false, true] is stored as
		// "true:false:true".
		for (int i = 0; i < selectedFlags.length; i++) {
			if (i == selectedFlags.length - 1) {
				selectedList += selectedFlags[i];
			} else {
				selectedList += selectedFlags[i] + ":";
			}
		}
		editor.putInt("pref_converter_category", category);
		editor.putInt("pref_converter_category_wheelin_" 
				+ category, inputIndex);
		editor.putInt("pref_converter_category_wheelout_" 
				+ category, outputIndex);
		// The key comes from Converter.prefKey, the same call loadCategorySettings
		// uses to read it back.
		editor.putString(Converter.prefKey(category), selectedList);
		editor.commit();
	}
	
	/**
	 * ホイールオブジェクトを取得します。
	 * 
	 * @param wheelId ホイールID。
	 * @return 対象となるホイールのWheelView。
	 */
	private WheelView findWheel(int wheelId) {
		WheelView unitWheel = (WheelView) findViewById(wheelId);
		return unitWheel;
	}
	
	/**
	 * 各カテゴリタイプごとの選択状態を読込み変数に格納します。
	 * 
	 * @param settingCategory 設定対象のカテゴリID。
	 */
	private void loadCategorySettings(int settingCategory) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Sets category and both indexes from the per-category keys, defaulting to 0.
		category = settingCategory;
		inputIndex = prefs.getInt("pref_converter_category_wheelin_" 
				+ settingCategory, 0);
		outputIndex = prefs.getInt("pref_converter_category_wheelout_"
				+ settingCategory, 0);
		cyclic = prefs.getBoolean("pref_converter_wheel_cyclic", false);
		String savedSelectionNameStr = Converter.prefKey(category);
		// 選択項目の保存されている文字列
		String savedSelectionStr = prefs.getString(savedSelectionNameStr,
				null);
		// Without a saved string, the current selectedFlags are kept as they are.
		if (savedSelectionStr != null) {
			String[] flags = savedSelectionStr.split(":");

			// Parses the stored flags by position; missing entries become true, so "true:false"
			// with four units gives true, false, true, true, and extra stored entries are ignored.
			for (int i = 0; i < selectedFlags.length; i++) {
				if (i < flags.length) {
					selectedFlags[i] = Boolean.parseBoolean(flags[i]);
				} else {
					selectedFlags[i] = true;
				}
			}
		}
	}
	
	/**
	 * Updates the labels and flags for one side, or for both when given any other id such as 0,
	 * then recomputes the result from inputText; the indexes must already be valid for the
	 * filtered lists.
	 */
	public void refreshDisplay(int wheel) {
		switch( wheel ) {
		case R.id.converter_act_wheel_mode_wheel_input:
			// inputWheelの数値が変更された。それに伴い入力部分の各表示を変更
			inputMainUnitView.setText(unitNames.get(inputIndex));
			inputSubUnitView.setText(subUnitNames.get(inputIndex));
			// Flags are shown only for 301; other categories hide the view and set it to
			// R.drawable.nothing.
			if (category != 301) {
				inputFlagView.setVisibility(View.GONE); 
				inputFlagView.setImageResource(R.drawable.nothing);
			} else {
				inputFlagView.setVisibility(View.VISIBLE);
				inputFlagView.setImageResource(flagResources.get(inputIndex));
			}
			break;
		case R.id.converter_act_wheel_mode_wheel_output:
			// outputWheelの数値が変更された。それに伴い出力部分の各表示を変更
			outputMainUnitView.setText(unitNames.get(outputIndex));
			outputSubUnitView.setText(subUnitNames.get(outputIndex));
			if (category != 301) {
				outputFlagView.setVisibility(View.GONE);
				outputFlagView.setImageResource(R.drawable.nothing);
			} else {
				outputFlagView.setVisibility(View.VISIBLE);
				outputFlagView.setImageResource(flagResources.get(outputIndex));
			}
			break;
		default:
			inputMainUnitView.setText(unitNames.get(inputIndex));
			inputSubUnitView.setText(subUnitNames.get(inputIndex));
			outputMainUnitView.setText(unitNames.get(outputIndex));
			outputSubUnitView.setText(subUnitNames.get(outputIndex));
			if (category != 301) {
				inputFlagView.setVisibility(View.GONE);
				outputFlagView.setVisibility(View.GONE);
				inputFlagView.setImageResource(R.drawable.nothing);
				outputFlagView.setImageResource(R.drawable.nothing);
			} else {
				inputFlagView.setVisibility(View.VISIBLE);
				outputFlagView.setVisibility(View.VISIBLE);
				inputFlagView.setImageResource(flagResources.get(inputIndex));
				outputFlagView.setImageResource(flagResources.get(outputIndex));
			}
			break;
		}
		// 計算結果を保持する変数
		double outputValue = 0;
		// Category 105 uses convertTemperatureIndexed and 115 uses convertIndexed, both by unit position;
		// every other category converts with the filtered rates at the two positions.
		if (category == 105) {
			// 変換物理量が温度の場合(温度の計算は、他とは違う)
			outputValue = converter.convertTemperatureIndexed(
					inputText, inputIndex, outputIndex);
		} else if (category == 115) {
			// 変換物理量が燃費の場合
			outputValue = converter.convertIndexed(inputText,
					rates.get(inputIndex).intValue(), rates.get(outputIndex).intValue());
		} else {
			// それ以外の場合は、変換元と変換先の変換係数から求める
			outputValue = converter.convertRate(
					inputText, rates.get(inputIndex), rates.get(outputIndex));
		}
		// 計算結果を出力
		outputTextView.setText(converter.formatValue(String.valueOf(outputValue),
				category));
	}

	/**
	 * ホイールに関するもろもろの設定を行います。
	 * 
	 * @param setupCategory 設定対象となる変換カテゴリ。
	 */
	public void setupCategory(int setupCategory) {
		// 各カテゴリにおける設定値の読込
		loadCategorySettings(setupCategory);
		// カテゴリ名の配列__カテゴリ名を入れる為の配列
		String[] categories = getResources().getStringArray(R.array.unit_category_general);
		// カテゴリを象徴するイメージ__複数種類のイメージを変数に格納する為の規定
		Drawable[] image = new Drawable[categories.length];
		// Rounds down to the hundred to pick a group: 107 gives 100 and label index 107 % 100 - 1
		// = 6 in unit_category_general; 301 gives entry 0 of unit_category_currency.
		switch (setupCategory / 100 * 100) {
		case 100:
			categoryView.setText(categories[setupCategory % 100 - 1]);
			break;
		case 300:
			categoryView.setText(getResources().getStringArray(R.array.unit_category_currency)[setupCategory % 100 - 1]);
			break;
		}
		Log.d(TAG, "image[category] = " + setupCategory);

		// 105 and 115 load no rate strings, and 301 already got conversionRates from loadUnits, so
		// only the other categories parse here.
		if (setupCategory != 105 && setupCategory != 115 && setupCategory != 301) {
			// 変換係数を文字列で持つカテゴリの場合のみ数値に変換する
			// 保持した変換係数を格納する配列
			conversionRates = new double[conversionRateStrings.length];
			//　Stringの変数に入っている変換係数を変数に格納
			for ( int i = 0; i < conversionRateStrings.length; i++ ) {
				conversionRates[i] = Double.parseDouble(conversionRateStrings[i]);
			}
		}

		// Rebuilds the filtered lists from the full arrays, so wheel row i maps to the i-th
		// selected unit.
		unitNames.clear();
		subUnitNames.clear();
		rates.clear();
		flagResources.clear();
		for ( int i = 0; i < selectedFlags.length; i++ ) {
			if ( selectedFlags[i] ) {
				unitNames.add(mainUnits[i]);
				subUnitNames.add(subUnits[i]);
				// rates skips 105, whose units cannot be hidden; 115 converts by unit position.
				if (setupCategory != 105) {
					rates.add(setupCategory == 115 ? i : conversionRates[i]);
				}if (setupCategory == 301) {
					flagResources.add(flagIds[i]);
				}
			}
		}
		// Both positions are reset together when either one falls outside the list: with 3 visible
		// units and a saved input index of 5, both become 0.
		if (unitNames.size() <= inputIndex || unitNames.size() <= outputIndex) { //前回選んでいた単位が表示単位配列の範囲外にいた場合
			inputIndex = outputIndex = 0; //　inputIndex=outputIndex = 0に設定
		}
		// ホイールを各種設定し初期表示 
		setupWheel(inputWheel, R.id.converter_act_wheel_mode_wheel_input,inputIndex);
		setupWheel(outputWheel, R.id.converter_act_wheel_mode_wheel_output,outputIndex);
		refreshDisplay(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu amenu) {
		boolean result = super.onCreateOptionsMenu(amenu);
		// Adds the settings item (id 0) and the mode item (id 1).
		MenuItem item1 = amenu.add(0, 0, 0, R.string.menu_setup);
		item1.setIcon(R.drawable.ic_action_settings);
		amenu.add(0, 1, 0, R.string.converter_dlg_list_mode_title);

		if (!AppUtils.getVersionName(this).contains("T")) {
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// 選択されたメニュー項目を判定
		switch (item.getItemId()) {

		// Item 0 opens UnitConverterSetupAct for a result; false is returned for every item.
		case 0:
			Intent prefIntent = new Intent(this, UnitConverterSetupAct.class);
			startActivityForResult(prefIntent, 0);
			break;
		case 1:
			showDialog(0);
			break;
		case 4:
			final String QUERY = "Example Apps";
			final String PREFIX = "market://search?q=pub:";
			Intent penIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PREFIX
					+ QUERY));
			startActivity(penIntent);
			break;
		}
		return false;
	}
	//Dialog 

	/**
	 * このアクティビティで利用されるダイアログを生成します。
	 */
	protected Dialog onCreateDialog(int id) {
		// Cases 1 and 2 build and show their dialogs directly and leave dialog null; the other
		// cases return the built dialog for the framework to show.
		Dialog dialog = null;
		// ユーザーのロケールからリソースを取得します。
		Resources res = getResources();
		switch (id) {
		// Mode list with items from converter_mode_list, handled by ModeClickListener.
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.converter_dlg_list_mode_title);
			builder.setItems(
					getResources().getStringArray(R.array.converter_mode_list),
					new ModeClickListener(this));
			builder.setNegativeButton(R.string.btn_cancel, new NoOpCancelListener(this));
			dialog = builder.create();
			break;
		// Category picker opened at the current category; a choice goes to UnitSelectListener, and
		// Cancel does nothing.
		case 1:
			UnitSelectDialog unitDialog = new UnitSelectDialog(this, res
					.getString(R.string.converter_dlg_list_categoty_title),
					category);
			unitDialog.setOnUnitSelectedListener(new UnitSelectListener(this));
			unitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, res
					.getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
			unitDialog.show();
			break;
		// Favorites check list built from the full unit arrays and a copy of selectedFlags; the
		// OK and Cancel listeners both keep this dialog so they can read and close it.
		case 2:
			CheckListDialog checkDialog = new CheckListDialog(
					this,res
					.getString(R.string.converter_dlg_list_favorite_title),
					category,
					mainUnits,subUnits,flagIds,
					selectedFlags.clone());
			checkDialog.setButton(DialogInterface.BUTTON_POSITIVE, res
					.getString(R.string.btn_ok),
					new OkCheckListener(this, checkDialog));
			checkDialog.setButton(DialogInterface.BUTTON_NEGATIVE, res
					.getString(R.string.btn_cancel),
					new CancelCheckListener(this, checkDialog));
			checkDialog.show();
			break;
		// Alert shown by OkCheckListener when fewer than two units are checked.
		case 4:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.converter_dlg_alart_favorite_title)
					.setMessage(R.string.converter_dlg_alart_favorite_massage)
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		// Alert shown in place of the favorites list when the category is 105.
		case 5:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.converter_dlg_alart_temperature_title)
					.setMessage(R.string.converter_dlg_alart_temperature_massage)
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		}
		return dialog;
	}
	/**
	 * 選択された単位によってunits[]の中身を変更します。
	 * 
	 * @param settingCategory 対象となるカテゴリID。
	 * @return カテゴリーに対する単位設定が行われた場合はtrue、それ以外の場合はfalse。
	 */
	public boolean loadUnits(final int settingCategory) {
		// Fills mainUnits, subUnits and, for rate categories, conversionRateStrings without
		// touching selectedFlags; setupCategory later turns these into the wheel lists.
		switch( settingCategory ) {
		case 101:
			// 長さ		
			mainUnits = getResources().getStringArray(R.array.length_main_unit_list);
			subUnits = getResources().getStringArray(R.array.length_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.length_converting_rate_list);
			break;
		case 102:
			// 面積		
			mainUnits = getResources().getStringArray(R.array.area_main_unit_list);
			subUnits = getResources().getStringArray(R.array.area_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.area_converting_rate_list);
			break;
		case 103:
			// 体積		
			mainUnits = getResources().getStringArray(R.array.volume_main_unit_list);
			subUnits = getResources().getStringArray(R.array.volume_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.volume_converting_rate_list);
			break;
		case 104:
			// 重さ		
			mainUnits = getResources().getStringArray(R.array.weight_main_unit_list);
			subUnits = getResources().getStringArray(R.array.weight_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.weight_converting_rate_list);
			break;
		// Only names are loaded here; this category converts through convertTemperatureIndexed, so no
		// rate strings are set.
		case 105:
			// 温度		
			mainUnits = getResources().getStringArray(R.array.temp_main_unit_list);
			subUnits = getResources().getStringArray(R.array.temp_sub_unit_list);
			break;
		case 106:
			// 角度
			mainUnits = getResources().getStringArray(R.array.angle_main_unit_list);
			subUnits = getResources().getStringArray(R.array.angle_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.angle_converting_rate_list);
			break;
		case 107:
			// 速度				
			mainUnits = getResources().getStringArray(R.array.speed_main_unit_list);
			subUnits = getResources().getStringArray(R.array.speed_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.speed_converting_rate_list);
			break;
		case 108:
			// 数
			mainUnits = getResources().getStringArray(R.array.number_main_unit_list);
			subUnits = getResources().getStringArray(R.array.number_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.number_converting_rate_list);
			break;
		case 109:
			// 分数
			mainUnits = getResources().getStringArray(R.array.fraction_main_unit_list);
			subUnits = getResources().getStringArray(R.array.fraction_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.fraction_converting_rate_list);
			break;
		case 110:
			// データ量
			mainUnits = getResources().getStringArray(R.array.data_main_unit_list);
			subUnits = getResources().getStringArray(R.array.data_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.data_converting_rate_list);
			break;
		case 111:
			// 圧力
			mainUnits = getResources().getStringArray(R.array.pressure_main_unit_list);
			subUnits = getResources().getStringArray(R.array.pressure_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.pressure_converting_rate_list);
			break;
		case 112:
			// 力
			mainUnits = getResources().getStringArray(R.array.force_main_unit_list);
			subUnits = getResources().getStringArray(R.array.force_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.force_converting_rate_list);
			break;
		case 113:
			// 電流		
			mainUnits = getResources().getStringArray(R.array.e_current_main_unit_list);
			subUnits = getResources().getStringArray(R.array.e_current_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.e_current_converting_rate_list);
			break;
		case 114:
			// エネルギー
			mainUnits = getResources().getStringArray(R.array.energy_main_unit_list);
			subUnits = getResources().getStringArray(R.array.energy_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.energy_converting_rate_list);
			break;
		// As with 105, no rate strings are loaded; convertIndexed handles these conversions.
		case 115:

			mainUnits = getResources().getStringArray(R.array.fuel_main_unit_list);
			subUnits = getResources().getStringArray(R.array.fuel_sub_unit_list);
			break;

		// Builds the unit list from data held by converter, downloading the data again first when
		// needed.
		case 301:
			// ダウンロードしたデータから単位リストを作成
			Calendar todaydate = Calendar.getInstance();
			// 日付フォーマットを指定
			String getdate = (String) DateFormat.format("yyyy-MM-dd", todaydate);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			String sharedPreferencesdate = sharedPreferences.getString("pref_converter_last_download_date", "0");
			String savedLanguage = sharedPreferences.getString("pref_converter_last_language", "en");
			String currentLanguage =  getResources().getConfiguration().locale.getLanguage();
			// 最終取得日または言語が変わっていればデータを取り直す
			if (!sharedPreferencesdate.equals(getdate) || !savedLanguage.equals(currentLanguage)) {
				// Downloads again when the stored date (yyyy-MM-dd) differs from today or the
				// stored language differs from the current locale language; on a first run these
				// compare against the defaults "0" and "en".
				WaitDialogThread waitDialog = new WaitDialogThread(this,
						getString(R.string.converter_waitdlg_load_file));
				waitDialog.start();
				// The wait dialog runs on its own thread and gets 200 ms to appear before
				// downloadRates runs on the calling thread.
				try {Thread.sleep(200);} catch (InterruptedException e1) {}

				boolean downloaded = converter.downloadRates(currentLanguage);
				WaitDialogThread.dismissAndQuit(waitDialog);

				// Date and language are saved only on success, so a failed attempt is retried on
				// the next load.
				if (downloaded) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("pref_converter_last_language", currentLanguage);
					editor.putString("pref_converter_last_download_date", getdate);
					editor.commit();
					Log.d(TAG, "commit()");
				} else {
					ToastUtil.showToast(this, null, R.string.converter_toast_download_fail);
				}
			}
			// Units are read even after a failed download, so whatever the converter already holds
			// is still used.
			ArrayList conversionUnits = converter.loadUnitList();
			if (conversionUnits.size() > 0) {
				// 単位リストに取得した値を代入
				mainUnits = new String[conversionUnits.size()];
				subUnits = new String[conversionUnits.size()];
				conversionRates = new double[conversionUnits.size()];
				FlagInfo flagInfo = null;
				Log.d(TAG, "aUCC.size() = " + conversionUnits.size());
				flagInfos.clear();
				// Each unit fills the three arrays at the same index.
				for ( int i = 0; i < conversionUnits.size(); i++) {
					mainUnits[i] = ((UnitConversion) conversionUnits.get(i)).name;
					subUnits[i] = ((UnitConversion) conversionUnits.get(i)).code;
					conversionRates[i] = ((UnitConversion) conversionUnits.get(i)).rate;
				}
				// A FlagInfo for each drawable from R.drawable.ch on, up to the first id without
				// one, keeping that resource's entry name for matching.
				try {
					for (int i = 0; ; i++) {
						flagInfo = new FlagInfo();
						flagInfo.resId = R.drawable.ch;
						flagInfo.resId = flagInfo.resId + i;
						flagInfo.name = getResources().getResourceEntryName(flagInfo.resId);
						flagInfos.add(flagInfo);
					}
				} catch (Resources.NotFoundException e) {
				}
				// 単位の記号に対応する国旗のリソースIDを探す
				flagIds = new int[conversionUnits.size()];
				// For each unit, scans every FlagInfo for a name containing "flag_" plus the
				// lowercased, trimmed subunit; the last match wins, and units with no match keep
				// id 0.
				for (int j = 0; j < conversionUnits.size(); j++) {
					for (int h = 0; h < flagInfos.size(); h++) {
						if (flagInfos.get(h).name.contains("flag_" + subUnits[j].toLowerCase().trim())) {
							flagIds[j] = flagInfos.get(h).resId;
							Log.d(TAG, "flagId[" + j + "] = " + flagIds[j] + "   " + flagInfos.get(h).name);
						}							 
					}
				}
				// Leaves the switch only when units were found; an empty list falls through to the
				// toast and returns false with the arrays unchanged.
				break;
			}
			ToastUtil.showToast(this, null,R.string.converter_toast_fileload_fail);
			return false ;
		default:
		// 指定外の場合は長さが設定される
			category = 101;
			// Unknown ids, including 0 from fresh preferences, load the 101 arrays and set
			// category to 101.
			mainUnits = getResources().getStringArray(R.array.length_main_unit_list);
			subUnits = getResources().getStringArray(R.array.length_sub_unit_list);
			conversionRateStrings = getResources().getStringArray(R.array.length_converting_rate_list);
			break;
		}
		return true;
	}
	
}
