/*
 * Shows the details of one conversion that CurrencyAct.openRateInfo passes as Intent extras.
 * onCreate copies every extra into a field and builds the subtitle for the current orientation.
 * Only then does it inflate the layout and let populateViews write the fields into the text views.
 * The extra keys read here must match the ones openRateInfo puts.
 */
package electron.media.pro.allsmarttool.functionality.currency;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

public class RateInfoActivity extends AppCompatActivity {

    private String title;
    private String baseAmount;
    private String quoteAmount;
    private String baseCurrency;
    private String quoteCurrency;
    /**
     * Milliseconds since the epoch, turned into a Date for the subtitle; 0 when the extra is
     * absent.
     */
    private long timeStamp;
    private String baseBidPrice;
    private String baseAskPrice;
    private String quoteBidPrice;
    private String quoteAskPrice;
    private String interbankRate;
    String subtitle;

    /**
     * Formats only the date, with no time, in the default locale, then fills the landscape
     * subtitle resource with title, date and rate label.
     */
    private String buildLandscapeSubtitle() {
        String timeString = java.text.DateFormat.getDateInstance().format(new java.util.Date(timeStamp));
        return getResources().getString(R.string.ri_subtitle_landscape, title, timeString, interbankRate);
    }

    /**
     * Formats params into the string resource and sets the result on the view. It needs
     * setContentView to have run first, or findViewById returns null.
     */
    private void setTextFromResource(int id, int pattern, Object... params) {
        TextView view = (TextView) findViewById(id);
        view.setText(getResources().getString(pattern, params));
    }

    private void setTextForView(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
    }

    /**
     * Takes the same three arguments as the landscape form but uses the portrait resource.
     */
    private String buildPortraitSubtitle() {
        String timeString = java.text.DateFormat.getDateInstance().format(new java.util.Date(timeStamp));
        return getResources().getString(R.string.ri_subtitle_portrait, title, timeString, interbankRate);
    }

    /**
     * The base side pairs its bid with ri_buys_at and its ask with ri_sells_at. The quote side
     * swaps that wording and names the base currency instead.
     */
    private void populateViews() {
        setTextFromResource(R.id.ri_title, R.string.ri_currency_details, title);
        setTextForView(R.id.ri_timestamp, "" + subtitle);
        setTextForView(R.id.ri_baseCurrencyDisplay, baseAmount + " " + baseCurrency);
        setTextFromResource(R.id.ri_baseBidPrice, R.string.ri_buys_at, baseBidPrice, quoteCurrency);
        setTextFromResource(R.id.ri_baseAskPrice, R.string.ri_sells_at, baseAskPrice, quoteCurrency);
        setTextForView(R.id.ri_quoteCurrencyDisplay, quoteAmount + " " + quoteCurrency);
        setTextFromResource(R.id.ri_quoteBidPrice, R.string.ri_sells_at, quoteBidPrice, baseCurrency);
        setTextFromResource(R.id.ri_quoteAskPrice, R.string.ri_buys_at, quoteAskPrice, baseCurrency);

    }

    /**
     * Builds the same plain-text share intent as CurrencyAct.Share.
     */
    public void Share(View view){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));

        String text =getString(R.string.body)+getString(R.string.app_pkg_name);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, which is called only later in this method.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ActivityCompat.getColor(this,R.color.curr_col));
        }

        // The action bar is hidden outright on this screen.
        getSupportActionBar().hide();


        Configuration config = getResources().getConfiguration();

        // getExtras is assumed non-null, so the activity expects to be started with the extras
        // openRateInfo supplies.
        title = getIntent().getExtras().getString("title");
        baseAmount = getIntent().getExtras().getString("baseAmount");
        quoteAmount = getIntent().getExtras().getString("quoteAmount");
        baseCurrency = getIntent().getExtras().getString("baseCurrency");
        quoteCurrency = getIntent().getExtras().getString("quoteCurrency");
        timeStamp = getIntent().getExtras().getLong("timeStamp");
        baseBidPrice = getIntent().getExtras().getString("baseBidPrice");
        baseAskPrice = getIntent().getExtras().getString("baseAskPrice");
        quoteBidPrice = getIntent().getExtras().getString("quoteBidPrice");
        quoteAskPrice = getIntent().getExtras().getString("quoteAskPrice");
        interbankRate = getIntent().getExtras().getString("interbankRate");

        // Any orientation other than portrait uses the landscape subtitle.
        subtitle = config.orientation == Configuration.ORIENTATION_PORTRAIT ? this.buildPortraitSubtitle() : this.buildLandscapeSubtitle();
        setContentView(R.layout.curren_rate_info);
        // Runs after setContentView so that every findViewById in populateViews finds its view.
        populateViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
