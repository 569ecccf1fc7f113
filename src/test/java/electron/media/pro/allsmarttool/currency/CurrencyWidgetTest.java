/*
 * Drives the currency widget under Robolectric. A widget is created through the shadow
 * AppWidgetManager, and then either the provider, its configuration activity or RateUpdateService
 * fills the widget's views. The helper row reads those rendered TextViews back out. setUp calls
 * offline(0) from the converter tests before it fetches the application and the widget manager.
 */
package electron.media.pro.allsmarttool.currency;

import static electron.media.pro.allsmarttool.currency.CurrencyConverterTest.offline;
import static electron.media.pro.allsmarttool.currency.CurrencyConverterTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.currency.CurrencyConverterWidgetProvider;
import electron.media.pro.allsmarttool.functionality.currency.WidgetConfigurationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.RateUpdateService;

@RunWith(RobolectricTestRunner.class)
public class CurrencyWidgetTest {
    /**
     * setUp sets both fields fresh for every test.
     */
    Application app;
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        offline(0);
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Reads the current text of one view in the widget's rendered layout, and throws if the view
     * is missing or is not a TextView.
     */
    String row(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void updateRunsTheServiceThatRedrawsTheRows() throws Exception {
        int id = widgets.createWidget(CurrencyConverterWidgetProvider.class, R.layout.curren_widget);
        // Robolectric only records started services, so the test checks that creating the widget
        // queued RateUpdateService and then runs that service itself with the same intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RateUpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RateUpdateService.class, service).create().startCommand(0, 1);
        // The row is polled rather than asserted at once, since the redraw need not be finished
        // when startCommand returns.
        waitUntil(() -> row(id, R.id.row7_quote).equals("5.10")); // 7 USD at the built-in 0.7286
        assertEquals("USD", row(id, R.id.baseCurrency));
        // Row 1 is one unit: 1 × 0.7286 shown to two decimals gives 0.73.
        assertEquals("0.73", row(id, R.id.row1_quote));
    }

    @Test
    public void configuredPairIsSavedShownAndPagedOnTap() {
        int id = widgets.createWidget(CurrencyConverterWidgetProvider.class, R.layout.curren_widget);
        Intent start = new Intent(app, WidgetConfigurationActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup() runs the whole create, start and resume sequence, with the widget id in the
        // starting intent as a launcher would pass it.
        WidgetConfigurationActivity config = Robolectric.buildActivity(WidgetConfigurationActivity.class, start).setup().get();
        config.findViewById(R.id.widget_quoteCurrencySelectorButton).performClick();
        // Tapping the quote selector starts a picker for a result, and the test answers it
        // directly with JPY instead of running the picker.
        ShadowActivity.IntentForResult pick = shadowOf(config).getNextStartedActivityForResult();
        shadowOf(config).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("CURRENCY_ISO", "JPY"));
        config.findViewById(R.id.setWidgetButton).performClick();

        // Setting the widget must return RESULT_OK with the same widget id.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals("JPY", row(id, R.id.quoteCurrency));
        // One unit at the rate the test expects for JPY: 90.3891 rounds to 90.39.
        assertEquals("90.39", row(id, R.id.row1_quote));
        assertEquals("181", row(id, R.id.row2_quote)); // 2 x 90.3891

        // Tapping the conversion area pages the rows, and idling applies the change. Row 1 then
        // starts at 8, and 8 × 90.3891 = 723.11 is expected as 723, so the larger amounts show no
        // decimals.
        widgets.getViewFor(id).findViewById(R.id.widgetConversionContainer).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("8", row(id, R.id.row1_base));
        assertEquals("723", row(id, R.id.row1_quote));
    }

    @Test
    public void quoteWithoutRateKeepsTheCachedRate() {
        int id = widgets.createWidget(CurrencyConverterWidgetProvider.class, R.layout.curren_widget);
        // The stored currency list knows XYZ, but the stored rates hold only USD. That leaves no
        // rate for the chosen quote, so the cached 2.5 stored under this widget id must be used.
        app.getSharedPreferences("acc", Context.MODE_PRIVATE).edit()
                .putString("currencies", "{\"currencies\":{\"USD\":\"US Dollar\",\"XYZ\":\"Test\"}}")
                .putString("rates", "{\"currencies\":{\"USD\":{\"a\":\"1\",\"b\":\"1\"}}}")
                .putString(CurrencyConverterWidgetProvider.PREF_QUOTE_ISO + id, "XYZ")
                .putFloat(CurrencyConverterWidgetProvider.PREF_RATE + id, 2.5f).commit();
        CurrencyConverterWidgetProvider.updateWidget(app, id);
        // 1 unit × 2.5, shown to two decimals.
        assertEquals("2.50", row(id, R.id.row1_quote));
    }
}
