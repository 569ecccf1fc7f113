/*
 * Source of rates and currencies for the converter model. It converts a value between two codes in
 * either direction with a spread, builds conversion rows, and reloads, resets or saves its data.
 */
package unnamed;

import java.util.Vector;

public interface CurrencyConverter {
    /**
     * Tells convert which code's amount the given value is in.
     */
    public enum Direction {BASE_TO_QUOTE, QUOTE_TO_BASE};

    public float convert(String baseCode, String quoteCode, Direction direction, float value, float spread);
    public ConversionRow createPair(String baseCode, String quoteCode, float base, float quote, float rate);
    
    public void reset();
    public void refresh();
    public void save();

    public CurrencyItem getBaseCurrency();
    public float getBaseRate();
    public CurrencyItem getQuoteCurrency();
    public float getQuoteRate();
    public String getCurrencyName(String code);
    public long getUpdateTime();
    public Vector<CurrencyItem> getCurrencies();
}
