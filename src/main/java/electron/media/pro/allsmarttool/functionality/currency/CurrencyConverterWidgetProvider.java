/*
 * Drives a home-screen widget that lists seven conversions from a base to a quote currency. Each
 * widget's settings live in the "acc" SharedPreferences under a prefix followed by its widget id.
 * updateWidget fetches a one-unit rate, caches it, falls back to the cached rate on failure, and
 * fills the rows for the current page. Tapping the widget broadcasts nextPageAction back to this
 * provider; onReceive then advances the page and redraws. Scheduled updates are handed to
 * RateUpdateService.
 */
package electron.media.pro.allsmarttool.functionality.currency;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import electron.media.pro.allsmarttool.R;

import java.lang.reflect.Field;
import java.text.NumberFormat;

import unnamed.StyleableIds;
import unnamed.CurrencyConverter;
import unnamed.CurrencyConverter2;
import unnamed.RateUpdateService;

public class CurrencyConverterWidgetProvider extends AppWidgetProvider {
    /**
     * Key prefixes are combined with the widget id, such as "WBASE_" + 7, so several widgets keep
     * separate settings in one preferences file.
     */
    public static String nextPageAction = "WidgetNextPage";
    public static String PREF_BASE_ISO = "WBASE_";
    public static String PREF_QUOTE_ISO = "WQUOTE_";
    public static String PREF_AMOUNT = "WAMOUNT_";
    public static String PREF_RATE = "WLC_";
    public static String pageKeyPrefix = "WLP_";
    public static String widgetIdExtra = "WIDGETID";

    public static void updateWidget(Context context, int appWidgetId) {
        // Each page scales the stored base amount by seven multipliers, one per row.
        int[] firstPageMultipliers = new int[]{1, 2, 3, 4, 5, 6, 7};
        int[] secondPageMultipliers = new int[]{8, 9, 10, 15, 20, 25, 30};
        int[] thirdPageMultipliers = new int[]{35, 40, 45, 50, 60, 70, 80};
        int[] fourthPageMultipliers = new int[]{90, 100, 200, 300, 400, 500, 1000};

        SharedPreferences preferences = context.getSharedPreferences("acc", Context.MODE_PRIVATE);
        int page = preferences.getInt(CurrencyConverterWidgetProvider.pageKeyPrefix + appWidgetId, 1);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.curren_widget);

        // Unconfigured widgets fall back to USD to EUR with a base amount of 1.
        String baseCurrencyIso = preferences.getString(PREF_BASE_ISO + appWidgetId, "USD");
        String quoteCurrencyIso = preferences.getString(PREF_QUOTE_ISO + appWidgetId, "EUR");
        int baseAmount = preferences.getInt(PREF_AMOUNT + appWidgetId, 1);

        CurrencyConverter converter = new CurrencyConverter2(context);
        converter.reset();

        float rate = 0;

        try {
            // Converts a single base unit to get the per-unit rate, then caches it under
            // PREF_RATE + id. cyclePage also reads that cache. On any exception, the cached
            // rate is used instead, or 1 if nothing was ever cached.
            rate = converter.convert(baseCurrencyIso, quoteCurrencyIso, CurrencyConverter.Direction.BASE_TO_QUOTE, 1, 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putFloat(PREF_RATE + appWidgetId, rate);
            edit.commit();
        } catch (Exception e) {
            rate = preferences.getFloat(PREF_RATE + appWidgetId, 1);
        }

        remoteViews.setTextViewText(R.id.baseCurrency, baseCurrencyIso);
        remoteViews.setTextViewText(R.id.quoteCurrency, quoteCurrencyIso);

        // Attached on every redraw, because the RemoteViews is rebuilt from scratch each time.
        setClickIntent(context, remoteViews, appWidgetId);


        // Only pages 1 to 4 fill rows; any other stored page leaves the rows without text from
        // this pass.
        if (page == 1) {
            fillRows(remoteViews, firstPageMultipliers, baseAmount, rate);
        } else if (page == 2) {
            fillRows(remoteViews, secondPageMultipliers, baseAmount, rate);
        } else if (page == 3) {
            fillRows(remoteViews, thirdPageMultipliers, baseAmount, rate);
        } else if (page == 4) {
            fillRows(remoteViews, fourthPageMultipliers, baseAmount, rate);
        }


        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
    }

    private static void setClickIntent(Context context, RemoteViews remoteViews, int appWidgetId) {
        Intent intent = new Intent(context, CurrencyConverterWidgetProvider.class);
        intent.putExtra(widgetIdExtra, appWidgetId);
        intent.setAction(nextPageAction);
        // The widget-specific data URI makes each widget's Intent distinct. Without it, all
        // widgets would share one PendingIntent at request code 0, and FLAG_UPDATE_CURRENT would
        // overwrite the widget id extra.
        intent.setData(Uri.parse("widget://" + appWidgetId));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widgetConversionContainer, pendingIntent);
    }

    /**
     * Finds the view ids row1_base through row7_base and row1_quote through row7_quote by
     * reflection on StyleableIds.CurrencyPlaceholderIds. It writes the base amount and the
     * converted amount for each row.
     */
    private static void fillRows(RemoteViews remoteViews, int[] multipliers, int baseAmount, float rate) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(false);

        for (int i = 1; i <= 7; ++i) {
            try {
                Field baseRowField = StyleableIds.CurrencyPlaceholderIds.class.getField("row" + i + "_base");
                int row_base_id = baseRowField.getInt(null);

                Field quoteRowField = StyleableIds.CurrencyPlaceholderIds.class.getField("row" + i + "_quote");
                int row_quote_id = quoteRowField.getInt(null);

                // Integer product: with baseAmount 2 and a multiplier of 8, the row shows 16. At a
                // rate of 0.9, the quote is 14.4 and is shown as "14.40".
                int amountInBaseCurrency = baseAmount * (multipliers[i - 1]);
                float amountInQuoteCurrency = rate * amountInBaseCurrency;
                remoteViews.setTextViewText(row_base_id, "" + amountInBaseCurrency);

                // Amounts of 100 or more show no decimals, so 120.6 becomes "121". Lowering the
                // maximum to 0 also lowers the minimum set by an earlier row, so one formatter can
                // serve every row.
                if (amountInQuoteCurrency >= 100) {
                    formatter.setMaximumFractionDigits(0);
                } else {
                    formatter.setMinimumFractionDigits(2);
                    formatter.setMaximumFractionDigits(2);
                }
                remoteViews.setTextViewText(row_quote_id, formatter.format(amountInQuoteCurrency));

            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Advances the stored page, wrapping to 1. The cycle has 3 pages when the cached rate exceeds
     * 100 and 4 otherwise. For example, page 4 becomes 4 % 4 + 1 = 1, and with a rate above 100,
     * page 3 becomes 1.
     */
    private static void cyclePage(Context context, int appWidgetId) {
        SharedPreferences preferences = context.getSharedPreferences("acc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();

        float lastRate = preferences.getFloat(PREF_RATE + appWidgetId, 1);
        int maxPages = (lastRate > 100) ? 3 : 4;
        edit.putInt(pageKeyPrefix + appWidgetId, preferences.getInt(pageKeyPrefix + appWidgetId, 1) % maxPages + 1);
        edit.commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Page taps are handled here. Every other action goes to the base class, which dispatches
        // the standard widget callbacks such as onUpdate.
        if (action.equalsIgnoreCase(nextPageAction)) {
            int widgetId = intent.getIntExtra(CurrencyConverterWidgetProvider.widgetIdExtra, -1);
            // A missing extra gives -1, and such broadcasts are ignored.
            if (widgetId > -1) {
                CurrencyConverterWidgetProvider.cyclePage(context, widgetId);
                CurrencyConverterWidgetProvider.updateWidget(context, widgetId);
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Draws nothing itself; it passes all the ids to RateUpdateService.
        Intent intent = new Intent(context, RateUpdateService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.startService(intent);
    }

}
