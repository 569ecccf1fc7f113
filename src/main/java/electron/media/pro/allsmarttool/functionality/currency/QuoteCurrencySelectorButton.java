/*
 * Creates a CurrencyView bound to the quote-selector layout; CurrencyAct finds it by id and sets
 * its ISO code and name on every model change.
 */
package electron.media.pro.allsmarttool.functionality.currency;

import android.content.Context;
import android.util.AttributeSet;

import electron.media.pro.allsmarttool.R;

import unnamed.CurrencyView;

/**
*  Selector button for the quote currency.
 */
public class QuoteCurrencySelectorButton extends CurrencyView {
    /**
     * Passes the quote-selector layout resource to CurrencyView along with the inflation context
     * and XML attributes.
     */
    public QuoteCurrencySelectorButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.curren_quote_selector_button);
    }
}
