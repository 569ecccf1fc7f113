/*
 * Creates a CurrencyView bound to the base-selector layout; CurrencyAct finds it by id and sets
 * its ISO code and name on every model change.
 */
package electron.media.pro.allsmarttool.functionality.currency;

import android.content.Context;
import android.util.AttributeSet;

import electron.media.pro.allsmarttool.R;

import unnamed.CurrencyView;

/**
* Selector button for the base currency.
*/
public class BaseCurrencySelectorButton extends CurrencyView {
    /**
     * Passes the base-selector layout resource to CurrencyView along with the inflation context
     * and XML attributes.
     */
    public BaseCurrencySelectorButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.curren_base_selector_button);
    }
}
