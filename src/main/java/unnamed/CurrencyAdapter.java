/*
 * Backs a list of currencies sorted by name and groups the rows into sections by first letter for
 * fast scrolling. setItems copies and sorts the input, then buildSections derives the section
 * titles and the two lookup tables that the SectionIndexer methods read. getView fills a
 * CurrencyView, reusing the recycled one when given.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class CurrencyAdapter extends BaseAdapter implements SectionIndexer {
    
    // Basic List Functionality
    private Vector<CurrencyItem> items = new Vector<CurrencyItem>();
    /**
     * Case-sensitive name order; the section logic assumes the items stay in this order.
     */
    private Comparator<CurrencyItem> comparator = new NameComparator();
    private Context context;

    public CurrencyAdapter(Context context) {
        this.context = context;
    }

    // SectionIndexer Implementation
    private Object[] sections;
    /**
     * Row index of the first item in each section.
     */
    private Vector<Integer> sectionPositions;
    /**
     * Section index of each row, one entry per item.
     */
    private Vector<Integer> positionSections;

    /**
     * Starts a new section whenever the uppercased first letter differs from the previous row's,
     * so it relies on the items being sorted. Every name must be non-empty, or substring throws.
     */
    private void buildSections() {
        Vector<String> sectionList = new Vector<String>();
        positionSections = new Vector<Integer>();
        sectionPositions = new Vector<Integer>();
        String prevInitial = "";
        int sectionCount = 0;
        String initial;
        
        for (int i = 0; i < items.size(); i++) {
            initial = items.get(i).getName().substring(0,1).toUpperCase();
            
            if (!initial.equalsIgnoreCase(prevInitial)) {
                sectionList.add(initial);
                sectionPositions.add(new Integer(i));
                sectionCount++;
                prevInitial = initial;
            }
            // For A, A, B: rows 0, 1, 2 get sections 0, 0, 1.
            positionSections.add(new Integer(sectionCount - 1));
        }
        sections = sectionList.toArray();
    }
    
    public void sortItems() {
        Collections.sort(items, comparator);
    }
    
    /**
     * Clones the vector so that sorting never reorders the caller's vector. Sections are rebuilt
     * on every call. The SectionIndexer methods need at least one call here first, because their
     * tables start out null.
     */
    public void setItems(Vector<CurrencyItem> values) {
        items = (Vector<CurrencyItem>)values.clone();
        sortItems();
        buildSections();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item across setItems calls.
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionPositions.get(section).intValue();
    }

    @Override
    public int getSectionForPosition(int position) {
        return positionSections.get(position).intValue();
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
    
    /**
     * Orders by String.compareTo, which compares character codes, so uppercase letters sort before
     * lowercase ones.
     */
    class NameComparator implements Comparator<CurrencyItem> {
        public int compareItems(CurrencyItem item1, CurrencyItem item2) {
            return compareByName(item1, item2);
        }
        
        public int compareByName(CurrencyItem item1, CurrencyItem item2) {
            return item1.getName().compareTo(item2.getName());
        }

        @Override
        public int compare(CurrencyItem arg0, CurrencyItem arg1) {
            return compareItems(arg0, arg1);
        }
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        // A view is created only when the list has none to recycle; the text is set on every call.
        if (v == null) {
            v = new CurrencyView(context, R.layout.currency_view_layout);
        }
        
        ((TextView)v.findViewById(R.id.currencyNameTextView)).setText(items.get(pos).getName());
        ((TextView)v.findViewById(R.id.currencyIsoTextView)).setText(items.get(pos).getIso());
        
        return v;
    }
}
