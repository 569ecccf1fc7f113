/*
 * Tests the currency converter screens with no network traffic beyond a local rates server. Shared
 * state lives in the "acc" preferences: offline points ratesBaseUrl at a closed loopback port and
 * sets lastUpdate. setUp stamps the current time, so the rates count as fresh and the built-in
 * USD/EUR rates apply. The refresh tests set lastUpdate to 0, point the URL at a RatesServer on a
 * free port, and poll with waitUntil until the converted amount matches the served table. Tests
 * cover keypad entry, fees, swapping, restarts, currency picking, favourites, rate details and
 * sharing.
 */
package electron.media.pro.allsmarttool.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.currency.CurrencyAct;
import electron.media.pro.allsmarttool.functionality.currency.RateInfoActivity;
import electron.media.pro.allsmarttool.functionality.currency.SelectCurrencyActivity;

import java.text.NumberFormat;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ratesserver.RatesServer;
import unnamed.CurrencyAdapter;
import unnamed.CurrencyConverter2;
import unnamed.CurrencyItem;
import unnamed.FavoritesStore;

@RunWith(RobolectricTestRunner.class)
public class CurrencyConverterTest {
    /**
     * Built-in USD to EUR rates: amounts converted from USD use the bid, and after a swap the
     * expected amounts use the ask.
     */
    static final double USD_EUR_BID = 0.7286, USD_EUR_ASK = 0.7287; // the built-in rates

    /** Rates counted as fresh and the server pointed at a closed local port, so no test reaches out. */
    static void offline(long lastUpdate) {
        // A lastUpdate of 0 leaves the rates stale: rate details then report them unavailable, and
        // the refresh tests expect a fetch.
        RuntimeEnvironment.getApplication().getSharedPreferences("acc", Context.MODE_PRIVATE).edit()
                .putString("ratesBaseUrl", "http://127.0.0.1:1/android/api/").putLong("lastUpdate", lastUpdate).commit();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s; each round idles the main looper so results
        // posted from background work reach the views.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    static double amount(Activity a, int id) {
        try {
            // Parsed with the default locale's NumberFormat, so grouping and decimal signs follow
            // that locale; a parse failure becomes an AssertionError so the test fails.
            return NumberFormat.getInstance().parse(((TextView) a.findViewById(id)).getText().toString()).doubleValue();
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void keys(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    @Before
    public void setUp() {
        // The current time keeps the rates fresh for each test; tests that need a refresh call
        // offline again.
        offline(System.currentTimeMillis());
    }

    @Test
    public void convertsBothWaysWithPadFeeAndSwapAndKeepsStateAcrossRestarts() {
        ActivityController<CurrencyAct> controller = Robolectric.buildActivity(CurrencyAct.class).setup();
        CurrencyAct a = controller.get();
        // Focusing the base field must bring up the in-app keypad.
        a.findViewById(R.id.baseAmountEditText).requestFocus();
        assertEquals(View.VISIBLE, a.findViewById(R.id.keypad).getVisibility());
        keys(a, R.id.Number2, R.id.Number5);
        assertEquals("25", text(a, R.id.baseAmountEditText));
        // 25 * 0.7286 = 18.215 EUR.
        assertEquals(25 * USD_EUR_BID, amount(a, R.id.quoteAmountEditText), 1e-3);

        ((Spinner) a.findViewById(R.id.interbankRate)).setSelection(2); // "Fee 2%"
        // Spinner selection callbacks are posted, so the looper must run before the quote updates:
        // 18.215 * 0.98 = 17.851.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25 * USD_EUR_BID * 0.98, amount(a, R.id.quoteAmountEditText), 1e-3);

        a.findViewById(R.id.quoteAmountEditText).requestFocus();
        keys(a, R.id.Number1, R.id.Number0, R.id.Number0);
        // Typing in the quote field converts backwards: 100 / 0.7286 / 0.98 ≈ 140.05.
        assertEquals(100 / USD_EUR_BID / 0.98, amount(a, R.id.baseAmountEditText), 1e-2);

        a.findViewById(R.id.swapImageButton).performClick();
        assertEquals("EUR", text(a, R.id.currencyIsoTextView));
        // After the swap the base shows EUR, and 100 * 0.7287 / 0.98 ≈ 74.36.
        assertEquals(100 * USD_EUR_ASK / 0.98, amount(a, R.id.baseAmountEditText), 1e-2);

        // The activity is fully destroyed, so the new one must bring back the swapped currency and
        // both amounts on its own, with the quote at 100 / 0.98 ≈ 102.04.
        controller.pause().stop().destroy();
        CurrencyAct again = Robolectric.buildActivity(CurrencyAct.class).setup().get();
        assertEquals("EUR", text(again, R.id.currencyIsoTextView));
        assertEquals(100 * USD_EUR_ASK / 0.98, amount(again, R.id.baseAmountEditText), 1e-2);
        assertEquals(100 / 0.98, amount(again, R.id.quoteAmountEditText), 1e-2);
    }

    @Test
    public void padLeavesTextAloneWhenNoKeyApplies() {
        CurrencyAct a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
        EditText base = a.findViewById(R.id.baseAmountEditText);
        base.requestFocus();
        base.performClick(); // a tap on the focused field only shows the pad
        keys(a, R.id.Number0); // a leading zero is refused
        // The focused field holds 1.00000, and the zero key leaves it unchanged.
        assertEquals("1.00000", base.getText().toString());
        keys(a, R.id.Decimal, R.id.Number5); // the selected text is replaced, separator included
        assertEquals(".5", base.getText().toString());
        // 0.5 * 0.7286 = 0.3643.
        assertEquals(0.5 * USD_EUR_BID, amount(a, R.id.quoteAmountEditText), 1e-4);
    }

    @Test
    public void picksCurrencyFromAllAndKeepsFavourites() {
        CurrencyAct a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
        a.findViewById(R.id.quoteCurrencySelectorButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The quote selector is started for a result, with request code 1.
        assertEquals(1, request.requestCode);

        SelectCurrencyActivity select = Robolectric.buildActivity(SelectCurrencyActivity.class, request.intent).setup().get();
        ((ViewPager) select.findViewById(R.id.vpager)).setCurrentItem(1);
        // Page 1 of the pager holds the list of all currencies, and idling lets the page switch
        // settle.
        shadowOf(Looper.getMainLooper()).idle();
        ListView all = select.findViewById(R.id.list_all);
        int thb = position(all, "THB");
        // Picking THB must return RESULT_OK with its ISO code and put THB first in the stored
        // favourites, ahead of USD.
        all.performItemClick(null, thb, thb);
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("THB", result.getStringExtra("CURRENCY_ISO"));
        assertTrue(FavoritesStore.getFavorites(select).startsWith("THB,USD,"));

        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result);
        // Passing the result back makes THB the quote; at the base amount of 1 the expected
        // built-in rate is 32.3618.
        assertEquals(32.3618, amount(a, R.id.quoteAmountEditText), 1e-4);

        // A new selector reads the stored favourites, so THB is in its favourites list; a long
        // press must remove it from both the store and the list and show a toast.
        SelectCurrencyActivity again = Robolectric.buildActivity(SelectCurrencyActivity.class, request.intent).setup().get();
        ListView fav = again.findViewById(R.id.list_fav);
        int pos = position(fav, "THB");
        fav.getOnItemLongClickListener().onItemLongClick(fav, null, pos, pos);
        assertFalse(FavoritesStore.getFavorites(again).contains("THB"));
        assertEquals(-1, position(fav, "THB"));
        assertEquals(again.getString(R.string.Currencyremoved), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first adapter position whose item has the ISO code, or -1 when none does.
     */
    static int position(ListView list, String iso) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((CurrencyItem) list.getAdapter().getItem(i)).getIso().equals(iso)) return i;
        return -1;
    }

    @Test
    public void fastScrollSectionsFollowFirstLetters() {
        CurrencyAdapter adapter = new CurrencyAdapter(RuntimeEnvironment.getApplication());
        Vector<CurrencyItem> items = new Vector<>();
        items.add(new CurrencyItem("BRL", "Brazilian Real"));
        items.add(new CurrencyItem("AUD", "Australian Dollar"));
        items.add(new CurrencyItem("ARS", "Argentine Peso"));
        // Items go in as BRL, AUD, ARS; the expectations put position 1 in section 0 and make
        // position 2 the first position of section 1.
        adapter.setItems(items);
        assertEquals(0, adapter.getSectionForPosition(1));
        assertEquals(1, adapter.getSectionForPosition(2));
        assertEquals(2, adapter.getPositionForSection(adapter.getSectionForPosition(2)));
    }

    @Test
    public void rateDetailsOnlyOnceRatesAreKnown() {
        // With lastUpdate 0 and the server unreachable, no rates are known, and the menu item only
        // shows a toast.
        offline(0);
        CurrencyAct a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.rate_dt);
        assertEquals(a.getString(R.string.cc_rates_unavailable), ShadowToast.getTextOfLatestToast());

        // A non-zero lastUpdate makes the built-in rates count as known, so the details screen
        // opens.
        offline(1700000000000L);
        a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.rate_dt);
        Intent details = shadowOf(a).getNextStartedActivity();
        RateInfoActivity info = Robolectric.buildActivity(RateInfoActivity.class, details).setup().get();
        assertEquals("USD/EUR details", text(info, R.id.ri_title));
        // 0.7286 and 0.7287 both show as 0.729 at three places, while the quote display rounds to
        // two places.
        assertEquals("buys at 0.729 EUR", text(info, R.id.ri_baseBidPrice));
        assertEquals("sells at 0.729 EUR", text(info, R.id.ri_baseAskPrice));
        assertEquals("0.73 EUR", text(info, R.id.ri_quoteCurrencyDisplay));
        assertTrue(text(info, R.id.ri_timestamp).contains("Fee 0%"));
    }

    @Test
    public void refreshTakesRatesFromTheServer() throws Exception {
        // Port 0 lets the system choose a free port; the server answers from the stub rates table.
        HttpServer server = RatesServer.start(0, "stubs/ratesserver/rates.txt");
        try {
            offline(0);
            // lastUpdate 0 marks the rates stale, and the URL now carries the port the server was
            // given.
            RuntimeEnvironment.getApplication().getSharedPreferences("acc", Context.MODE_PRIVATE).edit()
                    .putString("ratesBaseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/android/api/").commit();
            CurrencyAct a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
            // the table's EUR: mid 0.925, spread 0.05% -> bid 0.924538
            waitUntil(() -> Math.abs(amount(a, R.id.quoteAmountEditText) - 0.924538) < 1e-5);
        } finally {
            // Stopped in finally so the port is freed even when waiting fails.
            server.stop(0);
        }
    }

    @Test
    public void refreshKeepsEveryCurrencyOfTheBuiltInList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The built-in currency list, read before any refresh in this test, to compare with the
        // list after it.
        CurrencyConverter2 builtIn = new CurrencyConverter2(app);
        builtIn.reset();
        HttpServer server = RatesServer.start(0, "stubs/ratesserver/rates.txt");
        try {
            offline(0);
            // ISK as the base makes the quote a cross rate: 0.924538 / 128.628 ≈ 0.0071877.
            app.getSharedPreferences("acc", Context.MODE_PRIVATE).edit().putString("baseCurrency", "ISK")
                    .putString("ratesBaseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/android/api/").commit();
            CurrencyAct a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
            // served ISK ask 128.628 (mid 128.32, spread 0.24%), EUR bid 0.924538
            waitUntil(() -> Math.abs(amount(a, R.id.quoteAmountEditText) - 0.924538 / 128.628) < 1e-5);
            CurrencyConverter2 refreshed = new CurrencyConverter2(app);
            refreshed.reset();
            // The refresh must keep the same number of currencies and each built-in name.
            assertEquals(builtIn.getCurrencies().size(), refreshed.getCurrencies().size());
            for (CurrencyItem c : builtIn.getCurrencies())
                assertEquals(c.getName(), refreshed.getCurrencyName(c.getIso()));

            a.findViewById(R.id.quoteCurrencySelectorButton).performClick();
            Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
            // Hands JPY back as if it had been picked; 150.125 / 128.628 ≈ 1.16712.
            shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("CURRENCY_ISO", "JPY"));
            assertEquals(150.125 / 128.628, amount(a, R.id.quoteAmountEditText), 1e-5); // served JPY bid
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sharesTheApp() {
        CurrencyAct a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.interbankRate).getParent()).getChildAt(2).performClick();
        // The chooser intent wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Try All Smart Tools:electron.media.pro.allsmarttool", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
