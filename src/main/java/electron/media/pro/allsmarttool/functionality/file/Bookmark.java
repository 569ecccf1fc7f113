/*
 * Lists the user's favourite folders, which are stored as one string under "myFav" in the
 * "FESettings" preferences, and lets the user open, remove or clear them. The string holds each
 * path prefixed by a colon, as in ":/sdcard/A:/sdcard/B". onCreate drops the first colon and
 * splits the rest into favoritePaths, whose indexes line up with the list rows. Tapping a row
 * opens FileMain at that folder, and the checkboxes feed the list's multiple-choice state. The
 * delete and clear buttons rewrite the stored string after a confirmation dialog, and finish hands
 * the change flags to FileMain's static fields.
 */
package electron.media.pro.allsmarttool.functionality.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.SwipeListener;

public class Bookmark extends Activity {

	/**
	 * Paths of the favourites shown; ConfirmDeleteListener takes removed entries out of it.
	 */
	private Set<String> favoriteSet = new HashSet<String>(10);
	SharedPreferences prefs;
	private LayoutInflater inflater;
	/**
	 * Row-aligned paths: FavoriteClickListener and ConfirmDeleteListener index it with list
	 * positions, so it has to match the adapter's items one to one.
	 */
	private String[] favoritePaths = new String[10];
	/**
	 * Scratch flag for the delete flow, true until a checked row is found.
	 */
	boolean noneSelected = false;
	/**
	 * Set once the stored favourites have been rewritten, and passed to FileMain in finish.
	 */
	boolean favoritesChanged;
	boolean pendingRefresh;
	private ListView favoritesList;

	private TextView favLabel;
	private ImageButton clearButton;
	private ImageButton backButton;
	private ImageButton deleteSelectedButton;

	/**
	 * Offers a plain-text message through the system chooser: the subject string, then the body
	 * followed by the package-name string.
	 */
	public void Share(View view) {

		String sharebody = getString(R.string.body) + getString(R.string.app_pkg_name);
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharebody);
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));

	}

	@Override
	public void finish() {
		// Every close that goes through finish, including the back button here, copies the flags
		// into FileMain's static fields so that screen can tell whether favourites changed.
		FileMain.favoritesChanged = favoritesChanged;
		FileMain.pendingRefresh = pendingRefresh;
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_blue_lite));
		}
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_bookmark);
		favoritesChanged = false;
		favoritesList = ((ListView) findViewById(R.id.favlist));
		// Multiple choice lets the ListView itself track which rows are checked, and the delete
		// code reads that state.
		favoritesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pendingRefresh = false;
		favLabel = (TextView) findViewById(R.id.favMe);
		favLabel.setOnClickListener(new NoOpClickListener(this));
		prefs = getSharedPreferences("FESettings", MODE_PRIVATE);
		String favs = prefs.getString("myFav", "");
		// Worked example: ":/a:/b" loses its first character to become "/a:/b" and splits into
		// {"/a", "/b"}.
		if (favs.length() > 0) {
			favs = favs.substring(1, favs.length());
			favoriteSet.addAll(Arrays.asList(favs.split(":")));
			favoritePaths = favs.split(":");
			favoritesList.setAdapter(new FavoritesAdapter(this, this, R.layout.file_favlisted,
					R.id.title, favoritePaths));
		} else {
			// With nothing stored, a single placeholder row shows the no-favourites text.
			// EmptyFavoritesAdapter disables that row, so tapping it does not reach
			// FavoriteClickListener and favoritePaths is not indexed.
			String noFav[] = { (getString(R.string.fm_Nofavorites)) };
			favoritesList.setAdapter(new EmptyFavoritesAdapter(this, this, R.layout.file_empty,
					noFav));
		}
		favoritesList.setOnItemClickListener(new FavoriteClickListener(this));
		favoritesList.setOnTouchListener(new ListTouchListener(this));
		
		backButton = (ImageButton) findViewById(R.id.fvback);
		backButton.setOnClickListener(new BackClickListener(this));
		clearButton = (ImageButton) findViewById(R.id.fvclear);
		clearButton.setOnClickListener(new ClearFavoritesListener(this));
		deleteSelectedButton = (ImageButton) findViewById(R.id.fvdelsel);
		deleteSelectedButton.setOnClickListener(new DeleteSelectedListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public class FavoritesAdapter extends ArrayAdapter<String> {
		final Bookmark activity;

		public FavoritesAdapter(Bookmark bookmark, Context context, int res, int textViewResId,
				String[] items) {
			super(context, res, textViewResId, items);
			activity = bookmark;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view;
			String path = getItem(pos);
			// Recycled rows keep their holder in the tag, so the child lookups run only when a row
			// view is first built.
			if (convertView != null) {
				view = convertView;
			} else {
				view = activity.inflater.inflate(R.layout.file_favlisted, null);
				view.setTag(new ItemViewHolder(activity, view));
			}
			ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
			// Shows only the last path segment, so "/sdcard/Music" becomes "Music"; a path without
			// '/' gives lastIndexOf -1, and the whole string is shown.
			viewHolder.getTitleView().setText(path.substring(path.lastIndexOf("/") + 1, path.length()));
			viewHolder.getImageView().setImageResource(R.drawable.foldered);
			CheckBox checkBox = viewHolder.getCheckBox();
			// A fresh listener on each bind ties the box to this row's current position, because
			// recycled views move between positions.
			checkBox.setOnClickListener(new CheckBoxClickListener(this,pos));
			// The box is reset from the list's checked state on every bind; otherwise a reused
			// view would show the previous row's tick.
			if (activity.favoritesList.isItemChecked(pos)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			return view;
		}

		class CheckBoxClickListener implements View.OnClickListener {
			
			private final int position;
			
			final FavoritesAdapter adapter;

			CheckBoxClickListener (final FavoritesAdapter adapter,final int pos) {
				this.adapter = adapter;
				this.position = pos;
			}

			@Override
			public void onClick (final View v) {
				final CheckBox checkBox = (CheckBox) v;
				// Copies the box state into the ListView's choice state, which is what the delete
				// code reads.
				if (checkBox.isChecked()) {
					adapter.activity.favoritesList.setItemChecked(position, true);
				} else {
					adapter.activity.favoritesList.setItemChecked(position, false);
				}
			}
		}
	}

	/**
	 * Caches the three child views of one row; each getter looks its view up on first use and
	 * reuses it afterwards.
	 */
	class ItemViewHolder {
		private CheckBox checkBox = null;
		private ImageView imageView = null;
		private TextView titleView = null;
		private View itemView;
		final Bookmark activity;

		public ItemViewHolder(Bookmark bookmark, View view) {
			activity = bookmark;
			itemView = view;
		}

		public CheckBox getCheckBox() {
			if (checkBox == null) {
				checkBox = (CheckBox) itemView.findViewById(R.id.checkSel);
			}
			return checkBox;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) itemView.findViewById(R.id.favimg);
			}
			return imageView;
		}

		public TextView getTitleView() {
			if (titleView == null) {
				titleView = (TextView) itemView.findViewById(R.id.favtitle);
			}
			return titleView;
		}
	}
	
	class NoOpClickListener implements View.OnClickListener {

		final Bookmark activity;

		/**
		 * Constructor.
		 */
		NoOpClickListener (final Bookmark activity) {
			this.activity = activity;
		}

		/**
		 * Having a listener makes the label clickable, so taps on it end here and do nothing.
		 */
		@Override
		public void onClick (final View v) {
		}
	}
	
	class BackClickListener implements View.OnClickListener {
		final Bookmark activity;

		/**
		 * Constructor.
		 */
		BackClickListener (final Bookmark activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	class ClearFavoritesListener implements View.OnClickListener {

		/**
		 * This activity reference.
		 */
		final Bookmark activity;

		/**
		 * Constructor.
		 * @param activity This activity reference.
		 */
		ClearFavoritesListener (final Bookmark activity) {
			this.activity = activity;
		}

		@Override
		public void onClick (final View v) {
			// The stored string decides: when it is empty there is nothing to clear and only a
			// toast appears; otherwise the user must confirm.
			final String localFav = activity.prefs.getString("myFav", "");
			if (localFav.length() > 0) {
				final AlertDialog.Builder alert
						= new AlertDialog.Builder(
						new ContextThemeWrapper(activity,
								android.R.style.Theme_DeviceDefault_Light_Dialog));
				final AlertDialog dialog = alert.create();
				dialog.setTitle(activity.getString(R.string.fm_ClearAllFav));
				dialog.setMessage(activity.getString(R.string.fm_SureClearAllFav));
				dialog.setButton(Dialog.BUTTON_NEGATIVE
						, activity.getString(R.string.no)
						, new CancelClearListener(this));
				dialog.setButton(Dialog.BUTTON_POSITIVE
						, activity.getString(R.string.yes)
						, new ConfirmClearListener(this));
				dialog.show();
			} else {
				Toast.makeText(activity.getApplicationContext()
						, R.string.fm_NoFav
						, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Listener deals with the event if
		 * use wants to clear all the favorites.
		 */
		class ConfirmClearListener implements DialogInterface.OnClickListener {

			final ClearFavoritesListener parent;

			/**
			 * Constructor.
			 * @param parent
			 */
			ConfirmClearListener (final ClearFavoritesListener parent) {
				this.parent = parent;
			}

			@Override
			public void onClick (final DialogInterface dialog, final int id) {
				// Clearing writes an empty string back, so the next onCreate takes the
				// no-favourites branch; favoritesChanged reports the change to FileMain on finish.
				String m = "";
				SharedPreferences favFilePrefs = parent.activity.prefs;
				SharedPreferences.Editor edit = favFilePrefs.edit();
				edit.putString("myFav", m);
				edit.commit();
				parent.activity.favoritesChanged = true;
				String favs = parent.activity.prefs.getString("myFav", "");
				// m is empty here, so the list switches to the single disabled no-favourites row.
				if (m.length() > 0) {
					favs = favs.substring(1, m.length());
					parent.activity.favoriteSet.addAll(Arrays.asList(m.split(":")));
					parent.activity.favoritePaths = favs.split(":");
					parent.activity.favoritesList
							.setAdapter(new FavoritesAdapter(parent.activity,
									parent.activity.getApplicationContext()
									, R.layout.file_favlisted
									, R.id.title
									, parent.activity.favoritePaths));
				} else {
					Bookmark.this.favoritesList.setAdapter(
							new NoFavoritesAdapter(this,
									Bookmark.this.getApplicationContext(),
									R.layout.file_empty,
									new String[]{Bookmark.this.getString(R.string.fm_Nofavorites)}));
				}
			}

			/**
			 * class to show empty favorites lists.
			 */
			class NoFavoritesAdapter extends ArrayAdapter<String> {

				final ConfirmClearListener owner;

				/**
				 * Constructor.
				 * @param owner
				 * @param context
				 * @param textViewResourceId
				 * @param objects
				 */
				NoFavoritesAdapter (final ConfirmClearListener owner,
									final Context context,
									final int textViewResourceId,
									final String[] objects) {
					// With no field id, ArrayAdapter puts each string into the layout's root view,
					// which must therefore be a TextView.
					super(context, textViewResourceId, objects);
					this.owner = owner;
				}

				@Override
				public boolean isEnabled (final int position) {
					// Every row is disabled, so the placeholder cannot be tapped.
					return false;
				}
			}
		}

		/**
		 * Listener deals with the event is user
		 * decide to not to clear the favorites.
		 */
		class CancelClearListener implements DialogInterface.OnClickListener {

			final ClearFavoritesListener parent;

			/**
			 * Constructor.
			 * @param parent
			 */
			CancelClearListener (final ClearFavoritesListener parent) {
				this.parent = parent;
			}

			@Override
			public void onClick (final DialogInterface dialog, final int id) {
			}
		}
	}

	class DeleteSelectedListener implements View.OnClickListener {

		final Bookmark activity;

		DeleteSelectedListener(Bookmark bookmark) {
			activity = bookmark;
		}

		@Override
		public void onClick(View v) {
			// noneSelected starts true and becomes false once any checked row is found.
			noneSelected = true;
			// Only checked rows within the list's current count are considered, and the dialog
			// opens only when at least one is found.
			String localFav = prefs.getString("myFav", "");
			if (localFav.length() > 0) {
				// This is the ListView's choice state, kept in step with the checkboxes by
				// CheckBoxClickListener.
				SparseBooleanArray array = favoritesList.getCheckedItemPositions();
				int count = favoritesList.getCount();
				for (int pos = 0; pos < count; pos++) {
					if (array.get(pos)) {
						noneSelected = false;
					}
				}

				if (noneSelected) {
					Toast.makeText(getApplicationContext(),
							R.string.fm_NothingSelected, Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder alert
							= new AlertDialog.Builder(
							new ContextThemeWrapper(this.activity,
									android.R.style.Theme_DeviceDefault_Light_Dialog));
					AlertDialog dialog = alert.create();
					dialog.setTitle(activity
							.getString(R.string.fm_DeleteSelect));
					dialog.setMessage(activity
							.getString(R.string.fm_removeFav));
					dialog.setButton(Dialog.BUTTON_NEGATIVE, activity
							.getString(R.string.no),
							new CancelDeleteListener(this));
					dialog.setButton(Dialog.BUTTON_POSITIVE, activity
									.getString(R.string.yes),
							new ConfirmDeleteListener(this));
					dialog.show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.fm_NoFav, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Listener deal with the event is user
		 * not want to delete the selected favorites.
		 */
		class CancelDeleteListener implements DialogInterface.OnClickListener {

			final DeleteSelectedListener parent;

			/**
			 * Constructor.
			 * @param deleteSelectedListener
			 */
			CancelDeleteListener(final DeleteSelectedListener deleteSelectedListener) {
				this.parent = deleteSelectedListener;
			}

			@Override
			public void onClick (final DialogInterface dialog, final int id) {

			}
		}

		/**
		 * Listener deal with the event when user want to delete the selected favorites.
		 */
		class ConfirmDeleteListener implements DialogInterface.OnClickListener {

			final DeleteSelectedListener parent;

			/**
			 * Constructor.
			 * @param deleteSelectedListener
			 */
			ConfirmDeleteListener(final DeleteSelectedListener deleteSelectedListener) {
				this.parent = deleteSelectedListener;
			}

			@Override
			public void onClick (final DialogInterface dialog, final int id) {
				// Rebuilds the stored string from the unchecked rows, each with a leading colon:
				// rows {/a, /b, /c} with /b checked give ":/a:/c", and /b is removed from
				// favoriteSet.
				String m = "";
				SparseBooleanArray array = parent.activity.favoritesList
						.getCheckedItemPositions();
				int count = parent.activity.favoritesList.getCount();
				// Loops over the list count and indexes favoritePaths with the same position,
				// which relies on the two lining up.
				for (int pos = 0; pos < count; pos++) {
					if (array.get(pos)) {
						parent.activity.favoriteSet.remove(parent.activity.favoritePaths[pos]);
						parent.activity.noneSelected = false;
					} else {
						m = m + ":" + parent.activity.favoritePaths[pos];
					}
				}
				// noneSelected was cleared in the loop when a row was removed, so this marks the
				// list changed.
				if (!parent.activity.noneSelected) {
					parent.activity.favoritesChanged = true;
				}
				SharedPreferences.Editor edit = parent.activity.prefs.edit();
				edit.putString("myFav", m);
				edit.commit();
				// favs is re-read from what was just committed, so it equals m; dropping its first
				// character and splitting ":/a:/c" gives {"/a", "/c"} as the new row-aligned
				// favoritePaths.
				String favs = parent.activity.prefs.getString("myFav", "");
				if (m.length() > 0) {
					favs = favs.substring(1, m.length());
					parent.activity.favoriteSet.addAll(Arrays.asList(m.split(":")));
					parent.activity.favoritePaths = favs.split(":");
					// A new adapter makes the rows match the shortened favoritePaths again.
					parent.activity.favoritesList.setAdapter(new FavoritesAdapter(parent.activity,
							parent.activity.getApplicationContext(), R.layout.file_favlisted,
							R.id.title, parent.activity.favoritePaths));
				} else {
					// When every row was deleted, m is empty and the disabled placeholder replaces
					// the list.
					String noFav[] = { (parent.activity.getString(R.string.fm_Nofavorites)) };
					parent.activity.favoritesList.setAdapter(new NoFavoritesAdapter(this,
							parent.activity.getApplicationContext(), R.layout.file_empty, noFav));
				}
			}

			/**
			 * Adapter for empty favorites.
			 */
			class NoFavoritesAdapter extends ArrayAdapter<String> {

				final ConfirmDeleteListener owner;

				/**
				 * Constructor.
				 * @param owner
				 * @param context
				 * @param textViewResourceId
				 * @param objects
				 */
				NoFavoritesAdapter(ConfirmDeleteListener owner, Context context,
										 int textViewResourceId, String[] objects) {
					super(context, textViewResourceId, objects);
					this.owner = owner;
				}

				@Override
				public boolean isEnabled (final int position) {
					return false;
				}
			}
		}
	}

	class EmptyFavoritesAdapter extends ArrayAdapter<String> {

		final Bookmark activity;

		EmptyFavoritesAdapter(Bookmark bookmark, Context context, int res,
				String[] objects) {
			super(context, res, objects);
			activity = bookmark;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

	class ListTouchListener extends SwipeListener {

		final Bookmark activity;

		/**
		 * Constructor.
		 */
		ListTouchListener (final Bookmark activity) {
			this.activity = activity;
		}

		@Override
		public boolean allowSwipe() {
			return false;
		}
	}

	class FavoriteClickListener implements AdapterView.OnItemClickListener {
		final Bookmark activity;
		FavoriteClickListener(final Bookmark activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> folderl, View view, int position, long id)
		{
			// position indexes favoritePaths directly. The folder is checked on disk first, so a
			// folder that no longer exists gives a toast instead of opening FileMain.
			File file = new File(activity.favoritePaths[position]);
			if (file.exists()) {
				Intent intent;
				intent = new Intent(activity.getApplicationContext(), FileMain.class);
				// FileMain receives the folder path in the "favs" extra.
				intent.putExtra("favs", file.getPath());
				// CLEAR_TOP closes any activities stacked above an existing FileMain in the task;
				// without SINGLE_TOP that FileMain is itself recreated with this intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity.getApplicationContext()
						, R.string.fm_FavdoesNotexist
						, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
