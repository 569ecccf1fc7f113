package electron.media.pro.allsmarttool.functionality.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import unnamed.BitmapCache;
import unnamed.MainTabState;
import unnamed.ThumbnailLoader;

/**
 * The file manager's browser. It lists a folder (extra "path", or "favs" from the favourites) or
 * the files StorList collected for a media category (extra "type"), sorted by the default-prefs
 * "sort_order" ("1" to "6": name, size, date, each ascending then descending), with folders first.
 * Folders open in place and Back goes up; files open as text in Content or through their type's
 * viewer. Rows can be copied or cut into MainTabState.selectedItems and pasted into another
 * folder; a paste onto an existing name asks through ConflictPrompt.
 */
public class FileMain extends Activity {

	/** Set by Sortlist; the list is read again on the next resume. */
	public static boolean sortChanged, keepScrollPosition, reloadNeeded;
	/** Set by Bookmark when it closes. */
	public static boolean favoritesChanged, pendingRefresh;
	/** Row thumbnails by path, filled by ThumbnailLoader. */
	public static BitmapCache bitmapCache = new BitmapCache();
	/** The paths most recently opened or written, newest first. */
	public static final PathTracker pathTracker = new PathTracker();
	/** True while the clipboard holds a cut, so that a paste moves instead of copying. */
	static boolean cutMode;

	private static final int MENU_PASTE = 1, MENU_NEW_FOLDER = 2, MENU_ADD_FAV = 3, MENU_FAVS = 4,
			MENU_SORT = 5, MENU_SETTINGS = 6, MENU_COPY = 7, MENU_CUT = 8, MENU_DELETE = 9, MENU_RENAME = 10;

	/** Receives transfer results: what 0 = cancelled, 1 = file done, 2 = folder done, 3 = failed. */
	Handler handler = new ResultHandler();
	Message resultMessage;
	ProgressDialog progressDialog;
	File currentDir;
	List<FileItem> fileItems = new ArrayList<FileItem>();
	private boolean operationDone;
	private String type;
	private TextView pathView;
	private ListView listView;
	private ArrayAdapter<FileItem> adapter;
	private ThumbnailLoader thumbnailLoader;

	static void setResult(FileMain fileMain, Message message) {
		fileMain.resultMessage = message;
	}

	static void setOperationDone(FileMain fileMain, boolean done) {
		fileMain.operationDone = done;
	}

	static void setProgressDialog(FileMain fileMain, ProgressDialog dialog) {
		fileMain.progressDialog = dialog;
	}

	/** One row: a file or folder of the listed folder or category. */
	public class FileItem {
		final String name;
		final boolean isDir;
		final String path;

		FileItem(FileMain owner, String name, boolean isDir, String path) {
			this.name = name;
			this.isDir = isDir;
			this.path = path;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** Keeps the paths handed to update, newest first. */
	public static class PathTracker {
		final LinkedList<String> paths = new LinkedList<String>();

		public synchronized void update(String path) {
			paths.remove(path);
			paths.addFirst(path);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_main);
		pathView = (TextView) findViewById(R.id.file_path);
		listView = (ListView) findViewById(R.id.file_list);
		thumbnailLoader = new ThumbnailLoader(this);
		adapter = new FileAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RowClickListener());
		registerForContextMenu(listView);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		String path = intent.getStringExtra("favs") != null ? intent.getStringExtra("favs") : intent.getStringExtra("path");
		if (type == null)
			currentDir = new File(path != null ? path : "/");
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Sortlist, Preferences and Bookmark report through the static flags; the folder is read
	 * again on every return anyway, since its files may have changed meanwhile.
	 */
	private void refresh() {
		loadList();
		if (!keepScrollPosition)
			listView.setSelection(0);
		sortChanged = reloadNeeded = favoritesChanged = pendingRefresh = false;
		keepScrollPosition = true;
	}

	@Override
	protected void onDestroy() {
		thumbnailLoader.release();
		super.onDestroy();
	}

	/** Reads the folder, or the collected category, into fileItems and the list, sorted. */
	void loadList() {
		fileItems.clear();
		if (type != null) {
			for (File f : StorList.foundFiles)
				fileItems.add(new FileItem(this, f.getName(), false, f.getPath()));
			pathView.setText(type);
		} else {
			File[] files = currentDir.listFiles();
			if (files != null)
				for (File f : files)
					fileItems.add(new FileItem(this, f.getName(), f.isDirectory(), f.getPath()));
			pathView.setText(currentDir.getPath());
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Collections.sort(fileItems, new ItemComparator(Integer.valueOf(prefs.getString("sort_order", "1"))));
		adapter.clear();
		adapter.addAll(fileItems);
	}

	/** Folders first; then by name, size or date, ascending for odd orders, descending for even. */
	static class ItemComparator implements Comparator<FileItem> {
		final int order;

		ItemComparator(int order) {
			this.order = order;
		}

		@Override
		public int compare(FileItem a, FileItem b) {
			if (a.isDir != b.isDir)
				return a.isDir ? -1 : 1;
			File fa = new File(a.path), fb = new File(b.path);
			int result;
			if (order == 3 || order == 4)
				result = Long.compare(fa.length(), fb.length());
			else if (order == 5 || order == 6)
				result = Long.compare(fa.lastModified(), fb.lastModified());
			else
				result = a.name.compareToIgnoreCase(b.name);
			return order % 2 == 0 ? -result : result;
		}
	}

	class FileAdapter extends ArrayAdapter<FileItem> {
		FileAdapter() {
			super(FileMain.this, R.layout.file_row, R.id.file_name);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row each time, so a thumbnail still loading never lands on a reused row.
			View row = getLayoutInflater().inflate(R.layout.file_row, parent, false);
			FileItem item = getItem(position);
			TextView name = (TextView) row.findViewById(R.id.file_name);
			ImageView icon = (ImageView) row.findViewById(R.id.file_icon);
			name.setText(item.name);
			String mime = mimeType(item.name);
			Bitmap cached = bitmapCache.get(item.path);
			if (item.isDir)
				icon.setImageResource(R.drawable.foldered);
			else if (cached != null)
				icon.setImageBitmap(cached);
			else if (mime.startsWith("image/")) {
				icon.setImageResource(R.drawable.libimages);
				thumbnailLoader.displayImage(item.path, name, icon);
			} else if (mime.startsWith("video/")) {
				icon.setImageResource(R.drawable.libvideo);
				thumbnailLoader.displayVideoThumbnail(item.path, name, icon);
			} else if (mime.startsWith("audio/"))
				icon.setImageResource(R.drawable.libmusic);
			else {
				icon.setImageResource(R.drawable.libdocs);
				if (item.name.toLowerCase().endsWith(".apk"))
					thumbnailLoader.displayApkIcon(item.path, name, icon);
			}
			return row;
		}
	}

	static String mimeType(String name) {
		int dot = name.lastIndexOf('.');
		String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
		return mime == null ? "*/*" : mime;
	}

	class RowClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FileItem item = adapter.getItem(position);
			if (item.isDir) {
				currentDir = new File(item.path);
				pathTracker.update(item.path);
				keepScrollPosition = false;
				refresh();
			} else
				openFile(new File(item.path));
		}
	}

	/** Text goes to Content; anything else to the viewer its type has. */
	void openFile(File file) {
		String mime = mimeType(file.getName());
		try {
			if (mime.startsWith("text/")) {
				Intent intent = new Intent(this, Content.class);
				intent.putExtra("content", readText(file));
				startActivity(intent);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), mime);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		} catch (IOException | ActivityNotFoundException e) {
			Toast.makeText(this, R.string.fm_failed, Toast.LENGTH_SHORT).show();
		}
	}

	static String readText(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		StringBuilder text = new StringBuilder();
		try {
			Reader reader = new InputStreamReader(in, "UTF-8");
			char[] buffer = new char[8192];
			int length;
			while ((length = reader.read(buffer)) > 0)
				text.append(buffer, 0, length);
		} finally {
			in.close();
		}
		return text.toString();
	}

	@Override
	public void onBackPressed() {
		if (type == null && currentDir.getParentFile() != null) {
			currentDir = currentDir.getParentFile();
			refresh();
		} else
			super.onBackPressed();
	}

	/**
	 * Copies source to target, a folder with all it holds; an existing target file is
	 * overwritten. Returns a message for handler: 1 for a file, 2 for a folder, 3 on failure.
	 */
	Message transferFile(File source, File target) {
		Message message = handler.obtainMessage(3);
		try {
			if (!source.getCanonicalFile().equals(target.getCanonicalFile()))
				copy(source, target);
			else if (cutMode)
				return handler.obtainMessage(0);
			message.what = source.isDirectory() ? 2 : 1;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return message;
	}

	private static void copy(File source, File target) throws IOException {
		if (source.isDirectory()) {
			if (target.getCanonicalPath().startsWith(source.getCanonicalPath() + File.separator))
				throw new IOException("cannot copy a folder into itself");
			if (!target.isDirectory() && !target.mkdirs())
				throw new IOException("cannot create " + target);
			File[] children = source.listFiles();
			if (children == null)
				throw new IOException("cannot list " + source);
			for (File child : children)
				copy(child, new File(target, child.getName()));
		} else {
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int length;
					while ((length = in.read(buffer)) > 0)
						out.write(buffer, 0, length);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}

	static boolean deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteRecursive(child);
		return file.delete();
	}

	/** Ends a transfer on the UI thread: a cut's source goes once copied, and the list is read again. */
	class ResultHandler extends Handler {
		ResultHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if ((msg.what == 1 || msg.what == 2) && cutMode) {
				for (FileItem item : MainTabState.selectedItems)
					deleteRecursive(new File(item.path));
				MainTabState.selectedItems.clear();
				cutMode = false;
			} else if (msg.what == 3)
				Toast.makeText(FileMain.this, R.string.fm_failed, Toast.LENGTH_SHORT).show();
			loadList();
		}
	}

	/** Pastes the clipboard into the listed folder, asking first when the name is taken. */
	void paste() {
		final File source = new File(MainTabState.selectedItems.get(0).path);
		final File target = new File(currentDir, source.getName());
		if (cutMode && currentDir.equals(source.getParentFile())) {
			MainTabState.selectedItems.clear();
			cutMode = false;
			return;
		}
		if (target.exists()) {
			new ConflictPrompt(this, source, target).run();
			return;
		}
		operationDone = false;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.fm_Processing));
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				resultMessage = transferFile(source, target);
				if (resultMessage.what == 1 || resultMessage.what == 2)
					pathTracker.update(target.getPath());
				operationDone = true;
				handler.sendMessage(resultMessage);
			}
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_PASTE, 0, R.string.fm_paste);
		menu.add(0, MENU_NEW_FOLDER, 1, R.string.fm_newFolder);
		menu.add(0, MENU_ADD_FAV, 2, R.string.fm_addFav);
		menu.add(0, MENU_FAVS, 3, R.string.fm_favorites);
		menu.add(0, MENU_SORT, 4, R.string.fm_sort);
		menu.add(0, MENU_SETTINGS, 5, R.string.settings);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(MENU_PASTE).setVisible(type == null && !MainTabState.selectedItems.isEmpty());
		menu.findItem(MENU_NEW_FOLDER).setVisible(type == null);
		menu.findItem(MENU_ADD_FAV).setVisible(type == null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_PASTE:
			paste();
			return true;
		case MENU_NEW_FOLDER:
			askName(R.string.fm_newFolder, "", null);
			return true;
		case MENU_ADD_FAV:
			addFavorite();
			return true;
		case MENU_FAVS:
			startActivity(new Intent(this, Bookmark.class));
			return true;
		case MENU_SORT:
			startActivity(new Intent(this, Sortlist.class));
			return true;
		case MENU_SETTINGS:
			startActivity(new Intent(this, Preferences.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Adds the listed folder to the favourites as ":" + path, once. */
	void addFavorite() {
		SharedPreferences prefs = getSharedPreferences("FESettings", MODE_PRIVATE);
		String favs = prefs.getString("myFav", "");
		if (!(favs + ":").contains(":" + currentDir.getPath() + ":"))
			prefs.edit().putString("myFav", favs + ":" + currentDir.getPath()).commit();
		Toast.makeText(this, R.string.fm_addFav, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, MENU_COPY, 0, R.string.fm_copy);
		menu.add(0, MENU_CUT, 1, R.string.fm_cut);
		menu.add(0, MENU_DELETE, 2, R.string.fm_delete);
		menu.add(0, MENU_RENAME, 3, R.string.fm_rename);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		final FileItem item = adapter.getItem(((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position);
		switch (menuItem.getItemId()) {
		case MENU_COPY:
		case MENU_CUT:
			MainTabState.selectedItems.clear();
			MainTabState.selectedItems.add(item);
			MainTabState.selectedFile = new File(item.path);
			cutMode = menuItem.getItemId() == MENU_CUT;
			return true;
		case MENU_DELETE:
			AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog)).create();
			dialog.setMessage(getString(R.string.fm_deleteConfirm, item.name));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), (DialogInterface.OnClickListener) null);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					deleteRecursive(new File(item.path));
					loadList();
				}
			});
			dialog.show();
			return true;
		case MENU_RENAME:
			askName(R.string.fm_rename, item.name, new File(item.path));
			return true;
		}
		return super.onContextItemSelected(menuItem);
	}

	/** Asks for a name, then renames file to it, or makes a new folder when file is null. */
	void askName(int title, String name, final File file) {
		final EditText input = new EditText(this);
		input.setText(name);
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog)).create();
		dialog.setTitle(getString(title));
		dialog.setView(input);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				String newName = input.getText().toString().trim();
				if (newName.length() > 0) {
					File named = new File(file == null ? currentDir : file.getParentFile(), newName);
					// A taken name is refused, so a rename never replaces another file.
					boolean done = file == null ? named.mkdir() : !named.exists() && file.renameTo(named);
					if (!done)
						Toast.makeText(FileMain.this, R.string.fm_failed, Toast.LENGTH_SHORT).show();
				}
				loadList();
			}
		});
		dialog.show();
	}

// Asks whether an existing file should be overwritten, kept twice or left alone
static class ConflictPrompt implements Runnable
{

	// Handles cancel button click
	 class CancelListener implements DialogInterface.OnClickListener 
	{
		
		// Handles cancel button click
		public void onClick(DialogInterface dialog, int which)
		{
			// Message 0 tells the handler the user declined and nothing was transferred.
			fileMain.handler.sendEmptyMessage(0);
		} 
	}					

	// Handles overwrite button click
	class OverwriteListener implements DialogInterface.OnClickListener 
		{
		// Overwrite Thread
	class OverwriteThread extends Thread
	{
		
		// Handles overwrite and marks the operation as done
		public void run()
		{
			// Prepares a looper on this worker thread so UI helpers such as Toast can be created
			// from it.
			Looper.myLooper().prepare();
			FileMain.setResult(fileMain,fileMain.transferFile(source, target));
			// Result codes 1 and 2 count as success here; only then is the target path recorded in
			// the tracker.
			if(fileMain.resultMessage.what==2 || fileMain.resultMessage.what==1){
				FileMain.pathTracker.update(target.getPath());
			}
			// The done flag is set before the result message is sent, so the handler sees the
			// operation as finished.
			FileMain.setOperationDone(fileMain,true);
			// Sends fileMain.resultMessage after the operation completes 
			fileMain.handler.sendMessage(fileMain.resultMessage);
		}
	}
	// Handles overwrite button click
	
		 public void onClick(DialogInterface dialog, int which)
		 	{
			 // Progress dialog
			FileMain.setProgressDialog(fileMain,new ProgressDialog(fileMain));
			fileMain.progressDialog.setMessage(fileMain.getString(R.string.fm_Processing));
			fileMain.progressDialog.setCancelable(true);
			fileMain.progressDialog.show();
			// The transfer runs off the UI thread so the progress dialog stays responsive.
			new OverwriteThread().start();
			}
		}
	// Handles keep both button click
 class KeepBothListener implements DialogInterface.OnClickListener
	{ 
	// Handles keepboth process 
		class KeepBothThread extends Thread 
		{
			public void run()
			{ 
				int found = 0;
				Looper.myLooper().prepare();
				String name = source.getName();
				String extension = "";
				int dotIndex = name.lastIndexOf('.');
				if(dotIndex != -1){
					// The extension keeps its dot, e.g. "song.mp3" splits into "song" and ".mp3";
					// a name without a dot has an empty extension.
					extension = name.substring(dotIndex, name.length());
					name = name.substring(0, dotIndex);
				}
				// Counting starts at 0, so the first candidate is "name (0).ext".
				int counter = 0;
				// Looks for the first free "name (n)" file name in the current folder
				while(found == 0){
					// The loop stops at the first name not present in the current folder; counter
					// is one past that number afterwards.
					if(!new File(fileMain.currentDir.getAbsolutePath() + "/" + name + " (" + counter + ")" + extension).exists()){
						found = 1;
					}
					counter++;
				}
				// The source is transferred under the free name found above.
				final File copy = new File(fileMain.currentDir, name + " (" + (counter - 1) + ")" + extension);
				FileMain.setResult(fileMain,fileMain.transferFile(source, copy));
				if(fileMain.resultMessage.what==2 || fileMain.resultMessage.what==1){
					// On success the list gains an entry under the new name.
					fileMain.runOnUiThread(new Runnable() {
						public void run() {
							fileMain.fileItems.add(fileMain.new FileItem(fileMain, copy.getName(), copy.isDirectory(), copy.getAbsolutePath()));
						}
					});
				}
				FileMain.setOperationDone(fileMain,true);
				// Sends fileMain.resultMessage after the operation completes
				fileMain.handler.sendMessage(fileMain.resultMessage);
			}
		}
		public void onClick(DialogInterface dialog, int which)
			{
				// Progress dialog 
				FileMain.setProgressDialog(fileMain,new ProgressDialog(fileMain));
				fileMain.progressDialog.setMessage(fileMain.getString(R.string.fm_Processing));
				fileMain.progressDialog.setCancelable(true);
				fileMain.progressDialog.show();
				new KeepBothThread().start();
			}
		}
	
			public void run()
			{
				// Runs on the UI thread; each button starts its own listener, and only the cancel
				// path does no file work.
				AlertDialog aD = new AlertDialog.Builder(new ContextThemeWrapper(fileMain, android.R.style.Theme_DeviceDefault_Light_Dialog)).create();
				aD.setIcon(R.drawable.foldered_dg); // Sets alert dialog icon
				aD.setTitle(fileMain.getString(R.string.fm_Overwrite)); // Sets alert dialog title
				aD.setMessage(fileMain.getString(R.string.fm_Owerwr) + " " + source.getName() + " ?"); // Sets alert dialog message
				aD.setButton(DialogInterface.BUTTON_NEGATIVE, fileMain.getString(R.string.no), new CancelListener());
				aD.setButton(DialogInterface.BUTTON_POSITIVE,fileMain.getString(R.string.yes),new OverwriteListener());
				aD.setButton(DialogInterface.BUTTON_NEUTRAL, fileMain.getString(R.string.fm_KeepBoth), new KeepBothListener());
			aD.show();
			}


	final FileMain fileMain;
	final File source;
	final File target;
	ConflictPrompt(final FileMain fileMain, final File source, final File target) {
		this.fileMain = fileMain;
		this.source = source;
		this.target = target;
	}
	
}
}
