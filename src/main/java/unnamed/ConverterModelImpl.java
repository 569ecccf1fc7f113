/*
 * Keeps the state of a two-sided currency converter as formatted strings and recomputes one side
 * whenever the other side, a currency code, the rate or the currency order changes. Each setter
 * writes into one shared ConverterState, then runs convertToQuote or convertQuoteAmount, which
 * call the CurrencyConverter and notify the ChangeListener. The direction field remembers which
 * side the user last typed, so later recalculations keep that side fixed. Amounts are parsed and
 * formatted in the default locale with five fraction digits.
 */
package unnamed;

import android.util.Log;

import electron.media.pro.allsmarttool.functionality.currency.CurrencyAct;

import unnamed.CurrencyConverter.Direction;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Vector;

public class ConverterModelImpl implements ConverterModel {
    /**
     * Parses every amount, and formats with grouping separators and exactly five fraction digits.
     */
    private DecimalFormat groupedFormat = new DecimalFormat();
    /**
     * Same five fraction digits but no grouping; only localizeAmount uses it.
     */
    private DecimalFormat plainFormat = new DecimalFormat();
    
    /**
     * The single state object; getState hands it out and every setter mutates it in place.
     */
    private ConverterState state = new ConverterState();
    private CurrencyConverter converter;
    private ChangeListener listener;
    
    public ConverterModelImpl(CurrencyAct context, ChangeListener listener) {
        converter = new CurrencyConverter2(context, this);
        groupedFormat.setMinimumFractionDigits(5);
        groupedFormat.setMaximumFractionDigits(5);
        groupedFormat.setGroupingUsed(true);

        plainFormat.setMinimumFractionDigits(5);
        plainFormat.setMaximumFractionDigits(5);
        plainFormat.setGroupingUsed(false);

        refresh();
        
        this.listener = listener;
    }
    
    /**
     * Two amount strings count as equal if they are identical or parse to the same float, e.g.
     * "1,000.00000" and "1000" in a locale that groups with commas. If either fails to parse, the
     * error is logged and they count as different.
     */
    private boolean amountsEqual(String a1, String a2) {
        boolean result = false;
        
        if (!a1.equals(a2)) {
            try {
                float anum1 = groupedFormat.parse(a1).floatValue();
                float anum2 = groupedFormat.parse(a2).floatValue();
                
                result = anum1 == anum2;
            } catch (ParseException e) {
                Log.e("ConverterModelImpl", e.getMessage());
            }
        } else {
            result = true;
        }
        
        return result;
    }
    
    /**
     * Normalizes an amount to grouped five-digit form, e.g. "1234.5" becomes "1,234.50000" in an
     * English locale; unparsable text is logged and returned unchanged.
     */
    private String formatAmount(String val) {
        String result = val;
        
        try {
            float num = groupedFormat.parse(val).floatValue();
            result = groupedFormat.format(num);
        } catch (ParseException e) {
            Log.e("ConverterModelImpl", e.getMessage());
        }
        
        return result;
    }
    
    /**
     * DecimalFormat.parse reads from the start of the text and may stop early, so "12abc" counts
     * as a number here, while text that does not start with a number does not.
     */
    private boolean isNumber(String text) {
        boolean result = false;
        
        try {
            // a failed parse just means it is not a number
            groupedFormat.parse(text);
            
            result = true;
        } catch (Exception e) {
            
        }
        
        return result;
    }

    /*
     * val: quote amount entered by the user
     * 
     * Stores the quote amount and converts it into the base amount,
     * notifying the listener when there was something to convert.
     */
    private void convertQuoteAmount(String val) {
        state.quoteAmount = val;
        
        try {
            // Empty text is still stored above, so clearing the field clears quoteAmount without
            // touching baseAmount or notifying.
            if (state.quoteAmount.length() != 0) {
                float result = converter.convert(
                    state.baseCode, state.quoteCode, Direction.QUOTE_TO_BASE, 
                    groupedFormat.parse(state.quoteAmount).floatValue(), state.rate);
                state.baseAmount = groupedFormat.format(result);
                
                listener.onChange();
            }
        } catch (ParseException e) {
            // On a parse failure both the assignment and the notification are skipped, so
            // baseAmount keeps its old value.
            Log.e("ConverterModelImpl", e.getMessage());
        }
    }
    
    /**
     * Reformats an amount without grouping, e.g. "1,234.5" becomes "1234.50000"; unparsable text
     * is returned unchanged.
     */
    private String localizeAmount(String val) {
        String result = val;
        
        try {
            float num = groupedFormat.parse(val).floatValue();
            result = plainFormat.format(num);
        } catch (ParseException e) {   
            Log.e("ConverterModelImpl", e.getMessage());
        } 
        
        return result;
    }

    private String getBaseName() {
        return converter.getCurrencyName(state.baseCode);
    }
    
    private String getQuoteName() {
        return converter.getCurrencyName(state.quoteCode);
    }
    
    /**
     * Rebuilds the whole state from the converter. Codes and names come from its current pair, the
     * rate is cleared and the direction set to base-to-quote. The quoteAmount seeded from
     * getBaseRate is then recomputed from baseAmount by convertToQuote, which also notifies the
     * listener.
     */
    private void initState() {
        state.updateTime = converter.getUpdateTime();
        state.baseAmount = groupedFormat.format(converter.getQuoteRate());
        state.quoteAmount = groupedFormat.format(converter.getBaseRate());
        state.baseCode = converter.getBaseCurrency().getIso();
        state.quoteCode = converter.getQuoteCurrency().getIso();
        
        // A rate of 0 is handed to converter.convert as the spread.
        state.rate = 0.0f;
        state.direction = Direction.BASE_TO_QUOTE;
        state.baseName = getBaseName();
        state.quoteName = getQuoteName();
        convertToQuote();
    }
    
    /**
     * Recomputes quoteAmount from baseAmount with the current codes and rate, then notifies. An
     * empty baseAmount skips both steps, and a parse failure is only logged.
     */
    private void convertToQuote() {
        try {
            if (state.baseAmount.length() != 0) {
                float result = converter.convert(
                    state.baseCode, state.quoteCode, Direction.BASE_TO_QUOTE,
                    groupedFormat.parse(state.baseAmount).floatValue(), state.rate);
                state.quoteAmount = groupedFormat.format(result);
                
                listener.onChange();
            }
        } catch (ParseException e) {
            Log.e("ConverterModelImpl", e.getMessage());
        }
    }

    /**
     * Reapplies the new rate in the direction the user last typed, so the typed side keeps its
     * value and only the other side changes.
     */
    public void setInterbankRate(float val) {
        state.rate = val;
        
        if (state.direction == Direction.BASE_TO_QUOTE) {
            convertToQuote();
        } else {
            convertQuoteAmount(state.quoteAmount);
        }
    }
    
    /**
     * Only an amount containing the locale's decimal separator is rewritten: true drops grouping
     * via localizeAmount, false restores it via formatAmount. The listener is notified even when
     * nothing changed.
     */
    public void setBaseRounding(boolean roundMode) {
        if (state.baseAmount.contains("" + groupedFormat.getDecimalFormatSymbols().getDecimalSeparator())) {
            if (roundMode) {
                state.baseAmount = localizeAmount(state.baseAmount);
            } else {
                state.baseAmount = formatAmount(state.baseAmount);
            }
        }
        
        listener.onChange();
    }

    /**
     * Same as setBaseRounding, applied to the quote amount.
     */
    public void setQuoteRounding(boolean roundMode) {
        if (state.quoteAmount.contains("" + groupedFormat.getDecimalFormatSymbols().getDecimalSeparator())) {
            if (roundMode) {
                state.quoteAmount = localizeAmount(state.quoteAmount);
            } else {
                state.quoteAmount = formatAmount(state.quoteAmount);
            }
        }
        
        listener.onChange();
    }
    
    /**
     * Input that does not parse, or equals the current amount numerically, is ignored: re-entering
     * "1000" over "1,000.00000" triggers no conversion and no notification. Otherwise the base
     * side becomes the driving side.
     */
    public void setBaseAmount(String val) {
        if (isNumber(val) && !amountsEqual(state.baseAmount, val)) {
            state.direction = Direction.BASE_TO_QUOTE;
            state.baseAmount = val;
            
            convertToQuote();
        }
    }
    
    /**
     * Mirror of setBaseAmount; convertQuoteAmount also stores the new text.
     */
    public void setQuoteAmount(String val) {
        
        if (isNumber(val) && !amountsEqual(state.quoteAmount, val)) {
            state.direction = Direction.QUOTE_TO_BASE;
        
            convertQuoteAmount(val);
        }
    }
    
    /**
     * Changing either code always recomputes the quote side from the base amount, whatever the
     * stored direction.
     */
    public void setBaseCode(String code) {
        state.baseCode = code;
        state.baseName = getBaseName();
        convertToQuote();
    }
    
    public void setQuoteCode(String code) {
        state.quoteCode = code;
        state.quoteName = getQuoteName();
        convertToQuote();
    }
    
    /**
     * Swaps names and codes but leaves both amount strings in place, then reconverts in the stored
     * direction. With base-to-quote, the base amount is read in the former quote currency and a
     * new quote amount is computed.
     */
    public void swapCurrencies() {
        String temp = state.baseName;
        state.baseName = state.quoteName;
        state.quoteName = temp;
        
        temp = state.baseCode;
        state.baseCode = state.quoteCode;
        state.quoteCode = temp;
        
        if (state.direction == Direction.BASE_TO_QUOTE) {
            convertToQuote();
        } else {
            convertQuoteAmount(state.quoteAmount);
        }
    }

    @Override
    public void update() {
        // Discards all user input and reloads everything from the converter.
        initState();
    }
    
    public ConverterState getState() {
        return state;
    }
    
    public void refresh() {
        converter.refresh();
    }
    
    public void persist() {
        converter.save();
    }
    
    /**
     * Resets the converter, then recomputes the quote side from the codes, amount and rate already
     * in state.
     */
    public void reset() {
        resetConverter();
        convertToQuote();
    }

    @Override
    public Vector<CurrencyItem> getCurrencies() {
        return converter.getCurrencies();
    }

    @Override
    public ConversionRow createConversion(String baseCode, String quoteCode, float base, float quote, float rate) {
        return converter.createPair(baseCode, quoteCode, base, quote, rate);
    }
    
    public void resetConverter() {
        converter.reset();
    }
    
}
