/*
 * Shows currency pages in a ViewPager under support action bar tabs and keeps the two in step by
 * index. onCreate adds one tab per entry of the currencies_tab_arr string array and then installs
 * CurrencyPagerAdapter, so tab i stands for page i and the array order has to match the adapter's
 * page order. Picking a tab moves the pager through onTabSelected, and swiping the pager selects
 * the matching tab through ActionBarPageListener. Share sends a plain-text message through the
 * system chooser.
 */
package electron.media.pro.allsmarttool.functionality.currency;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import electron.media.pro.allsmarttool.R;

import unnamed.CurrencyPagerAdapter;

/**
 * Tab navigation on the action bar is a deprecated API, and the annotation keeps those warnings
 * out of the build.
 */
@SuppressWarnings("deprecation")
public class SelectCurrencyActivity extends AppCompatActivity implements
		android.app.ActionBar.TabListener,ViewPager.OnPageChangeListener , android.support.v7.app.ActionBar.TabListener {
	
	/**
	 * Builds an ACTION_SEND intent whose text is the body string followed by the package-name
	 * string, and wraps it in a chooser so the user picks the target app each time.
	 */
	public void Share(View view) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(shareIntent,getString(R.string.share_via)));

	}
	/** Pager displays various Screens */
	private ViewPager pager;
	/** Adapter supplies with fragments and other data */
	private CurrencyPagerAdapter adapter;
	/** Action bar on top of the screen */
	private android.support.v7.app.ActionBar actionBar;

	@SuppressLint("NewApi")
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so the overlay is
		// asked for first; with it the action bar floats over the layout instead of pushing it
		// down.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// The status bar colour only takes effect from Lollipop on, and only while the window
		// draws system bar backgrounds and the translucent flag is cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ActivityCompat.getColor(this, R.color.curr_dark));
		}
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
		setContentView(R.layout.curren_frag);
		// Initialize view pager.
		pager = (ViewPager) findViewById(R.id.vpager);

		actionBar = getSupportActionBar();

		// Disable the Up button
		actionBar.setHomeButtonEnabled(false);

		// Tab mode makes the bar display the tabs added below instead of only the title.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// OnPageChangeListener
		
		
		pager.setOnPageChangeListener(new ActionBarPageListener(this));
		  setTitle(R.string.app_name); 
		
		
		
		// Each title becomes a tab in array order; setTabListener(this) on a support tab routes
		// selection to the support-typed onTabSelected further down.
		String[] tabs = getResources().getStringArray(R.array.currencies_tab_arr);
		for (String tabTitle : tabs) {
			actionBar.addTab(actionBar.newTab().setText(tabTitle).setTabListener(this));	
		}

		// Pages come from CurrencyPagerAdapter, built on this activity's support fragment manager.
		adapter = new CurrencyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	/**
	 * Platform ActionBar variant of the tab callback: the tab position is used directly as the
	 * pager page index.
	 */
	@Override
	public void onTabSelected(android.app.ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {
		// On tab select we show the respective view
		// in view pager.
		pager.setCurrentItem(tab.getPosition());
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see android.app.ActionBar.TabListener#onTabUnselected(android.app.ActionBar.Tab,
	 * android.app.FragmentTransaction)
	 */
	@Override
	public void onTabUnselected(android.app.ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see android.app.ActionBar.TabListener#onTabReselected(android.app.ActionBar.Tab,
	 * android.app.FragmentTransaction)
	 */
	@Override
	public void onTabReselected(android.app.ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {
	}





	/**
	 * Page change listener selects the tab matching the shown page.
	 */
	class ActionBarPageListener implements ViewPager.OnPageChangeListener {
		/**
		 * This activity reference
		 */
		final SelectCurrencyActivity activity;

		/**
		 * Constructor.
		 *
		 * @param activity Reference for this.
		 */
		ActionBarPageListener (final SelectCurrencyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled (final int i, final float v, final int i2) {
		}

		@Override
		public void onPageSelected (final int i) {
			// Reaches the action bar through the stored activity reference; selecting the tab
			// calls back into onTabSelected, which asks the pager for the page it already shows.
			activity.actionBar.setSelectedNavigationItem(i);
		}

		@Override
		public void onPageScrollStateChanged (final int i) {
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Same page-to-tab mapping as ActionBarPageListener.onPageSelected, for the case where the
		// activity itself is the page listener.
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Callback for the support action bar tabs, the kind created in onCreate: tab position i shows
	 * pager page i, so the third tab shows page 2.
	 */
	@Override
	public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
		pager.setCurrentItem(tab.getPosition());
	}

	/**
	 * Leaving a tab needs no work; the tab that gains selection moves the pager.
	 */
	@Override
	public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {

	}
}
