package unnamed;

/***
 * A pair of a base and a quote currency together with the rates between
 * them. The name of a pair is written as BASE/QUOTE, for example USD/EUR.
 * The term decides which rate is used when converting from one side to
 * the other; inverting a pair swaps the currencies, inverts the rates and
 * flips the term.
 */

public class CurrencyPair {

    /**
     * One shared USD item, created lazily by either constructor, is used as the base for pairs
     * built with the single-currency constructor.
     */
    private static CurrencyItem usd = null;
    
    // rates are between base and quote
    // term is the relationship direction, between the base and the quote
    
    private CurrencyItem base, quote;
    private double baseRate, quoteRate;
    
    public enum Term {LONG, SHORT}
    public enum Side {BASE, QUOTE}
    private Term term = Term.LONG; 
    
    public CurrencyPair(final CurrencyItem quote, double baseRate, double quoteRate) {
        if (usd == null) {
            usd = new CurrencyItem("USD", "US Dollar");
        }
        
        this.base = usd;
        this.quote = quote;
        this.baseRate = baseRate;
        this.quoteRate = quoteRate;
    }
    
    public CurrencyPair(final CurrencyItem base, final CurrencyItem quote, double baseRate, double quoteRate) {
        if (usd == null) {
            usd = new CurrencyItem("USD", "US Dollar");
        }
        
        this.base = base;
        this.quote = quote;
        this.baseRate = baseRate;
        this.quoteRate = quoteRate;
    }
    
    /**
     * The side names what is being converted. LONG multiplies BASE by quoteRate and divides QUOTE
     * by quoteRate; SHORT does the same with baseRate. Example: LONG, quoteRate 0.9: 10 BASE gives
     * 9, 9 QUOTE gives 10. A zero rate on the QUOTE side divides by zero.
     */
    public double convert(Side side, double rate) {
        // Result stays 0 only if side or term is null, which would fail earlier anyway.
        double result = 0.00;
        if (side.equals(Side.BASE) && term == Term.LONG) {
            result = rate * quoteRate;
        } else
        if (side.equals(Side.BASE) && term == Term.SHORT) {
            result = rate * baseRate;
        } else
        if (side.equals(Side.QUOTE) && term == Term.SHORT) {
            result = rate / baseRate;
        } else
        if (side.equals(Side.QUOTE) && term == Term.LONG) {
            result = rate / quoteRate;
        }
        
        return result;
    }
    
    /**
     * The copy shares the CurrencyItem objects and always starts with the LONG term, whatever term
     * this pair has.
     */
    public CurrencyPair copy() {
        CurrencyPair res = new CurrencyPair(base, quote, baseRate, quoteRate);
        
        return res;
    }
    
    public CurrencyPair setTerm(Term term) {
        this.term = term;
        
        return this;
    }

    public double getQuoteRate() { return quoteRate; }     
    public CurrencyItem getBase() { return base; }
    public double getBaseRate() { return baseRate; }
    
    public String getName() {
        return base.getIso() + '/' + quote.getIso();
    }
    
    public CurrencyItem getQuote() { return quote; }
    
    /**
     * Example: baseRate 2, quoteRate 4 become 0.25 and 0.5. Doing this twice gives back the
     * original pair; a zero rate turns into Infinity.
     */
    public void invert() {
        CurrencyItem base2 = this.base;
        this.base = this.quote;
        this.quote = base2;
        
        double rate2 = this.baseRate;
        this.baseRate = 1 / this.quoteRate;  
        this.quoteRate = 1 / rate2;
        
        if (term.equals(Term.LONG)) {
            term = Term.SHORT;
        } else {
            term = Term.LONG;
        }
    }
    
    @Override
    public String toString() {
        return getName() + ", " + (term.equals(Term.LONG) ? "LONG" : "SHORT") + " " 
            + baseRate + " " + quoteRate; 
    }
}
