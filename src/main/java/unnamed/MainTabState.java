/*
 * Hosts the file tool's tabbed dashboard: a storage tab and a favorites tab, each running its own
 * activity, with custom indicator views whose divider marks the current tab. The current selection
 * is mirrored in static fields (selectedTab, selectedTabIndex). onResume, the tab-change listener
 * and the swipe navigator all read and write those fields, so the tab and its highlighted divider
 * follow taps, swipes and returns to the screen. Swiping anywhere over the tab host moves between
 * tabs by tag.
 */
package unnamed;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.file.Bookmarktab;
import electron.media.pro.allsmarttool.functionality.file.FileMain;
import electron.media.pro.allsmarttool.functionality.file.Preferences;
import electron.media.pro.allsmarttool.functionality.file.StorList;

import java.io.File;
import java.util.Vector;

public class MainTabState extends TabActivity {

	/**
	 * Static, so shared across instances. hideTabDividers and the listeners also use it as a
	 * scratch variable, so it means the current indicator only after they reassign it.
	 */
	public static View selectedTab;
	public static TabHost tabHost;
	public static TabWidget tabWidget;
	public static int selectedTabIndex = 0;
	private TabHost.TabSpec tabSpec;
	private LayoutInflater inflater;

	private TextView tabLabel;
	private TextView divider;
	public static File currentDir;
	public static File selectedFile;
	private Intent intent;
	public static boolean dirChanged;
	/**
	 * Gives each indicator the same weight so the indicators split the tab row evenly.
	 */
	private static final LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
	public static Vector<FileMain.FileItem> selectedItems = new Vector<FileMain.FileItem>();
	public static boolean initialized;
	/** Set by the first Back on the favourites tab; the second Back then leaves. */
	public static boolean exitPressed;

	/**
	 * Hides the divider on every indicator so the caller can then show the chosen one. It leaves
	 * selectedTab on the last child, which is why every caller reassigns it afterwards.
	 */
	public static void hideTabDividers() {
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			selectedTab = tabWidget.getChildAt(i);
			selectedTab.findViewById(R.id.tabSelectedDivider).setVisibility(
					View.GONE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.file_dashboard);
		
		getSharedPreferences("FESettings", MODE_PRIVATE);

		// Static flag reset every time the activity is created.
		initialized = false;

		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		tabHost = this.getTabHost();
		tabWidget = getTabWidget();

		// Storage Tab
		selectedTab = inflater.inflate(R.layout.file_tab,
				getTabWidget(), false);
		// Set the layout params of the child view
		selectedTab.setLayoutParams(tabLayoutParams);
		tabLabel = (TextView) selectedTab.findViewById(R.id.tabLabel);
		tabLabel.setText("Storage");
		// Storage is the tab shown first, so its divider starts visible.
		divider = (TextView) selectedTab.findViewById(R.id.tabSelectedDivider);
		divider.setVisibility(View.VISIBLE);
		intent = new Intent(this, StorList.class);
		// The tags "storage" and "favorites" are the strings the listeners below compare against.
		// The intent runs StorList as the tab's content.
		tabSpec = tabHost.newTabSpec("storage").setIndicator(selectedTab)
				.setContent(intent);
		tabHost.addTab(tabSpec);

		// Favorite Tab
		selectedTab = inflater.inflate(R.layout.file_tab,
				getTabWidget(), false);
		selectedTab.setLayoutParams(tabLayoutParams);
		tabLabel = (TextView) selectedTab.findViewById(R.id.tabLabel);
		tabLabel.setText("Favorites");

		intent = new Intent(this, Bookmarktab.class);
		tabSpec = tabHost.newTabSpec("favorites").setIndicator(selectedTab)
				.setContent(intent);
		tabHost.addTab(tabSpec);

		// Third tab view, inflated but not added
		selectedTab = inflater.inflate(R.layout.file_tab,
				getTabWidget(), false);
		selectedTab.setLayoutParams(tabLayoutParams);
		tabLabel = (TextView) selectedTab.findViewById(R.id.tabLabel);

		// Initially the first tab is selected
		selectedTab = getTabWidget().getChildAt(0);
		// Listeners are attached only after the tabs are added, so adding tabs never runs the
		// divider logic.
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		// Swipes are detected over the whole tab host.
		getTabHost().setOnTouchListener(new SwipeTabNavigator(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.file_customtab_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.file_settings:
			// Opens the preferences screen; the item still goes on to the superclass afterwards.
			Intent settings = new Intent(getApplicationContext(),
					Preferences.class);
			startActivity(settings);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The order matters: clear every divider, restore the tab kept in the static index (0 on
		// first launch), then show that tab's divider.
		hideTabDividers();
		getTabHost().setCurrentTab(selectedTabIndex);
		selectedTab = tabWidget.getChildAt(selectedTabIndex);
		selectedTab.findViewById(R.id.tabSelectedDivider).setVisibility(
				View.VISIBLE);

	}

	final class SwipeTabNavigator extends SwipeListener {

		final MainTabState owner;

		SwipeTabNavigator(MainTabState owner) {
			this.owner = owner;
		}

		@Override
		final public void onSwipeLeft() {
			// Moves forward by tag: storage to index 1, favorites to index 0, history to index 0.
			// It also updates the static index so onResume restores the same tab.
			hideTabDividers();
			View tabSelected = null;
			String tab = owner.getTabHost().getCurrentTabTag();
			if (tab.equals("storage")) {
				// if currently on storage tab go to
				// favorites
				tabSelected = owner.getTabWidget().getChildAt(1);
				owner.getTabHost().setCurrentTab(1);
				selectedTabIndex = 1;
			} else if (tab.equals("favorites")) {
				// if currently on favorites tab
				// go back to storage
				tabSelected = owner.getTabWidget().getChildAt(0);
				owner.getTabHost().setCurrentTab(0);
				selectedTabIndex = 0;
			} else if (tab.equals("history")) {
				// if currently on history tab
				// go to storage
				tabSelected = owner.getTabWidget().getChildAt(0);
				owner.getTabHost().setCurrentTab(0);
				selectedTabIndex = 0;
			}
			selectedTab = tabSelected;
			selectedTab.findViewById(R.id.tabSelectedDivider)
					.setVisibility(View.VISIBLE);
		}

		@Override
		final public void onSwipeRight() {
			// Moves backward by tag: storage to index 1, favorites to 0, history to 1.
			hideTabDividers();

			String tab = owner.getTabHost().getCurrentTabTag();
			if (tab.equals("storage")) {
				// if currently on storage tab go to
				// favorites
				selectedTab = owner.getTabWidget().getChildAt(1);
				owner.getTabHost().setCurrentTab(1);
				selectedTabIndex = 1;
			} else if (tab.equals("favorites")) {
				// if currently on favorites tab
				// go to previous tab which is storage
				selectedTab = owner.getTabWidget().getChildAt(0);
				owner.getTabHost().setCurrentTab(0);
				selectedTabIndex = 0;
			} else if (tab.equals("history")) {
				// if currently on history tab
				// go to favorites
				selectedTab = owner.getTabWidget().getChildAt(1);
				owner.getTabHost().setCurrentTab(1);
				selectedTabIndex = 1;
			}
			selectedTab.findViewById(R.id.tabSelectedDivider)
					.setVisibility(View.VISIBLE);
		}

	}

	class TabChangeListener implements TabHost.OnTabChangeListener {

		final MainTabState owner;

		TabChangeListener(MainTabState owner) {
			this.owner = owner;
		}

		public void onTabChanged(String tabId) {
			// Keeps the divider and static index in step with taps. Only storage and favorites are
			// mapped; any other tag leaves selectedTab on the last child where hideTabDividers
			// left it.
			hideTabDividers();
			if (tabId.equals("storage")) {
				selectedTab = owner.getTabWidget().getChildAt(0);
				selectedTabIndex = 0;
			} else if (tabId.equals("favorites")) {
				selectedTab = owner.getTabWidget().getChildAt(1);
				selectedTabIndex = 1;
			}
			
			selectedTab.findViewById(R.id.tabSelectedDivider)
					.setVisibility(View.VISIBLE);

		}
	}

	

}
