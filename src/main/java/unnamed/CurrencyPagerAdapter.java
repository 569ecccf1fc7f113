/*
 * Gives a pager two pages, favorites at position 0 and all currencies at 1. getCount of 2 keeps
 * the pager from asking for any other position, which would get null.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CurrencyPagerAdapter extends FragmentPagerAdapter {


	public CurrencyPagerAdapter(FragmentManager fm) {
		super(fm);
	}


	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		switch(position){
			case 0:f=new FavoritesFragment();break;
			case 1:f=new AllCurrenciesFragment();break;
			default:break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return 2;
	}


}
