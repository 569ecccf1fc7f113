/*
 * Supplies the two pager pages: position 0 is the graph and position 1 the calculator. Any other
 * position would return null, but getCount limits positions to 0 and 1.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	};

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new GraphFragment();
			break;
		case 1:
			fragment = new CalculatorFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
