/*
 * Configures one home-screen currency widget: the user picks a base and a quote currency, and the
 * code works out a display amount and rate and stores them for the widget provider. onCreate marks
 * the result cancelled, reads the widget id, creates and refreshes a CurrencyConverter2, and
 * bindViews then fills both selector buttons from the converter's current pair. Each selector
 * opens SelectCurrencyActivity for a result, and onActivityResult applies the returned ISO code.
 * Saving stores the settings under keys suffixed with the widget id, asks
 * CurrencyConverterWidgetProvider to redraw and returns RESULT_OK.
 */
package electron.media.pro.allsmarttool.functionality.currency;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import electron.media.pro.allsmarttool.R;

import unnamed.CurrencyConverter;
import unnamed.CurrencyConverter2;

@SuppressWarnings({ "deprecation", "unused" })
public class WidgetConfigurationActivity extends Activity {
	
	// Rate and name lookup; it has to be created in onCreate before bindViews, which reads its
	// current base and quote pair.
	private CurrencyConverter rateSource;
	// ISO codes of the chosen pair, kept in step with the selector buttons by setBaseCurrency and
	// setQuoteCurrency and read by saveConversion.
	private String baseIso;
	private String quoteIso;
	private BaseCurrencySelectorButton baseSelector;
	private QuoteCurrencySelectorButton quoteSelector;
	// Id of the widget being set up. It is appended to every preference key and sent back in the
	// result, and it stays 0 when the launch intent has no extras.
	private int widgetId;
	private Button saveButton;

	// Updates the button's code, its display name looked up in rateSource, and baseIso together,
	// so the saved pair matches what is shown.
	private void setBaseCurrency(String iso) {
		baseSelector.setIso(iso);
		baseSelector.setName(rateSource.getCurrencyName(iso));
		this.baseIso=iso;
	}

	private void setQuoteCurrency(String iso) {
		quoteSelector.setIso(iso);
		quoteSelector.setName(rateSource.getCurrencyName(iso));
		this.quoteIso=iso;
	}

	private void bindViews() {
		saveButton = (Button) findViewById(R.id.setWidgetButton);
		baseSelector = (BaseCurrencySelectorButton) findViewById(R.id.widget_baseCurrencySelectorButton);
		quoteSelector = (QuoteCurrencySelectorButton) findViewById(R.id.widget_quoteCurrencySelectorButton);
		saveButton.setOnClickListener(new SaveClickListener(this));
		baseIso = rateSource.getBaseCurrency().getIso();
		quoteIso = rateSource.getQuoteCurrency().getIso();
		setBaseCurrency(baseIso);
		setQuoteCurrency(quoteIso);
	}

	// Derives a whole-number amount and a rate, then writes base, quote, amount and rate under
	// this widget's keys in the private preferences file "acc". On every path the write at the end
	// runs last, so its values are the ones kept.
	private void saveConversion() {
		int value;
		float rate;
		try {
			// value starts as the rounded result of converting from "USD" to the base currency; if
			// this call throws, the outer catch sets both amount and rate to 1.
			value = Math.round(rateSource.convert("USD",baseIso, CurrencyConverter.Direction.BASE_TO_QUOTE, 1.0f,0.0f));
			try {
				// A failure here keeps value from the first conversion but clamps it: anything
				// below 1, or 100 and above, becomes 1, and rate falls back to 1.
				rate = rateSource.convert(baseIso,quoteIso, CurrencyConverter.Direction.BASE_TO_QUOTE, 1.0f,0.0f);
			} catch (Exception e) {
				// Only the quote rate is missing: keep a small base amount
				if (value < 1) {
					value = 1;
				}
				if (value >= 100) {
					value = 1;
				}
				rate = 1;
				SharedPreferences preferences = getSharedPreferences("acc", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(CurrencyConverterWidgetProvider.PREF_BASE_ISO+widgetId, baseIso);
				editor.putString(CurrencyConverterWidgetProvider.PREF_QUOTE_ISO+widgetId, quoteIso);
				editor.putInt(CurrencyConverterWidgetProvider.PREF_AMOUNT+widgetId, value);
				editor.putFloat(CurrencyConverterWidgetProvider.PREF_RATE +widgetId, rate);
				editor.commit();

				SharedPreferences prefs = getSharedPreferences("acc", MODE_PRIVATE);
				SharedPreferences.Editor edt = prefs.edit();
				edt.putString(CurrencyConverterWidgetProvider.PREF_BASE_ISO+widgetId, baseIso);
				edt.putString(CurrencyConverterWidgetProvider.PREF_QUOTE_ISO+widgetId, quoteIso);
				edt.putInt(CurrencyConverterWidgetProvider.PREF_AMOUNT+widgetId, value);
				edt.putFloat(CurrencyConverterWidgetProvider.PREF_RATE +widgetId, rate);
				edt.commit();
			}
		} catch (Exception e) {
			value = 1;
			rate = 1;
			SharedPreferences preferences = getSharedPreferences("acc", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(CurrencyConverterWidgetProvider.PREF_BASE_ISO+widgetId, baseIso);
			editor.putString(CurrencyConverterWidgetProvider.PREF_QUOTE_ISO+widgetId, quoteIso);
			editor.putInt(CurrencyConverterWidgetProvider.PREF_AMOUNT+widgetId, value);
			editor.putFloat(CurrencyConverterWidgetProvider.PREF_RATE +widgetId, rate);
			editor.commit();

			SharedPreferences prefs = getSharedPreferences("acc", MODE_PRIVATE);
			SharedPreferences.Editor edt = prefs.edit();
			edt.putString(CurrencyConverterWidgetProvider.PREF_BASE_ISO+widgetId, baseIso);
			edt.putString(CurrencyConverterWidgetProvider.PREF_QUOTE_ISO+widgetId, quoteIso);
			edt.putInt(CurrencyConverterWidgetProvider.PREF_AMOUNT+widgetId, value);
			edt.putFloat(CurrencyConverterWidgetProvider.PREF_RATE +widgetId, rate);
			edt.commit();
		}
		
		// Common path: the amount is at least 1, and amounts of 100 or more are cut down to two
		// significant digits.
		if (value < 1) {
			value = 1;
		}
		if (value >= 100) {
			// magnitude is 10 to the power of the rounded log10 minus 1, and the integer division
			// truncates. For value 1234, log10 is 3.09, magnitude is 100 and the result is 12 *
			// 100 = 1200; for 750, log10 is 2.88, magnitude is 100 and the result is 7 * 100 =
			// 700. Because value is at least 100, magnitude is at least 10 and never 0.
			int magnitude = (int) Math.pow(10, Math.round(Math.log10(value)) - 1);
			value = Math.round(value/magnitude)*magnitude;
			// Only for amounts of 100 and more does the rate override the rounding: a rate above
			// 10 gives amount 1, and a rate under 0.25 gives its rounded inverse, so rate 0.02
			// gives 50.
			if (rate > 10) {
				value = 1;
			}
			else if (rate < 0.25) {
				value = Math.round(1/rate);
			}
		}
		// commit writes synchronously, so the values are stored before saveAndFinish goes on to
		// updateWidget.
		SharedPreferences prefs = getSharedPreferences("acc", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CurrencyConverterWidgetProvider.PREF_BASE_ISO+widgetId, baseIso);
		editor.putString(CurrencyConverterWidgetProvider.PREF_QUOTE_ISO+widgetId, quoteIso);
		editor.putInt(CurrencyConverterWidgetProvider.PREF_AMOUNT+widgetId, value);
		editor.putFloat(CurrencyConverterWidgetProvider.PREF_RATE +widgetId, rate);
		editor.commit();
	}

	public void BaseButtonClickHandler(View v) {
		openBaseSelector();
	}

	public void QuoteButtonClickHandler(View v) {
		openQuoteSelector();
	}
	
	// The settings are stored first, then the widget is redrawn, and only then does the host get
	// RESULT_OK with the widget id, replacing the cancelled result set in onCreate.
	public void saveAndFinish() {
		saveConversion();
		CurrencyConverterWidgetProvider.updateWidget(this,widgetId);
		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK,result);
		finish();
	}
	
	protected void openBaseSelector() {
		Intent startSelect = new Intent(this,SelectCurrencyActivity.class);
		startSelect.putExtra("isBaseCurrency",true);
		// Request code 0 marks a base pick and 1 a quote pick for onActivityResult; the
		// isBaseCurrency extra carries the same choice in the intent.
		startActivityForResult(startSelect, 0);
	}

	protected void openQuoteSelector() {
		Intent startSelect = new Intent(this,SelectCurrencyActivity.class);
		startSelect.putExtra("isBaseCurrency",false);
		startActivityForResult(startSelect, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // A null intent, as when the selector is left without a result, leaves both currencies
	  // unchanged.
	  if (data==null) return;
	  String isoCode = data.getExtras().getString("CURRENCY_ISO");
	  // Any request code other than 0 is treated as the quote selector.
	  if (requestCode == 0) {
		  setBaseCurrency(isoCode);
	  }else {
		  setQuoteCurrency(isoCode);
	  }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_dark));
		}
		setContentView(R.layout.curren_widget_config);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		    widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// Set before any other work, so leaving without saving reports a cancelled configuration
		// and the host does not place the widget.
		setResult(RESULT_CANCELED);
		rateSource = new CurrencyConverter2(this);
		// refresh runs before bindViews, which reads the converter's pair and currency names.
		rateSource.refresh();
		bindViews();
	}
				

	class SaveClickListener implements View.OnClickListener {
		
		final WidgetConfigurationActivity activity;

		/**
		 * Constructor.
		 *
		 * @param activity Reference for this activity object.
		 */
		SaveClickListener (final WidgetConfigurationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick (final View v) {
			// Delegates to the activity, so saving always goes through saveAndFinish.
			activity.saveAndFinish();
		}
	}
}
