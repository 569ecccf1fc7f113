/*
 * The unit converter's engine, shared by list mode and wheel mode: it edits the keypad text,
 * formats numbers for display and converts a value by factors or, for temperature and fuel
 * consumption, by formula. Factors give how many base units one unit holds, so a value goes
 * through the base unit: 1 mi (1609.344) to km (1000) is 1 * 1609.344 / 1000. The currencies
 * (category 301) come from the app's currency converter, with the US dollar as base unit.
 */
package unnamed;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class Converter {

	// km per litre of one unit of fuel_main_unit_list, by position: km/L, L/100km (by formula),
	// mpg (US), mpg (UK)
	private static final double[] FUEL_KM_PER_LITRE = { 1, 0, 1.609344 / 3.785411784, 1.609344 / 4.54609 };

	private final Context context;
	private CurrencyConverter2 currencies;

	public Converter(Context context) {
		this.context = context;
	}

	/** Key of the colon-joined shown-unit flags of a category, shared by both modes. */
	public static String prefKey(int category) {
		return "pref_converter_category_selected_" + category;
	}

	/** Appends a key to the typed text; a lone "0" (or "-0") is replaced, not extended. */
	public String appendDigit(String current, String digit) {
		if (current.equals("0") && !digit.startsWith("."))
			return digit;
		if (current.equals("-0") && !digit.startsWith("."))
			return "-" + digit;
		return current + digit;
	}

	/** Formats typed text ("12.", "-0") or a result for display; "-0" shows as "0". */
	public String formatValue(String value, int category) {
		double number = parse(value);
		if (Double.isInfinite(number) || Double.isNaN(number))
			return new DecimalFormat().format(number);
		String text = AppUtils.formatNumber(number);
		return text.equals("-0") ? "0" : text;
	}

	public double convertRate(String value, double fromRate, double toRate) {
		return parse(value) * fromRate / toRate;
	}

	/** Positions of temp_main_unit_list: Celsius, Fahrenheit, Kelvin, Rankine. */
	public double convertTemperatureIndexed(String value, int from, int to) {
		double x = parse(value);
		double celsius = from == 1 ? (x - 32) * 5 / 9 : from == 2 ? x - 273.15 : from == 3 ? (x - 491.67) * 5 / 9 : x;
		return to == 1 ? celsius * 9 / 5 + 32 : to == 2 ? celsius + 273.15 : to == 3 ? (celsius + 273.15) * 9 / 5 : celsius;
	}

	/** Positions of fuel_main_unit_list: km/L, L/100km, mpg (US), mpg (UK). */
	public double convertIndexed(String value, int from, int to) {
		double x = parse(value);
		double kmPerLitre = from == 1 ? 100 / x : x * FUEL_KM_PER_LITRE[from];
		return to == 1 ? 100 / kmPerLitre : kmPerLitre / FUEL_KM_PER_LITRE[to];
	}

	/**
	 * Takes the units of category 301 from the app's currency converter: the rates of its last
	 * refresh, else its built-in ones.
	 */
	public boolean downloadRates(String language) {
		currencies = new CurrencyConverter2(context);
		currencies.reset();
		return true;
	}

	/**
	 * One unit per currency with a rate, by name. The rate is the US dollars one unit is worth
	 * at the converter's USD pair, so 1 USD in EUR gives the converter's own USD/EUR rate.
	 */
	public ArrayList<UnitConversion> loadUnitList() {
		if (currencies == null)
			downloadRates(null);
		ArrayList<UnitConversion> units = new ArrayList<UnitConversion>();
		for (CurrencyItem item : currencies.getCurrencies()) {
			CurrencyPair pair = currencies.getPair("USD", item.getIso());
			if (pair == null)
				continue;
			UnitConversion unit = new UnitConversion();
			unit.name = item.getName();
			unit.code = item.getIso();
			unit.rate = 1 / pair.getBaseRate();
			units.add(unit);
		}
		Collections.sort(units, (a, b) -> a.name.compareTo(b.name));
		return units;
	}

	private static double parse(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
