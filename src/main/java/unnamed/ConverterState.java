/*
 * Mutable holder for one converter screen: amounts, codes, direction and rate, plus names and
 * update time derived from them.
 */
package unnamed;

public class ConverterState {
    // state
    public String baseAmount;
    public String quoteAmount;
    public String baseCode;
    public String quoteCode;
    public CurrencyConverter.Direction direction;
    public float rate;
    
    // cache
    public String baseName;
    public String quoteName;
    public long updateTime;
    public boolean rateLoaded = false;
}
