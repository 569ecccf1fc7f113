/*
 * Contract between a currency converter screen and its model. The setters take user input for
 * amounts, codes, rounding and rate, and getState exposes the resulting values. update, refresh,
 * reset and persist drive reloading and saving.
 */
package unnamed;

import java.util.Vector;

public interface ConverterModel {
    public Vector<CurrencyItem> getCurrencies();
    public void update();
    public void refresh();
    public void reset();
    public void setBaseRounding(boolean roundMode);
    public void setQuoteRounding(boolean roundMode);
    public void setBaseCode(String code);
    public void setQuoteCode(String code);
    public void setBaseAmount(String value);
    public void setQuoteAmount(String value);
    public void setInterbankRate(float rate);
    public ConverterState getState();
    public ConversionRow createConversion(String baseCode, String quoteCode, float base, float quote, float rate);
    public void swapCurrencies();
    public void persist();
}
