/*
 * Shows the saved favorite folder paths as a list in one tab of a tabbed screen and lets the user
 * open or clear them. Favorites live in the "myFav" entry of the "FESettings" preferences as one
 * colon-separated string. onResume rereads it each time the tab returns, installs either the
 * favorites adapter or a disabled placeholder adapter, and enables the clear button to match.
 * Tapping a row opens FileMain on that path, swiping on the list switches tabs through the shared
 * MainTabState, and the clear button empties the stored string.
 */
package electron.media.pro.allsmarttool.functionality.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.MainTabState;
import unnamed.SwipeListener;

/**
 * Activity for favorites tab.
 *
 */
public class Bookmarktab extends Activity {

  private ListView favList;
  private Button clearButton;
  private LayoutInflater inflater;
  /**
   * Collects every path read in onResume; entries are added on each resume and not removed here.
   */
  private Set<String> favSet = new HashSet<String>(10);
  /**
   * Backs the list rows; the click listener indexes it by row position, so it must match the
   * adapter installed in onResume.
   */
  private String[] favPaths = new String[10];
  /**
   * Assigned in onCreate, so clearFavorites and onResume depend on onCreate having run first.
   */
  SharedPreferences prefs;

  /**
   * Clears the saved favorites in Shared Preferences and displays the
   * default message.
   *
   */
  public void clearFavorites() {
    // An empty string makes the next onResume take its no-favorites branch; commit writes
    // synchronously before the list is swapped.
    final SharedPreferences.Editor prefsEdit = prefs.edit();
    prefsEdit.putString("myFav", "");
    prefsEdit.commit();
    // The placeholder row is disabled, so no tap can reach the now stale favPaths.
    favList.setAdapter(new ClearedFavoritesAdapter(this, this, R.layout.file_empty, new String[]{"No favorites created."}));
    clearButton.setEnabled(false);
    Toast.makeText(getApplicationContext(), "Favorites Cleared", Toast.LENGTH_SHORT).show();
  }

  public void finish() {
    super.finish();
  }

  public void onBackPressed() {
    // Back exits only on a second press while the shared flag is set; the first press sets it and
    // shows a hint.
    if (MainTabState.exitPressed) {
      finish();
    } else {
      MainTabState.exitPressed = true;
      Toast.makeText(getApplicationContext(),
        "Press again to exit.", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Sets click and swipe listeners on ListView. Sets the clear button.
   * Initializes SharedPreferences.
   *
   * @param savedInstanceState Bundle
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.file_bookmarktab);
    favList = (ListView) findViewById(R.id.favlist);
    favList.setChoiceMode(ListView.CHOICE_MODE_NONE);
    clearButton = (Button) findViewById(R.id.bttabcanc);
    inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    prefs = getSharedPreferences("FESettings", MODE_PRIVATE);
    favList.setOnItemClickListener(new FavoriteClickListener(this));
    favList.setOnTouchListener(new TabSwipeListener(this));
    clearButton.setText("Clear Favorites");
    clearButton.setOnClickListener(new ClearButtonListener(this));
  }

  /**
   * Reads paths from Setting, displays in ListView else displays
   * default message.
   */
  @Override
  protected void onResume() {
    super.onResume();
    String favString = prefs.getString("myFav", "");
    if (favString.length() > 0) {
      // Drops the first character before splitting on ':'; for example ":/sdcard/A:/sdcard/B"
      // becomes "/sdcard/A:/sdcard/B", which splits into two paths, whereas a leading colon would
      // give an empty first entry.
      favString = favString.substring(1, favString.length());
      favSet.addAll(Arrays.asList(favString.split(":")));
      favPaths = favString.split(":");
      favList.setAdapter(new FavoriteAdapter(this, this, R.layout.file_favlistedtab, R.id.title, favPaths));
      clearButton.setEnabled(true);
    } else {
      favList.setAdapter(new NoFavoritesAdapter(this, this, R.layout.file_empty, new String[]{"No favorites created."}));
      clearButton.setEnabled(false);
    }
  }

  public class FavoriteAdapter extends ArrayAdapter<String> {

    public FavoriteAdapter(Bookmarktab activity, Context context, int layoutResourceId, int textViewId, String[] data) {
      super(context, layoutResourceId, textViewId, data);
    }

    /**
     * Reuses convertView when given, keeping a FavoriteViewHolder in its tag so child views are
     * looked up once per row view. The title is the text after the last '/', e.g. "/sdcard/Music"
     * shows "Music"; a path with no '/' is shown whole because lastIndexOf returns -1.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      String item = getItem(position);
      FavoriteViewHolder holder = null;
      View view = null;
      if (convertView == null) {
        view = inflater.inflate(R.layout.file_favlistedtab, null);
        holder = new FavoriteViewHolder(view);
        view.setTag(holder);
      } else {
        view = convertView;
        holder = (FavoriteViewHolder) view.getTag();
      }
      holder.getTitle().setText(item.substring(item.lastIndexOf("/") + 1, item.length()));
      holder.getIcon().setImageResource(R.drawable.foldered);
      return view;
    }
  }

  /**
   * Finds the icon and title views on first use and caches them for later binds of the same row
   * view.
   */
  class FavoriteViewHolder {

    private View view;
    private ImageView icon = null;
    private TextView title = null;

    public FavoriteViewHolder(View v) {
      this.view = v;
    }

    public ImageView getIcon() {
      if (icon == null) {
        icon = (ImageView) view.findViewById(R.id.favimg);
      }
      return icon;
    }

    public TextView getTitle() {
      if (title == null) {
        title = (TextView) view.findViewById(R.id.favtitle);
      }
      return title;
    }
  }

  /**
   * Shows one message row; isEnabled returning false keeps it from being clicked, so the click
   * listener never reads favPaths for it.
   */
  class NoFavoritesAdapter extends ArrayAdapter<String> {

    NoFavoritesAdapter(Bookmarktab activity, Context context, int layoutResourceId, String[] data) {
      super(context, layoutResourceId, data);
    }

    @Override
    public boolean isEnabled(int position) {
      return false;
    }
  }

  /**
   * Same disabled single row, installed by clearFavorites rather than by onResume.
   */
  class ClearedFavoritesAdapter extends ArrayAdapter<String> {

    ClearedFavoritesAdapter(Bookmarktab activity, Context context, int layoutResourceId, String[] data) {
      super(context, layoutResourceId, data);
    }

    @Override
    public boolean isEnabled(int position) {
      return false;
    }
  }

  class FavoriteClickListener implements AdapterView.OnItemClickListener {

    FavoriteClickListener(Bookmarktab activity) {
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
      // Position maps straight into favPaths, which lines up because only FavoriteAdapter has
      // enabled rows.
      File f = new File(favPaths[position]);
      // A path that no longer exists gets a toast instead of opening FileMain.
      if (f.exists()) {
        Intent it = new Intent(getApplicationContext(), FileMain.class);
        it.putExtra("favs", f.getPath());
        // CLEAR_TOP brings an existing FileMain forward by finishing activities above it instead
        // of stacking another copy.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
      } else {
        Toast.makeText(getApplicationContext(), "Favorite does not exist anymore",
          Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Swiping left moves storage to tab 1 and favorites or history to tab 0; swiping right moves
   * storage and history to tab 1 and favorites to tab 0. Each move hides all dividers first, then
   * shows the new tab's divider, and keeps selectedTabIndex in step with the tab host.
   */
  class TabSwipeListener extends SwipeListener {

    TabSwipeListener(Bookmarktab activity) {
    }

    @Override
    public void onSwipeLeft() {
      MainTabState.hideTabDividers();
      View next = null;
      String tabTag = MainTabState.tabHost.getCurrentTabTag();
      if (tabTag.equals("storage")) {
        next = MainTabState.tabWidget.getChildAt(1);
        MainTabState.tabHost.setCurrentTab(1);
        MainTabState.selectedTabIndex = 1;
      } else if (tabTag.equals("favorites")) {
        next = MainTabState.tabWidget.getChildAt(0);
        MainTabState.tabHost.setCurrentTab(0);
        MainTabState.selectedTabIndex = 0;
      } else if (tabTag.equals("history")) {
        next = MainTabState.tabWidget.getChildAt(0);
        MainTabState.tabHost.setCurrentTab(0);
        MainTabState.selectedTabIndex = 0;
      }
      next.findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSwipeRight() {
      MainTabState.hideTabDividers();
      View previous = null;
      String tabTag = MainTabState.tabHost.getCurrentTabTag();
      if (tabTag.equals("storage")) {
        previous = MainTabState.tabWidget.getChildAt(1);
        MainTabState.tabHost.setCurrentTab(1);
        MainTabState.selectedTabIndex = 1;
      } else if (tabTag.equals("favorites")) {
        previous = MainTabState.tabWidget.getChildAt(0);
        MainTabState.tabHost.setCurrentTab(0);
        MainTabState.selectedTabIndex = 0;
      } else if (tabTag.equals("history")) {
        previous = MainTabState.tabWidget.getChildAt(1);
        MainTabState.tabHost.setCurrentTab(1);
        MainTabState.selectedTabIndex = 1;
      }
      previous.findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
    }
  }

  class ClearButtonListener implements View.OnClickListener {

    ClearButtonListener(Bookmarktab activity) {
    }

    @Override
    public void onClick(View v) {
      clearFavorites();
    }
  }
}
