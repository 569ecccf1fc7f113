/*
 * A LinearLayout that inflates a given layout resource into itself and keeps its name and ISO text
 * fields for the setters. The resource must contain the ids currencyNameTextView and
 * currencyIsoTextView; otherwise the fields stay null and the setters throw.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

public class CurrencyView extends LinearLayout {
    protected TextView nameView;
    protected TextView isoView;
    
    public CurrencyView(Context context, int resource) {
        super(context);
        
        initViews(context, resource);
    }
    
    public CurrencyView(Context context, AttributeSet attrs, int resource) {
        super(context, attrs);
        
        initViews(context, resource);
    }    
    
    private void initViews(Context context, int resource) {
        // Attaches the inflated content directly to this layout, so the lookups below search
        // inside it.
        inflate(context, resource, this);
        
        nameView = (TextView)findViewById(R.id.currencyNameTextView);
        isoView = (TextView)findViewById(R.id.currencyIsoTextView);
    }
    
    public void setIso(String value) {
        isoView.setText(value);
    }

    public void setName(String value) {
        nameView.setText(value);
    }
    
    /**
     * Applies one color to both text fields.
     */
    public void setTextColor(int color) {
        isoView.setTextColor(color);
        nameView.setTextColor(color);
    }
}
