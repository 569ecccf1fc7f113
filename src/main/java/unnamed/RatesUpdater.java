/*
 * Downloads currency names and exchange rates as JSON from a configurable server and stores them
 * as strings, with a timestamp, in the private "acc" preferences. One constructor ties the updater
 * to a ConverterModel whose state is updated; the other ties it to widget ids handed to
 * CurrencyConverterWidgetProvider. The field the chosen constructor does not set stays null. run
 * makes the currencies request, then rates, then rates again, as blocking HTTP calls on the
 * calling thread. It commits after each stage and asks a CurrencyAct context to refresh, so it
 * belongs on a worker thread rather than Android's main thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.currency.CurrencyAct;
import electron.media.pro.allsmarttool.functionality.currency.CurrencyConverterWidgetProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RatesUpdater implements Runnable {

	private Context context;
	private final String tag = "RatesUpdater";
	private int[] widgetIds = null;
	private ConverterModel model = null;

	public RatesUpdater(Context context, ConverterModel model) {
		this.context = context;
		this.model = model;
	}

	public RatesUpdater(Context context, int[] widgetIds) {
		this.context = context;
		this.widgetIds = widgetIds;
	}

	/**
	 * Returns the parsed body of a GET on URL, or null on failure: a non-200 status, a body that
	 * is not a JSON object, or an exception while connecting. Each case is logged, and the
	 * client's connections are shut down in every case.
	 */
	private JSONObject fetchJson(String URL) {
		JSONObject resp = null;
		HttpResponse response;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpGet getRequest = new HttpGet(URL);
			response = client.execute(getRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				try {
					resp = new JSONObject(readStream(response.getEntity()
							.getContent()));
				} catch (JSONException e) {
					Log.e(tag, "Could not parse JSON returned from the server: "+e.toString());
				}
			} else {
				Log.e(tag, "Got a non-200 HTTP response: "
						+ response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.e(tag, "Could not execute HTTP Request: "+e.toString());
		} finally {
			client.getConnectionManager().shutdown();
		}
		return resp;
	}

	/**
	 * Joins lines without their line breaks, which JSON parsing ignores. A read error is logged,
	 * and the text read so far is returned.
	 */
	private String readStream(InputStream is) {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String result = "";
		String line = "";
		try {
			while ((line = rd.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			Log.e(tag, "Could not get HTTP Response content");
		}
		return result;
	}

	public void run() {
		int ratesFetched = 0;
		SharedPreferences.Editor editor = context.getSharedPreferences("acc", Context.MODE_PRIVATE).edit();
		// The server's base URL: the "ratesBaseUrl" entry in "acc" if set, else the string resource.
		String baseUrl = context.getSharedPreferences("acc", Context.MODE_PRIVATE).getString("ratesBaseUrl", context.getString(R.string.rates_base_url));

		JSONObject incoming = fetchJson(baseUrl + "currencies");
		int widgetIndex = 0;
		// Only a successful currencies fetch enters this block. It fetches rates once, stamps
		// lastUpdate even if that rates fetch failed, commits, and redraws every widget, which
		// leaves widgetIndex at the array's length.
		if(incoming!=null) {
			String currenciesStr = incoming.toString();
			// Android's JSONObject.toString returns null when the object cannot be encoded, which
			// is what these checks cover.
			if (currenciesStr != null) {
				editor.putString("currencies", currenciesStr);
				JSONObject firstRates = fetchJson(baseUrl + "rates");
				if (firstRates != null) {
					String firstRatesStr = firstRates.toString();
					if (firstRatesStr != null) {
						editor.putString("rates", firstRatesStr);
					}
				}
				long t = System.currentTimeMillis();
				editor.putLong("lastUpdate", t);
				if (model != null) {
					model.getState().updateTime = t;
					model.getState().rateLoaded = true;
				}
				editor.commit();
				if (context instanceof CurrencyAct) {
					((CurrencyAct) context).refreshOnUiThread();
				}
				if (widgetIds != null) {
					for (widgetIndex = 0; widgetIndex < widgetIds.length; widgetIndex++) {
						CurrencyConverterWidgetProvider.updateWidget(context, widgetIds[widgetIndex]);
					}
				}
			}
		}
		// Rates are fetched again whatever happened above; only this fetch controls the second
		// timestamp via ratesFetched.
		incoming = fetchJson(baseUrl + "rates");
		if(incoming!=null){
			String ratesStr = incoming.toString();
			if (ratesStr != null) {
				editor.putString("rates", ratesStr);
				ratesFetched = 1;
			}
		}
		
		
		if (ratesFetched == 1) {
			long t = System.currentTimeMillis();
			editor.putLong("lastUpdate", t);
			if (model != null) {
				model.getState().updateTime = t;
				model.getState().rateLoaded = true;
			}
		}

		// This second commit runs in every case and stores the newer rates when they arrived.
		editor.commit();

		if (context instanceof CurrencyAct) {
			((CurrencyAct) context).refreshOnUiThread();
		}

		// widgets already refreshed above are not updated again
		if (widgetIds != null) {
			for (; widgetIndex < widgetIds.length; widgetIndex++) {
				CurrencyConverterWidgetProvider.updateWidget(context, widgetIds[widgetIndex]);
			}
		}
	}
}
