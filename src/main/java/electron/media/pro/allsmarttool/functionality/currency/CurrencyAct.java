/*
 * Runs the converter screen. It wires two amount fields, two currency buttons, a swap button and
 * an interbank-rate spinner to a ConverterModel, then redraws from the model's ConverterState
 * whenever the model calls onChange. User edits flow from the text watchers and listeners into
 * presenter setters. Currency choices go through SelectCurrencyActivity with request code 0 for
 * base and 1 for quote, and come back in onActivityResult. onCreate must build the keypad
 * controller and the presenter before initViews, because its listeners and presenter.update use
 * both. The static helpers convert the comma-separated favorites string to and from a CurrencyItem
 * list.
 */
package electron.media.pro.allsmarttool.functionality.currency;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ChangeListener;
import unnamed.ConverterModel;
import unnamed.ConverterModelImpl;
import unnamed.ConverterState;
import unnamed.CurrencyConverter;
import unnamed.CurrencyConverter2;
import unnamed.NumberPadController;
import unnamed.ConversionRow;
import unnamed.FavoritesStore;
import unnamed.CurrencyItem;

public class CurrencyAct extends AppCompatActivity implements ChangeListener {
    String deviceName = "Android Phone";


    /**
     * Static, so it is shared by every instance of the activity; initPresenter replaces it with
     * the model's currencies each time an activity is created.
     */
    private static Vector<CurrencyItem> currencies;
    private static boolean dataLoaded = false;
    private BaseCurrencySelectorButton baseCurrencyButton;
    private QuoteCurrencySelectorButton quoteCurrencyButton;
    EditText baseAmountField;
    EditText quoteAmountField;
    private ImageButton swapButton;
    private ConverterModel presenter;
    private Spinner interbankRateSpinner;
    private NumberPadController keypadController;

    /**
     * onCreate sets this to exactly five fraction digits with grouping. openRateInfo uses it to
     * parse the formatted amount strings held in ConverterState.
     */
    private DecimalFormat rateFormat = new DecimalFormat();

    /**
     * Skips the first four characters of the spinner label and reads up to the first '%',
     * returning a fraction. For example, "ab: 2.5%" gives the substring "2.5" and returns 0.025.
     * The label must have at least four characters before a '%'; with no '%', indexOf returns -1
     * and substring throws.
     */
    private float parseInterbankRate(String interbankRateString) {
        int startIdx = 4;
        int endIdx = interbankRateString.indexOf("%");
        String numberString = interbankRateString.substring(startIdx, endIdx);
        return Float.parseFloat(numberString) / 100;
    }

    /**
     * Linear scan that returns the first item whose ISO code equals iso exactly (case-sensitive),
     * or null when there is no match.
     */
    private static CurrencyItem findCurrency(Vector<CurrencyItem> list, String iso) {
        CurrencyItem res = null;
        for (CurrencyItem i : list) {
            if (i.getIso().equals(iso)) {
                res = i;
                break;
            }
        }
        return res;
    }

    /**
     * Refreshes a fresh converter, then builds the list in the order the favorites string gives. A
     * code missing from the converter's list adds a null entry, a repeated code adds a duplicate,
     * and an empty favorites string yields an empty vector.
     */
    public static Vector<CurrencyItem> loadCurrencies(Context context) {
        CurrencyConverter instance = new CurrencyConverter2(context);
        instance.refresh();

        Vector<CurrencyItem> res = new Vector<>();
        Vector<CurrencyItem> all = instance.getCurrencies();
        StringTokenizer favorites = new StringTokenizer(FavoritesStore.getFavorites(context), ",");
        while (favorites.hasMoreTokens()) {
            String currCode = favorites.nextToken();
            CurrencyItem newItem = findCurrency(all, currCode);
            res.add(newItem);
        }

        return res;
    }

    /**
     * Writes every ISO code followed by a comma, so [USD, EUR] becomes "USD,EUR,". The trailing
     * comma reads back cleanly because StringTokenizer in loadCurrencies skips empty tokens.
     */
    public static void saveCurrencies(Context context, Vector<CurrencyItem> res) {
        String str = "";
        for (CurrencyItem c : res) {
            str += c.getIso() + ",";
        }

        FavoritesStore.setFavorites(context, str);
    }

    private void initPresenter() {
        // The activity is passed for both arguments; it is a Context and also implements
        // ChangeListener.
        presenter = new ConverterModelImpl(this, this);
        currencies = presenter.getCurrencies();
    }

    private void initViews() {
        baseCurrencyButton = (BaseCurrencySelectorButton) findViewById(R.id.baseCurrencySelectorButton);
        baseAmountField = (EditText) findViewById(R.id.baseAmountEditText);
        quoteCurrencyButton = (QuoteCurrencySelectorButton) findViewById(R.id.quoteCurrencySelectorButton);
        quoteAmountField = (EditText) findViewById(R.id.quoteAmountEditText);
        swapButton = (ImageButton) findViewById(R.id.swapImageButton);
        interbankRateSpinner = (Spinner) findViewById(R.id.interbankRate);

        // Every keystroke, including text set programmatically in onChange, is forwarded to the
        // model as the new base amount.
        baseAmountField.addTextChangedListener(new BaseAmountWatcher(this));
        baseAmountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Focus gain or loss switches the model's rounding for this field and shows or
                // hides the shared number pad through keypadController.
                presenter.setBaseRounding(focus);
                keypadController.handleFocus(view, focus);
            }
        });

        quoteAmountField.addTextChangedListener(new QuoteAmountWatcher(this));
        quoteAmountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                presenter.setQuoteRounding(focus);
                keypadController.handleFocus(view, focus);
            }
        });
        swapButton.setOnClickListener(new SwapClickListener(this));

        // Interbank rate spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.rates,
                R.layout.curren_custom_spinner);

        // The selection is set before the listener is attached; the listener then parses the
        // chosen label and hands the rate fraction to the model.
        interbankRateSpinner.setAdapter(adapter);
        interbankRateSpinner.setSelection(0);
        interbankRateSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        // Runs last, so any onChange it triggers finds every field and button already assigned.
        presenter.update();
    }

    /**
     * Launches the selector in base mode; the chosen code returns through onActivityResult with
     * request code 0.
     */
    public void BaseButtonClickHandler(View view) {
        openBaseCurrencySelector();
    }

    /**
     * Launches the selector in quote mode; the result returns through onActivityResult with
     * request code 1.
     */
    public void QuoteButtonClickHandler(View view) {
        openQuoteCurrencySelector();
    }

    /**
     * Sends a plain-text share made of the subject string and the body followed by the
     * package-name string, through a system chooser.
     */
    public void Share(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));

        String text = getString(R.string.body) + getString(R.string.app_pkg_name);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    /**
     * Pulls the model's current state and copies it into the fields and both selector buttons.
     */
    @Override
    public void onChange() {
        ConverterState state = presenter.getState();

        // setText fires the TextWatchers, which call back into the model. Setting the text only
        // when it differs stops a model update from feeding its own value back in again and
        // resetting the cursor.
        if (!baseAmountField.getText().toString().equals(state.baseAmount)) {
            baseAmountField.setText(state.baseAmount);
        }

        if (!quoteAmountField.getText().toString().equals(state.quoteAmount)) {
            quoteAmountField.setText(state.quoteAmount);
        }

        baseCurrencyButton.setIso(state.baseCode);
        baseCurrencyButton.setName(state.baseName);
        quoteCurrencyButton.setIso(state.quoteCode);
        quoteCurrencyButton.setName(state.quoteName);
    }

    protected void openBaseCurrencySelector() {
        Intent fsActivityIntent = new Intent(this, SelectCurrencyActivity.class);
        // SelectCurrencyActivity reads this flag to know which side is being chosen; the request
        // code separately tells onActivityResult which side to update.
        fsActivityIntent.putExtra("isBaseCurrency", true);
        startActivityForResult(fsActivityIntent, 0);
    }

    /**
     * An updateTime of 0 means no rates have been loaded, so only a toast is shown. Otherwise the
     * shown amounts and the spinner's rate fraction are turned into a ConversionRow, and its
     * fields are passed to RateInfoActivity as extras.
     */
    protected void openRateInfo() {
        Intent i = new Intent(this, RateInfoActivity.class);
        ConverterState converterState = presenter.getState();
        ConversionRow conversion = null;

        if (converterState.updateTime == 0) {
            Toast.makeText(this, getResources().getString(R.string.cc_rates_unavailable), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The state holds display strings, so they are parsed back to numbers with the
                // same grouping-aware DecimalFormat.
                float baseAmount = rateFormat.parse(converterState.baseAmount).floatValue();
                float quoteAmount = rateFormat.parse(converterState.quoteAmount).floatValue();
                float interbankRate = parseInterbankRate(interbankRateSpinner.getSelectedItem().toString());
                conversion = presenter.createConversion(
                        converterState.baseCode,
                        converterState.quoteCode,
                        baseAmount,
                        quoteAmount,
                        interbankRate);

            } catch (ParseException e) {
                // A parse failure is logged and reported to the user.
                Log.e("CurrencyAct", e.getMessage());
                Toast.makeText(this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                return;
            }

            i.putExtra("title", conversion.getSourceName());
            i.putExtra("baseAmount", conversion.getAmount());
            i.putExtra("quoteAmount", conversion.getQuote());
            i.putExtra("baseCurrency", conversion.getSourceIso());
            i.putExtra("quoteCurrency", conversion.getQuoteIso());
            // RateInfoActivity reads this as a long and formats it as a date.
            i.putExtra("timeStamp", converterState.updateTime);
            i.putExtra("baseBidPrice", conversion.getProceeds());
            i.putExtra("baseAskPrice", conversion.getCost());
            i.putExtra("quoteBidPrice", conversion.getQuoteProceeds());
            i.putExtra("quoteAskPrice", conversion.getQuoteCost());
            // The raw spinner label is passed, not the parsed fraction; RateInfoActivity shows it
            // in its subtitle.
            i.putExtra("interbankRate", interbankRateSpinner.getSelectedItem().toString());
            startActivity(i);
        }

    }

    protected void openQuoteCurrencySelector() {
        Intent fsActivityIntent = new Intent(this, SelectCurrencyActivity.class);
        fsActivityIntent.putExtra("isBaseCurrency", false);
        startActivityForResult(fsActivityIntent, 1);
    }

    protected void swapCurrencies() {
        presenter.swapCurrencies();
    }

    /**
     * Posts a model reset to the UI thread so it can be requested from any thread; runOnUiThread
     * runs it at once when already on that thread.
     */
    public void refreshOnUiThread() {
        runOnUiThread(new RefreshRunnable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result (for example a cancelled selection) changes nothing. Request code 0
        // updates the base side, and any other code updates the quote side.
        if (data != null) {
            Bundle extras = data.getExtras();
            String selectedCurrencyIso = extras.getString("CURRENCY_ISO");
            if (requestCode == 0) {
                presenter.setBaseCode(selectedCurrencyIso);
            } else {
                presenter.setQuoteCode(selectedCurrencyIso);
            }
        }

        // Hide and show the number pad again if it is visible
        View numberPadLayout = findViewById(R.id.keypad);
        if (numberPadLayout.getVisibility() == View.VISIBLE) {
            numberPadLayout.setVisibility(View.GONE);
            numberPadLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);


        // setStatusBarColor exists only from Lollipop on; the version check is why the method
        // carries the NewApi suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ActivityCompat.getColor(this, R.color.curr_col));
        }

        // A fully transparent action bar; with the overlay feature, the content draws beneath it.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));


        rateFormat.setMinimumFractionDigits(5);
        rateFormat.setMaximumFractionDigits(5);
        rateFormat.setGroupingUsed(true);

        setContentView(R.layout.curren_main);

        EditText baseAmount = (EditText) findViewById(R.id.baseAmountEditText);
        EditText quoteAmount = (EditText) findViewById(R.id.quoteAmountEditText);


        List<EditText> watchedInputs = new ArrayList<EditText>();
        watchedInputs.add(baseAmount);
        watchedInputs.add(quoteAmount);

        // Built before initViews because the focus listeners call keypadController.handleFocus on
        // every focus change.
        this.keypadController = new NumberPadController(this, findViewById(R.id.keypad), watchedInputs);

        // The presenter must exist before initViews attaches listeners that call it.
        initPresenter();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.currency_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.rate_dt:
                this.openRateInfo();
                break;
        }
        // Always returns false, even after handling the rate-info item.
        return false;
    }

    @Override
    protected void onPause() {
        // Saves the model state while the activity is still valid, before the framework pauses it.
        presenter.persist();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads model data each time the screen becomes visible again.
        presenter.refresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Converts the chosen spinner label to a fraction with parseInterbankRate and passes it to the
     * model's setInterbankRate.
     */
    class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
        final CurrencyAct activity;

        SpinnerSelectionListener(final CurrencyAct activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Reads the label from the outer activity's spinner by position; it is the same
            // spinner this listener is attached to.
            String description = interbankRateSpinner.getItemAtPosition(i).toString();
            float rate = parseInterbankRate(description);

            this.activity.presenter.setInterbankRate(rate);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

    }

    /**
     * Forwards swap-button clicks to the activity, which delegates the swap to the model.
     */
    class SwapClickListener implements View.OnClickListener {
        final CurrencyAct activity;

        SwapClickListener(final CurrencyAct activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.swapCurrencies();
        }
    }

    /**
     * Resets the model; posted through refreshOnUiThread so the reset runs on the UI thread.
     */
    class RefreshRunnable implements Runnable {
        final CurrencyAct activity;

        RefreshRunnable(final CurrencyAct activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            this.activity.presenter.reset();
        }
    }

    /**
     * Only onTextChanged is used; each change sends the full current text as the base amount.
     */
    class BaseAmountWatcher implements TextWatcher {
        final CurrencyAct activity;

        BaseAmountWatcher(final CurrencyAct activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            this.activity.presenter.setBaseAmount(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Mirrors BaseAmountWatcher for the quote field, sending the full text as the quote amount.
     */
    class QuoteAmountWatcher implements TextWatcher {
        final CurrencyAct activity;

        QuoteAmountWatcher(final CurrencyAct activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            this.activity.presenter.setQuoteAmount(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
