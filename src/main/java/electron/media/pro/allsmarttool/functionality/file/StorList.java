/*
 * Shows a storage dashboard with a header of free and used space and a list that mixes storage
 * volumes, a root entry and media categories: music, videos, images and, from API 11, documents.
 * On creation it counts MediaStore rows into the four count fields and draws the header. It then
 * builds the navigation labels and hands them to StorAdapter, whose rows read those counts and
 * query StatFs per volume. Tapping a category clears the static foundFiles list, fills it through
 * the matching collect method and opens FileMain only when something was found. Tapping a volume
 * or the root row opens FileMain on a path, and horizontal swipes on the list switch tabs through
 * the shared MainTabState.
 */
package electron.media.pro.allsmarttool.functionality.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.MainTabState;
import unnamed.StorageVolumeScanner;
import unnamed.SwipeListener;

public class StorList extends Activity {

	/**
	 * Filled by setupNavList; ItemClickListener reads the tapped label back from it by position.
	 */
	ListView listView;

	/**
	 * Created in onCreate before setupNavList, which calls refresh on it; volume counts, labels
	 * and paths are then read through static StorageVolumeScanner fields, not through this
	 * instance.
	 */
	StorageVolumeScanner storageHelper;

	/**
	 * Results of the collect methods, which only append to it. It is static, so one list is shared
	 * by every instance of this activity and stays filled after an instance is gone; the click
	 * listener clears it before each collect call.
	 */
	public static List<File> foundFiles = new ArrayList<File>();

	/**
	 * Number of document rows whose path is an existing regular file, summed over the internal and
	 * external Files tables; it stays 0 below API 11, where no document row exists.
	 */
	public int documentCount = 0;

	/**
	 * Rows in the internal plus external image tables; StorAdapter reads it to label the images
	 * row or mark it empty.
	 */
	public int imageCount = 0;

	/**
	 * Rows in the internal plus external audio tables, shown on the music row.
	 */
	public int audioCount = 0;

	String[] paths = new String[10];

	StorageVolumeScanner spareHelper = null;

	/**
	 * Row labels in display order, rebuilt by setupNavList. Row positions are also turned into
	 * indexes into StorageVolumeScanner.volumePaths with position - 1, so the order here must stay
	 * in step with that array.
	 */
	public String[] navItems;

	/**
	 * Rows in the internal plus external video tables, shown on the videos row.
	 */
	public int videoCount = 0;

	/**
	 * Scales d by 10 to the power of places, rounds to the nearest long with Math.round and scales
	 * back. For example, 3.14159 with 2 places becomes 314.159, then 314, then 3.14, and 0 places
	 * returns a whole number. A negative places value throws IllegalArgumentException before any
	 * arithmetic.
	 */
	public static double roundDecimal(double d, int places) {
		if (places < 0)
			throw new IllegalArgumentException();
		long factor = (long) Math.pow(10, places);
		d = d * factor;
		// Math.round returns a long and clamps values beyond the long range, so very large scaled
		// inputs come back at the limit rather than wrapping.
		long tmp = Math.round(d);
		return (double) tmp / factor;
	}

	/**
	 * Moves a view from one full parent width to the left into its resting place over 1400 ms,
	 * accelerating as it goes. A new Animation is built on every call, so the header and each list
	 * row animate independently.
	 */
	private Animation createSlideAnimation() {
		Animation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		slideAnimation.setDuration(1400);
		slideAnimation.setInterpolator(new AccelerateInterpolator());
		return slideAnimation;
	}

	/**
	 * Sums free and total space of the data partition, plus primary external storage when it is
	 * mounted, then writes free and used text and sizes the green bar by the free fraction. The
	 * view lookups and the animation sit before the try; anything thrown inside the try, such as a
	 * StatFs failure, is swallowed and leaves the texts as the layout defines them.
	 */
	private void showMemoryInfo() {
		double freeMemory = 0;
		double usedMemory = 0;
		double totalMemory = 0;
		double progress = 0;
		TextView freeMemoryText = (TextView) findViewById(R.id.free_memory);
		TextView totalMemoryText = (TextView) findViewById(R.id.total_memory);
		ImageView progressbarGreen = (ImageView) findViewById(R.id.memory_bar_green);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.stor_memory_back);
		// The animation is attached before the sizes are read, so the header slides in even when
		// the StatFs lookup fails.
		layout.setAnimation(createSlideAnimation());
		try {
			StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
			// Block count times block size gives bytes, and dividing by 1024 * 1024 gives MB. The
			// double cast comes before the multiplication, so the int block values are never
			// multiplied in int arithmetic.
			freeMemory = ((statFs.getFreeBlocks() * (double) statFs.getBlockSize()) / (1024 * 1024));
			totalMemory = ((statFs.getBlockSize() * (double) statFs.getBlockCount()) / (1024 * 1024));
			// External storage is added into the same two totals, so the header shows one combined
			// figure for both volumes rather than separate ones.
			if (isExternalMounted()) {
				statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
				freeMemory += ((statFs.getFreeBlocks() * (double) statFs.getBlockSize()) / (1024 * 1024));
				totalMemory += ((statFs.getBlockCount() * (double) statFs.getBlockSize()) / (1024 * 1024));
			}

			// The ratio is taken from the unrounded MB values. For example, 2048 MB free of 8192
			// MB total gives 0.25, which later becomes the bar's layout weight.
			progress = ((float) freeMemory / (float) totalMemory);
			freeMemory = Double.valueOf(roundDecimal(freeMemory, 2));
			// Used space is total minus the already rounded free value, rounded again; with 8192
			// total and 2048 free this gives 6144.0.
			usedMemory = Double.valueOf(roundDecimal((totalMemory - freeMemory), 2));
			// Values under 1024 MB print in MB; larger ones are divided by 1024 and rounded, so
			// 2048 prints as 2.0 GB while 1000.5 stays as 1000.5 MB.
			if (freeMemory < 1024)
				freeMemoryText.setText(getString(R.string.fm_appendFree) + " " + freeMemory + " MB");
			else
				freeMemoryText.setText(getString(R.string.fm_appendFree) + " " + Double.valueOf(roundDecimal((freeMemory / 1024), 2)) + " GB");
			// Same MB or GB choice for used space: 6144 MB prints as 6.0 GB.
			if (usedMemory < 1024)
				totalMemoryText.setText(getString(R.string.fm_appendUsed) + " " + usedMemory + " MB");
			else
				totalMemoryText.setText(getString(R.string.fm_appendUsed) + " " + Double.valueOf(roundDecimal((usedMemory / 1024), 2)) + " GB");
			// Width 0 with a weight lets the parent LinearLayout size the green bar in proportion
			// to the free fraction, and the height is MATCH_PARENT. How much of the row the bar
			// then fills depends on the weights of its siblings in the layout.
			progressbarGreen.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) progress));

		} catch (Exception ex) {

		}
	}

	/**
	 * Opens the system chooser for a plain-text share. Subject and body come from string
	 * resources, and the package-name string is appended directly to the body with no separator.
	 * The View parameter lets a layout onClick attribute call it.
	 */
	public void Share(View v) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
	}

	/**
	 * Only the exact MEDIA_MOUNTED state counts; any other state, including read-only mounted,
	 * returns false, which keeps external storage out of the header totals.
	 */
	public boolean isExternalMounted() {
		final String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fills imageCount, videoCount, audioCount and documentCount from MediaStore. On the normal
	 * path only the internal image count is read inside the first try; control then falls through
	 * to the trailing code after the handlers. That code adds external images, counts internal
	 * plus external video and audio and, from API 11, counts documents on both volumes. Each
	 * handler below runs its own copy of that sequence for paths where a query or cursor call
	 * throws.
	 */
	public void countMediaFiles() {
		String[] projection = {MediaStore.MediaColumns.DATA};
		Cursor cursor = null;
		try {
			// If this query throws, control goes to the outer handlers. If it returns null, the
			// moveToFirst below fails instead and control lands in the inner handler.
			cursor = this.getContentResolver().query(Images.Media.INTERNAL_CONTENT_URI, projection, null, null, null);
			try {
				cursor.moveToFirst();
				// Only the row count matters here; no column is read for images, video or audio,
				// so getCount alone gives the figure.
				imageCount = cursor.getCount();
				if (cursor != null)
					cursor.close();
			} catch (Exception ex) {
				// Reading the internal images failed: count everything else from here
				if (cursor != null) {
					// Reached with a live cursor when reading it threw; that cursor is closed
					// before the external image query replaces it.
					cursor.close();
					cursor = this.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
					cursor.moveToFirst();
					imageCount += cursor.getCount();
					if (cursor != null)
						cursor.close();
				}
				cursor = this.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
				cursor.moveToFirst();
				imageCount = cursor.getCount();
				if (cursor != null)
					cursor.close();

				// From here each media type is counted the same way: assignment from the internal
				// table, then += from the external table, so each total ends as internal plus
				// external.
				String[] projectionVideo = {MediaStore.MediaColumns.DATA};
				cursor = this.getContentResolver().query(
						Video.Media.INTERNAL_CONTENT_URI, projectionVideo, null,
						null, null);
				cursor.moveToFirst();
				videoCount = cursor.getCount();
				if (cursor != null)
					cursor.close();

				cursor = this.getContentResolver().query(
						Video.Media.EXTERNAL_CONTENT_URI, projectionVideo, null,
						null, null);
				cursor.moveToFirst();
				videoCount += cursor.getCount();
				if (cursor != null)
					cursor.close();

				String[] projectionAudio = {MediaStore.MediaColumns.DATA};
				cursor = this.getContentResolver().query(
						Audio.Media.INTERNAL_CONTENT_URI, projectionAudio, null,
						null, null);
				cursor.moveToFirst();
				audioCount = cursor.getCount();
				if (cursor != null)
					cursor.close();

				cursor = this.getContentResolver().query(
						Audio.Media.EXTERNAL_CONTENT_URI, projectionAudio, null,
						null, null);
				cursor.moveToFirst();
				audioCount += cursor.getCount();
				if (cursor != null)
					cursor.close();

				String[] projectionDoc = {MediaStore.MediaColumns.DATA};
				// Document counting queries MediaStore.Files, which this code uses only from API
				// 11; below that the count is set to 0.
				if (Build.VERSION.SDK_INT >= 11) {
					documentCount = 0;
					// The selection is one mime_type equality per extension, each looked up
					// through MimeTypeMap and joined by OR. No selection arguments are passed, so
					// the types are written into the SQL text.
					cursor = this.getContentResolver().query(
							MediaStore.Files.getContentUri("internal"),
							projectionDoc,
							"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
							null, null);
					cursor.moveToFirst();
					// getColumnIndexOrThrow throws if the DATA column is missing, which sends
					// control to the enclosing handler with the count as far as it got.
					int idx = cursor
							.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
					// Walks every row by index. Each path is checked with File.isFile, so rows for
					// deleted files or directories are skipped; for example, 3 rows with one
					// missing file add 2 to documentCount.
					for (int c = 0; c < cursor.getCount(); c++) {
						File f = new File(cursor.getString(idx));
						if (f.isFile())
							documentCount++;

						cursor.moveToNext();
					}
					if (cursor != null)
						cursor.close();

					cursor = this.getContentResolver().query(
							MediaStore.Files.getContentUri("external"),
							projectionDoc,
							"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
							null, null);
					cursor.moveToFirst();
					int idx1 = cursor
							.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
					for (int c = 0; c < cursor.getCount(); c++) {
						File f = new File(cursor.getString(idx1));
						if (f.isFile())
							documentCount++;
						cursor.moveToNext();
					}
					if (cursor != null)
						cursor.close();
				} else
					documentCount = 0;
				return;
			} catch (Throwable t) {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception ex) {
			// Runs when the internal image query throws, or when the inner handler itself throws.
			// It runs the counting sequence twice and then returns, so the trailing code after the
			// handlers never runs on this path. Video, audio and document counts are reassigned on
			// the second pass, and so is the image count.
			cursor = this.getContentResolver().query(
					Images.Media.EXTERNAL_CONTENT_URI, projection, null,
					null, null);
			cursor.moveToFirst();
			imageCount += cursor.getCount();
			if (cursor != null)
				cursor.close();

			String[] projectionVideo = {MediaStore.MediaColumns.DATA};
			cursor = this.getContentResolver().query(
					Video.Media.INTERNAL_CONTENT_URI, projectionVideo, null,
					null, null);
			cursor.moveToFirst();
			videoCount = cursor.getCount();
			if (cursor != null)
				cursor.close();

			cursor = this.getContentResolver().query(
					Video.Media.EXTERNAL_CONTENT_URI, projectionVideo, null,
					null, null);
			cursor.moveToFirst();
			videoCount += cursor.getCount();
			if (cursor != null)
				cursor.close();

			String[] projectionAudio = {MediaStore.MediaColumns.DATA};
			cursor = this.getContentResolver().query(
					Audio.Media.INTERNAL_CONTENT_URI, projectionAudio, null,
					null, null);
			cursor.moveToFirst();
			audioCount = cursor.getCount();
			if (cursor != null)
				cursor.close();

			cursor = this.getContentResolver().query(
					Audio.Media.EXTERNAL_CONTENT_URI, projectionAudio, null,
					null, null);

			cursor.moveToFirst();
			audioCount += cursor.getCount();
			if (cursor != null)
				cursor.close();

			String[] projectionDoc = {MediaStore.MediaColumns.DATA};

			// Below API 11 documents stay at 0; otherwise both Files volumes are counted with the
			// existence filter.
			if (Build.VERSION.SDK_INT < 11)
				documentCount = 0;
			else {
				documentCount = 0;
				cursor = this.getContentResolver().query(
						MediaStore.Files.getContentUri("internal"),
						projectionDoc,
						"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
						null, null);
				cursor.moveToFirst();
				int idx = cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				for (int c = 0; c < cursor.getCount(); c++) {
					File f = new File(cursor.getString(idx));
					if (f.isFile())
						documentCount++;
					cursor.moveToNext();
				}
				if (cursor != null)
					cursor.close();

				cursor = this.getContentResolver().query(
						MediaStore.Files.getContentUri("external"),
						projectionDoc,
						"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
						null, null);
				cursor.moveToFirst();
				int idx1 = cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				for (int c = 0; c < cursor.getCount(); c++) {
					File f = new File(cursor.getString(idx1));
					if (f.isFile())
						documentCount++;
					cursor.moveToNext();
				}
				if (cursor != null)
					cursor.close();
			}

			// Second pass: imageCount is set again from the external images.
			cursor = this.getContentResolver().query(
					Images.Media.EXTERNAL_CONTENT_URI, projectionDoc, null,
					null, null);
			cursor.moveToFirst();
			imageCount = cursor.getCount();
			if (cursor != null)
				cursor.close();

			String[] projectionVideo1 = {MediaStore.MediaColumns.DATA};
			cursor = this.getContentResolver().query(
					Video.Media.INTERNAL_CONTENT_URI, projectionVideo1, null,
					null, null);
			cursor.moveToFirst();
			// videoCount is reassigned here, so the second pass replaces the first result instead
			// of adding to it.
			videoCount = cursor.getCount();
			if (cursor != null)
				cursor.close();

			cursor = this.getContentResolver().query(
					Video.Media.EXTERNAL_CONTENT_URI, projectionVideo1, null,
					null, null);
			cursor.moveToFirst();
			videoCount += cursor.getCount();
			if (cursor != null)
				cursor.close();

			String[] projectionAudio1 = {MediaStore.MediaColumns.DATA};
			cursor = this.getContentResolver().query(
					Audio.Media.INTERNAL_CONTENT_URI, projectionAudio1, null,
					null, null);
			cursor.moveToFirst();
			audioCount = cursor.getCount();
			if (cursor != null)
				cursor.close();

			cursor = this.getContentResolver().query(
					Audio.Media.EXTERNAL_CONTENT_URI, projectionAudio1, null,
					null, null);

			cursor.moveToFirst();
			audioCount += cursor.getCount();
			if (cursor != null)
				cursor.close();

			String[] projectionDoc1 = {MediaStore.MediaColumns.DATA};

			// This block counts documents without the API 11 check used in the other copies.
			documentCount = 0;
			{
				cursor = this.getContentResolver().query(
						MediaStore.Files.getContentUri("internal"),
						projectionDoc1,
						"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
						null, null);
				cursor.moveToFirst();
				int idx = cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				for (int c = 0; c < cursor.getCount(); c++) {
					File f = new File(cursor.getString(idx));
					if (f.isFile())
						documentCount++;
					cursor.moveToNext();
				}
				if (cursor != null)
					cursor.close();

				cursor = this.getContentResolver().query(
						MediaStore.Files.getContentUri("external"),
						projectionDoc1,
						"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
						null, null);
				cursor.moveToFirst();
				int idx1 = cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				for (int c = 0; c < cursor.getCount(); c++) {
					File f = new File(cursor.getString(idx1));
					if (f.isFile())
						documentCount++;
					cursor.moveToNext();
				}
				if (cursor != null)
					cursor.close();
			}
			// Leaving here keeps the trailing counting code from running again on this path.
			return;
		} catch (Throwable t) {
			// Handles errors that are not Exceptions. It runs the counting sequence once, returns
			// early when documents were counted on API 11 and above, and otherwise falls through
			// to the trailing code.
			cursor = this.getContentResolver().query(
					Images.Media.EXTERNAL_CONTENT_URI, projection, null,
					null, null);
			cursor.moveToFirst();
			imageCount += cursor.getCount();
			if (cursor != null)
				cursor.close();

			String[] projectionVideo = {MediaStore.MediaColumns.DATA};
			cursor = this.getContentResolver().query(
					Video.Media.INTERNAL_CONTENT_URI, projectionVideo, null,
					null, null);
			cursor.moveToFirst();
			videoCount = cursor.getCount();
			if (cursor != null)
				cursor.close();

			cursor = this.getContentResolver().query(
					Video.Media.EXTERNAL_CONTENT_URI, projectionVideo, null,
					null, null);
			cursor.moveToFirst();
			videoCount += cursor.getCount();
			if (cursor != null)
				cursor.close();

			String[] projectionAudio = {MediaStore.MediaColumns.DATA};
			cursor = this.getContentResolver().query(
					Audio.Media.INTERNAL_CONTENT_URI, projectionAudio, null,
					null, null);
			cursor.moveToFirst();
			audioCount = cursor.getCount();
			if (cursor != null)
				cursor.close();

			cursor = this.getContentResolver().query(
					Audio.Media.EXTERNAL_CONTENT_URI, projectionAudio, null,
					null, null);

			cursor.moveToFirst();
			audioCount += cursor.getCount();
			if (cursor != null)
				cursor.close();

			String[] projectionDoc = {MediaStore.MediaColumns.DATA};

			if (Build.VERSION.SDK_INT >= 11) {
				documentCount = 0;
				cursor = this.getContentResolver().query(
						MediaStore.Files.getContentUri("internal"),
						projectionDoc,
						"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
						null, null);
				cursor.moveToFirst();
				int idx = cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				for (int c = 0; c < cursor.getCount(); c++) {
					File f = new File(cursor.getString(idx));
					if (f.isFile())
						documentCount++;
					cursor.moveToNext();
				}
				if (cursor != null)
					cursor.close();

				cursor = this.getContentResolver().query(
						MediaStore.Files.getContentUri("external"),
						projectionDoc,
						"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
						null, null);
				cursor.moveToFirst();
				int idx1 = cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				for (int c = 0; c < cursor.getCount(); c++) {
					File f = new File(cursor.getString(idx1));
					if (f.isFile())
						documentCount++;
					cursor.moveToNext();
				}
				if (cursor != null)
					cursor.close();
				return;
			}
			// Below API 11 the document count is cleared before control continues to the trailing
			// code.
			documentCount = 0;
		}

		// The normal path resumes here after the internal image count, and external images are
		// added on top of it.
		cursor = this.getContentResolver().query(
				Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, null);
		cursor.moveToFirst();
		imageCount += cursor.getCount();
		if (cursor != null)
			cursor.close();

		String[] projectionVideo = {MediaStore.MediaColumns.DATA};
		cursor = this.getContentResolver().query(
				Video.Media.INTERNAL_CONTENT_URI, projectionVideo, null,
				null, null);
		cursor.moveToFirst();
		// Assignment starts the video total from the internal table; the external query below adds
		// to it.
		videoCount = cursor.getCount();
		if (cursor != null)
			cursor.close();

		cursor = this.getContentResolver().query(
				Video.Media.EXTERNAL_CONTENT_URI, projectionVideo, null,
				null, null);
		cursor.moveToFirst();
		videoCount += cursor.getCount();
		if (cursor != null)
			cursor.close();

		String[] projectionAudio = {MediaStore.MediaColumns.DATA};
		cursor = this.getContentResolver().query(
				Audio.Media.INTERNAL_CONTENT_URI, projectionAudio, null,
				null, null);
		cursor.moveToFirst();
		audioCount = cursor.getCount();
		if (cursor != null)
			cursor.close();

		cursor = this.getContentResolver().query(
				Audio.Media.EXTERNAL_CONTENT_URI, projectionAudio, null,
				null, null);
		// Only reading the final external audio cursor is guarded. A failure there runs the
		// handler, and the document count at the end of this method still runs afterwards and
		// starts again from zero.
		try {
			cursor.moveToFirst();
			audioCount += cursor.getCount();
			if (cursor != null)
				cursor.close();
		} catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
				String[] projectionDoc = {MediaStore.MediaColumns.DATA};
				if (Build.VERSION.SDK_INT >= 11)
					documentCount = 0;
				else {
					documentCount = 0;
					cursor = this.getContentResolver().query(
							MediaStore.Files.getContentUri("internal"),
							projectionDoc,
							"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
							null, null);
					cursor.moveToFirst();
					int idx = cursor
							.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
					for (int c = 0; c < cursor.getCount(); c++) {
						File f = new File(cursor.getString(idx));
						if (f.isFile())
							documentCount++;
						cursor.moveToNext();
					}
					if (cursor != null)
						cursor.close();

					cursor = this.getContentResolver().query(
							MediaStore.Files.getContentUri("external"),
							projectionDoc,
							"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
									+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
							null, null);
					cursor.moveToFirst();
					int idx1 = cursor
							.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
					for (int c = 0; c < cursor.getCount(); c++) {
						File f = new File(cursor.getString(idx1));
						if (f.isFile())
							documentCount++;
						cursor.moveToNext();
					}
					if (cursor != null)
						cursor.close();
				}
			}
			// Counts documents on API 11 and above inside the handler, using the same selection
			// and existence filter as elsewhere.
			String[] projectionDoc1 = {MediaStore.MediaColumns.DATA};
			if (Build.VERSION.SDK_INT >= 11) {
				documentCount = 0;
				cursor = this.getContentResolver().query(
						MediaStore.Files.getContentUri("internal"),
						projectionDoc1,
						"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
						null, null);
				cursor.moveToFirst();
				int idx = cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				for (int c = 0; c < cursor.getCount(); c++) {
					File f = new File(cursor.getString(idx));
					if (f.isFile())
						documentCount++;
					cursor.moveToNext();
				}
				if (cursor != null)
					cursor.close();

				cursor = this.getContentResolver().query(
						MediaStore.Files.getContentUri("external"),
						projectionDoc1,
						"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
								+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
						null, null);
				cursor.moveToFirst();
				int idx1 = cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				for (int c = 0; c < cursor.getCount(); c++) {
					File f = new File(cursor.getString(idx1));
					if (f.isFile())
						documentCount++;
					cursor.moveToNext();
				}
				if (cursor != null)
					cursor.close();
			} else
				documentCount = 0;
		} catch (Throwable t) {
			// The failing cursor is closed; the counts are left as they were, and the trailing
			// document count still runs.
			if (cursor != null)
				cursor.close();
		}

		// Trailing document count on the normal path. It resets documentCount to 0 before
		// counting, so any partial count from the handlers above is discarded.
		String[] projectionDoc = {MediaStore.MediaColumns.DATA};

		if (Build.VERSION.SDK_INT >= 11) {
			documentCount = 0;
			cursor = this.getContentResolver().query(
					MediaStore.Files.getContentUri("internal"),
					projectionDoc,
					"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
					null, null);
			cursor.moveToFirst();
			int idx = cursor
					.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
			// Same existence filter: only rows whose path is a regular file raise the count.
			for (int c = 0; c < cursor.getCount(); c++) {
				File f = new File(cursor.getString(idx));
				if (f.isFile())
					documentCount++;
				cursor.moveToNext();
			}
			if (cursor != null)
				cursor.close();

			cursor = this.getContentResolver().query(
					MediaStore.Files.getContentUri("external"),
					projectionDoc,
					"mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
							+ "' OR mime_type='" + MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'",
					null, null);
			cursor.moveToFirst();
			int idx1 = cursor
					.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
			for (int c = 0; c < cursor.getCount(); c++) {
				File f = new File(cursor.getString(idx1));
				if (f.isFile())
					documentCount++;
				cursor.moveToNext();
			}
			if (cursor != null)
				cursor.close();
		} else
			documentCount = 0;
	}

	/**
	 * Appends document files from the internal and external Files tables to foundFiles, keeping
	 * only paths that are regular files. If the internal query throws, the handler reads the
	 * external table and breaks out of the labeled block; in every case the external table is read
	 * again after the block. It adds to the existing list and never clears it.
	 */
	public void collectDocumentFiles() {
		Cursor cursor;
		String[] projection = {MediaStore.MediaColumns.DATA};
		// Internal volume first; if its query fails the external volume is read here and again below
		internalScan: {
			try {
				// Uses the same mime_type OR selection as countMediaFiles, so the documents count
				// and the list cover the same types.
				cursor = this.getContentResolver().query(
						MediaStore.Files.getContentUri("internal"),
						projection,
						"mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'", null,
						null);
			} catch (Exception ex) {
				cursor = this.getContentResolver().query(
						MediaStore.Files.getContentUri("external"),
						projection,
						"mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
								+ "' OR mime_type='"
								+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'", null,
						null);

				// The handler reads the external rows here because no internal cursor exists on
				// this path.
				int idx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				// The loop ends when the position equals the row count, which is where moveToNext
				// leaves the cursor after the last row.
				for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
					java.io.File f = new File(cursor.getString(idx));
					if (f.isFile())
						foundFiles.add(f);

					cursor.moveToNext();
				}
				cursor.close();
				// break leaves the labeled block and skips the internal-cursor loop below.
				break internalScan;
			} catch (Throwable t) {
				// Errors that are not Exceptions skip the internal loop the same way, without
				// reading any rows.
				break internalScan;
			}

			// Exceptions while reading the internal cursor are swallowed, for example a null
			// cursor or a missing DATA column; the external scan after the block still runs.
			try {
				int idx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
					java.io.File f = new File(cursor.getString(idx));
					if (f.isFile())
						foundFiles.add(f);

					cursor.moveToNext();
				}

				if (cursor != null)
					cursor.close();
			} catch (Exception ex) {

			} catch (Throwable t) {
			}
		}

		// The external query and loop sit outside any try, so errors from them reach the caller,
		// the click listener.
		cursor = this.getContentResolver().query(
				MediaStore.Files.getContentUri("external"),
				projection,
				"mime_type='"
						+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")
						+ "' OR mime_type='"
						+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
						+ "' OR mime_type='"
						+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
						+ "' OR mime_type='"
						+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
						+ "' OR mime_type='"
						+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
						+ "' OR mime_type='"
						+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
						+ "' OR mime_type='"
						+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
						+ "' OR mime_type='"
						+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
						+ "' OR mime_type='"
						+ MimeTypeMap.getSingleton().getMimeTypeFromExtension("odf") + "'", null,
				null);

		int idx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
		for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
			java.io.File f = new File(cursor.getString(idx));
			// isFile keeps out rows whose path no longer exists or names a directory.
			if (f.isFile())
				foundFiles.add(f);

			cursor.moveToNext();
		}
		cursor.close();

	}

	/**
	 * Appends every path from the internal and external image tables to foundFiles without any
	 * existence check. If the internal query throws, the handler reads the external table and
	 * breaks out of the labeled block; the external table is read again after the block in every
	 * case.
	 */
	public void collectImageFiles() {
		Cursor cursor;
		String[] projection = {MediaStore.MediaColumns.DATA};
		// Internal volume first; if its query fails the external volume is read here and again below
		internalScan: {
			try {
				cursor = this.getContentResolver().query(Images.Media.INTERNAL_CONTENT_URI, projection, null, null, null);
			} catch (Exception ex) {
				cursor = this.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
				int idx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
					// Each DATA value becomes a File as it is, so entries may name files that are
					// no longer on disk.
					foundFiles.add(new File(cursor.getString(idx)));
					cursor.moveToNext();
				}
				cursor.close();
				break internalScan;
			} catch (Throwable t) {
				break internalScan;
			}
			try {
				// Reads the internal rows; a null cursor or missing column here is swallowed below
				// and the external scan still runs.
				int idx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
					foundFiles.add(new File(cursor.getString(idx)));
					cursor.moveToNext();
				}
				if (cursor != null)
					cursor.close();
			} catch (Exception ex) {

			} catch (Throwable t) {
			}
		}
		// The external query itself is not guarded; only reading its rows is.
		cursor = this.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		try {
			int idx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
				foundFiles.add(new File(cursor.getString(idx)));
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception ex) {

		} catch (Throwable t) {
		}
	}

	/**
	 * Same structure as collectImageFiles, applied to the internal and external audio tables, with
	 * no existence check on the paths.
	 */
	public void collectAudioFiles() {
		Cursor cursor;
		String[] projection = {MediaStore.MediaColumns.DATA};
		// Internal volume first; if its query fails the external volume is read here and again below
		internalScan: {
			try {
				cursor = this.getContentResolver().query(Audio.Media.INTERNAL_CONTENT_URI, projection, null, null, null);
			} catch (Exception ex) {
				// Internal query failed, so the external audio table is read here before the block
				// is left.
				cursor = this.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
				int idx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
					foundFiles.add(new File(cursor.getString(idx)));
					cursor.moveToNext();
				}
				cursor.close();
				break internalScan;
			} catch (Throwable t) {
				break internalScan;
			}
			try {
				// Reads internal audio rows; exceptions are swallowed so the external scan below
				// still runs.
				int idx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
					foundFiles.add(new File(cursor.getString(idx)));

					cursor.moveToNext();
				}

				if (cursor != null)
					cursor.close();
			} catch (Exception ex) {

			} catch (Throwable t) {
			}
		}
		// External audio is read after the block in every case; only reading its rows is guarded.
		cursor = this.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		try {
			int idx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
				foundFiles.add(new File(cursor.getString(idx)));
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception ex) {

		} catch (Throwable t) {
		}
	}

	/**
	 * Same structure as collectImageFiles, applied to the internal and external video tables, with
	 * no existence check on the paths.
	 */
	public void collectVideoFiles() {
		Cursor cursor;
		String[] projection = {MediaStore.MediaColumns.DATA};
		// Internal volume first; if its query fails the external volume is read here and again below
		internalScan: {
			try {
				cursor = this.getContentResolver().query(Video.Media.INTERNAL_CONTENT_URI, projection, null, null, null);
			} catch (Exception ex) {
				// Internal query failed, so the external video table is read here before the block
				// is left.
				cursor = this.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
				int idx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
					foundFiles.add(new File(cursor.getString(idx)));
					cursor.moveToNext();
				}
				cursor.close();
				break internalScan;
			} catch (Throwable t) {
				break internalScan;
			}
			try {
				// Reads internal video rows; exceptions are swallowed so the external scan below
				// still runs.
				int idx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
					foundFiles.add(new File(cursor.getString(idx)));

					cursor.moveToNext();
				}

				if (cursor != null)
					cursor.close();
			} catch (Exception ex) {

			} catch (Throwable t) {
			}
		}
		// External video is read after the block in every case; only reading its rows is guarded.
		cursor = this.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		try {
			int idx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			for (cursor.moveToFirst(); !(cursor.getCount() == cursor.getPosition());) {
				foundFiles.add(new File(cursor.getString(idx)));
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception ex) {

		} catch (Throwable t) {
		}
	}

	/**
	 * Rebuilds navItems and attaches the adapter and listeners. Row 0 is the drives header and
	 * rows 1 to n hold the volume labels. After them come the root row, the quick-view header,
	 * music, videos, images and, from API 11, documents. For example, 2 volumes on API 11 or later
	 * give 9 entries: root at 3, quick view at 4 and documents at 8.
	 */
	public void setupNavList() {
		// refresh runs first so volumeCount and volumeLabels describe the current volumes before
		// the array is sized.
		storageHelper.refresh();
		int navIndex = 0;
		if (StorageVolumeScanner.volumeCount > 0) {
			// The extra slots hold the drives header, root, quick view, music, videos and images
			// (6), plus documents on API 11 and above.
			if (Build.VERSION.SDK_INT >= 11)
				navItems = new String[StorageVolumeScanner.volumeCount + 7];
			else
				navItems = new String[StorageVolumeScanner.volumeCount + 6];
			// navIndex starts just past the last volume row; every later label takes the next slot
			// through the post-increment.
			navIndex = StorageVolumeScanner.volumeCount + 1;
			for (int i = 0; i < StorageVolumeScanner.volumeCount; i++)
				navItems[i + 1] = StorageVolumeScanner.volumeLabels[i];
			navItems[navIndex++] = getString(R.string.fm_rt);
		} else {
			// With no volumes found there is one generic external-storage row at 1 and root at 2,
			// and the shared tail starts at 3; the array has 8 entries on API 11 and above, 7
			// below.
			if (Build.VERSION.SDK_INT >= 11)
				navItems = new String[8];
			else
				navItems = new String[7];
			navItems[1] = getString(R.string.fm_exterStorage);
			navItems[2] = getString(R.string.fm_rt);
			navIndex = 3;
		}
		navItems[0] = getString(R.string.fm_exploreDrives);
		navItems[navIndex++] = getString(R.string.fm_quickView);
		navItems[navIndex++] = getString(R.string.fm_music);
		navItems[navIndex++] = getString(R.string.fm_vids);
		navItems[navIndex++] = getString(R.string.fm_img);
		// The documents row exists only from API 11, matching the array sizes above and the API
		// checks in countMediaFiles and the click listener.
		if (Build.VERSION.SDK_INT >= 11)
			navItems[navIndex++] = getString(R.string.fm_documents);

		listView = (ListView) findViewById(R.id.list);
		// The adapter gets both the activity and a context; it reads the count fields and helper
		// methods through the activity reference.
		listView.setAdapter(new StorAdapter(this, this, navItems));
		// The swipe listener is attached as a touch listener next to the item click listener, so
		// swipes switch tabs while taps still select rows.
		listView.setOnTouchListener(new TabSwitchListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * The steps must stay in this order: the window feature before setContentView, the layout
	 * before the header and list lookups, and the counts before setupNavList so the first rows
	 * already show final numbers.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must be called before setContentView; the overlay lets the action bar
		// draw over the content.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// From API 21 the window paints its own status bar in the app colour instead of using
			// a translucent status bar.
			getWindow().setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_blue_lite));
		}

		setContentView(R.layout.file_storlist);
		// Must exist before setupNavList, which calls refresh on it.
		storageHelper = new StorageVolumeScanner(this.getApplicationContext());

		// All MediaStore counting runs synchronously on the main thread here, before the list is
		// created.
		countMediaFiles();

		// showMemoryInfo looks up views from the layout set above, so it cannot run before
		// setContentView.
		showMemoryInfo();
		setupNavList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.file_customtab_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Favourites opens Bookmark and settings opens Preferences; every item, handled or not, is
		// also passed to the base implementation.
		switch (item.getItemId()) {

		case R.id.file_fav: {
			Intent intent = new Intent(getApplicationContext(), Bookmark.class);
			startActivity(intent);
			break;
		}
		case R.id.file_settings: {
			Intent intent = new Intent(getApplicationContext(), Preferences.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Renders each navigation label as a row. Header labels become centred titles. Category rows
	 * show their count, or a no-files message with the row disabled. The root row shows a fixed
	 * caption, and storage rows show free and used space read with StatFs from
	 * volumePaths[position - 1]. A new row view is inflated on every call.
	 */
	public class StorAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] items;
		/**
		 * Used for string lookups, the count fields, isExternalMounted and createSlideAnimation.
		 */
		final StorList activity;

		public StorAdapter(StorList activity, Context context, String[] items) {
			super(context, R.layout.file_dashlist, items);
			this.activity = activity;
			this.context = context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.file_dashlist, parent, false);
			RelativeLayout top = (RelativeLayout) rowView.findViewById(R.id.lineartop);
			RelativeLayout memoryBar = (RelativeLayout) rowView.findViewById(R.id.stor_memory_bar);
			RelativeLayout stMemoryBar = (RelativeLayout) rowView.findViewById(R.id.st_memory_bar);
			LinearLayout memoryBarLinear = (LinearLayout) rowView.findViewById(R.id.linear_memory_bar);
			TextView textView = (TextView) rowView.findViewById(R.id.storlabel);
			TextView textView1 = (TextView) rowView.findViewById(R.id.storlabel2);
			TextView textView2 = (TextView) rowView.findViewById(R.id.storfnum);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.storlogo);
			if (items[position].equals(activity.getString(R.string.fm_quickView)) || items[position].equals(activity.getString(R.string.fm_exploreDrives))) {
				top.setBackgroundResource(Color.parseColor("#00000000"));
				top.setEnabled(false);
				top.setGravity(Gravity.CENTER);
				imageView.setVisibility(View.GONE);
				textView1.setText(items[position]);
				textView1.setTextColor(Color.parseColor("#ffffff"));
				textView1.setTextSize(19);
				textView1.setGravity(Gravity.CENTER);
				memoryBar.setVisibility(View.GONE);
				stMemoryBar.setVisibility(View.GONE);
				memoryBarLinear.setVisibility(View.GONE);
				textView2.setVisibility(View.GONE);
				textView2.setVisibility(View.GONE);
			} else {
				// The icon is chosen by substring match against the internal, external, USB and
				// root strings in that order, so the first match wins; a label matching none keeps
				// the layout's default icon.
				textView.setText(items[position]);
				if (items[position].contains(activity.getResources().getString(R.string.fm_internal)))
					imageView.setImageResource(R.drawable.homeintmem);
				else if (items[position].contains(activity.getResources().getString(R.string.fm_external)))
					imageView.setImageResource(R.drawable.homesd);
				else if (items[position].contains(activity.getResources().getString(R.string.fm_usb)))
					imageView.setImageResource(R.drawable.usbstorage);
				else if (items[position].contains(activity.getResources().getString(R.string.fm_root)))
					imageView.setImageResource(R.drawable.homeroot);
			}
			int k;
			for (k = 0; k < items.length; k++) {
				if (items[k] == activity.getString(R.string.fm_exploreDrives))
					;
				if (items[k].equals(activity.getString(R.string.fm_quickView)))
					break;
			}
			if (position > 0 && position < k && !items[position].equals(activity.getString(R.string.fm_rt))) {
				if (items[position].contains(activity.getString(R.string.fm_external)) && activity.isExternalMounted()) {
					;
				} else if (items[position].contains(activity.getString(R.string.fm_external))) {
					memoryBar.setVisibility(View.GONE);
					stMemoryBar.setVisibility(View.GONE);
					memoryBarLinear.setVisibility(View.GONE);
					textView2.setText("Unmounted");
					textView2.setTextColor(Color.parseColor("#99ffffff"));
					top.setEnabled(false);
					top.setOnClickListener(null);
					textView.setTextColor(Color.GRAY);
					return rowView;
				}
			} else {
				memoryBar.setVisibility(View.GONE);
				stMemoryBar.setVisibility(View.GONE);
				memoryBarLinear.setVisibility(View.GONE);
				// Header rows hide the subtitle and memory bars and return without any storage
				// lookup.
				if (items[position].equals(activity.getString(R.string.fm_exploreDrives)) || items[position].equals(activity.getString(R.string.fm_quickView))) {
					textView2.setVisibility(View.GONE);
					return rowView;
				} else {
					textView2.setVisibility(View.VISIBLE);
					// Each category row follows one pattern: a count above 0 shows the number
					// followed by the files suffix, while 0 shows the no-files text, greys the
					// title and disables the row container.
					if (items[position].equals(activity.getString(R.string.fm_img))) {
						imageView.setImageResource(R.drawable.libimages);
						if (activity.imageCount > 0) {
							textView2.setText(activity.imageCount + " " + activity.getString(R.string.fm_appendFiles));
							textView2.setTextColor(Color.parseColor("#99ffffff"));
							return rowView;
						} else {
							textView2.setText(R.string.fm_noFiles);
							textView2.setTextColor(Color.parseColor("#99ffffff"));
							textView.setTextColor(Color.LTGRAY);
							// An empty category also leads nowhere on tap, because
							// ItemClickListener starts FileMain only when its collect call found
							// at least one file.
							top.setEnabled(false);
							return rowView;
						}

					} else if (items[position].equals(activity.getString(R.string.fm_vids))) {
						imageView.setImageResource(R.drawable.libvideo);
						if (activity.videoCount > 0) {
							textView2.setText(activity.videoCount + " " + activity.getString(R.string.fm_appendFiles));
							textView2.setTextColor(Color.parseColor("#99ffffff"));
							return rowView;
						} else {
							textView2.setText(R.string.fm_noFiles);
							textView2.setTextColor(Color.parseColor("#99ffffff"));
							textView.setTextColor(Color.LTGRAY);
							top.setEnabled(false);
							return rowView;
						}
					} else if (items[position].equals(activity.getString(R.string.fm_music))) {
						imageView.setImageResource(R.drawable.libmusic);
						if (activity.audioCount > 0) {
							textView2.setText(activity.audioCount + " " + activity.getString(R.string.fm_appendFiles));
							textView2.setTextColor(Color.parseColor("#99ffffff"));
							return rowView;
						} else {
							textView2.setText(R.string.fm_noFiles);
							textView2.setTextColor(Color.parseColor("#99ffffff"));
							textView.setTextColor(Color.LTGRAY);
							top.setEnabled(false);
							return rowView;
						}
					} else if (items[position].equals(activity.getString(R.string.fm_documents))) {
						imageView.setImageResource(R.drawable.libdocs);
						if (activity.documentCount > 0) {
							textView2.setText(activity.documentCount + " " + activity.getString(R.string.fm_appendFiles));
							textView2.setTextColor(Color.parseColor("#99ffffff"));
							return rowView;
						} else {
							textView2.setText(R.string.fm_noFiles);
							textView.setTextColor(Color.LTGRAY);
							top.setEnabled(false);
							return rowView;
						}
					} else if (items[position].equals(activity.getString(R.string.fm_rt))) {
						// The root row shows only a fixed caption; no size is read for it.
						textView2.setText(R.string.fm_rootdir);
						textView2.setTextColor(Color.parseColor("#99ffffff"));
						return rowView;
					} else if (items[position].equals(activity.getString(R.string.fm_exterStorage))) {
						// This label appears only in the no-volume layout, at row 1, so position -
						// 1 below is 0.
						memoryBar.setVisibility(View.VISIBLE);
						stMemoryBar.setVisibility(View.VISIBLE);
						memoryBarLinear.setVisibility(View.VISIBLE);
						memoryBar.setAnimation(activity.createSlideAnimation());
						double freeMemory = 0;
						double totalMemory = 0;
						double progress = 0;
						TextView freeMemoryText = (TextView) rowView.findViewById(R.id.stor_free_memory);
						TextView totalMemoryText = (TextView) rowView.findViewById(R.id.stor_total_memory);
						ImageView progressbarGreen = (ImageView) rowView.findViewById(R.id.stor_memory_bar_green);
						textView2.setVisibility(View.GONE);
						try {
							// position - 1 turns the row position into a volume index, undoing the
							// header shift from setupNavList. An index out of range throws and is
							// caught below, leaving the bar without text.
							StatFs statFs = new StatFs(StorageVolumeScanner.volumePaths[position - 1]);
							freeMemory = ((statFs.getFreeBlocks() * (double) statFs.getBlockSize()) / (1024 * 1024));
							totalMemory = ((statFs.getBlockCount() * (double) statFs.getBlockSize()) / (1024 * 1024));

							// Same arithmetic as showMemoryInfo for one volume. For example, 1536
							// MB free of 4096 MB gives weight 0.375, free text 1.5 GB and used
							// 2560 MB, which prints as 2.5 GB.
							progress = ((float) freeMemory / (float) totalMemory);
							freeMemory = Double.valueOf(roundDecimal(freeMemory, 2));
							double usedMemory1 = Double.valueOf(roundDecimal((totalMemory - freeMemory), 2));
							if (freeMemory < 1024)
								freeMemoryText.setText(activity.getString(R.string.fm_appendFree) + " " + freeMemory + " MB");
							else
								freeMemoryText.setText(activity.getString(R.string.fm_appendFree) + " " + Double.valueOf(roundDecimal((freeMemory / 1024), 2)) + " GB");
							if (usedMemory1 < 1024)
								totalMemoryText.setText(activity.getString(R.string.fm_appendUsed) + " " + usedMemory1 + " MB");
							else
								totalMemoryText.setText(activity.getString(R.string.fm_appendUsed) + " " + Double.valueOf(roundDecimal((usedMemory1 / 1024), 2)) + " GB");
							progressbarGreen.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) progress));
							return rowView;
						} catch (Exception ex) {
							// On failure the row is returned with the bars visible but their texts
							// unset.
							return rowView;
						}
					} else if (items[position].equals(activity.getString(R.string.fm_externalSD))) {

						// Same memory display as above for the external SD label, again indexed by
						// position - 1.
						memoryBar.setVisibility(View.VISIBLE);
						stMemoryBar.setVisibility(View.VISIBLE);
						memoryBarLinear.setVisibility(View.VISIBLE);
						memoryBar.setAnimation(activity.createSlideAnimation());
						double freeMemory = 0;
						double totalMemory = 0;
						double progress = 0;
						TextView freeMemoryText = (TextView) rowView.findViewById(R.id.stor_free_memory);
						TextView totalMemoryText = (TextView) rowView.findViewById(R.id.stor_total_memory);
						ImageView progressbarGreen = (ImageView) rowView.findViewById(R.id.stor_memory_bar_green);
						textView2.setVisibility(View.GONE);
						try {
							StatFs statFs = new StatFs(StorageVolumeScanner.volumePaths[position - 1]);
							freeMemory = ((statFs.getFreeBlocks() * (double) statFs.getBlockSize()) / (1024 * 1024));
							totalMemory = ((statFs.getBlockCount() * (double) statFs.getBlockSize()) / (1024 * 1024));

							progress = ((float) freeMemory / (float) totalMemory);
							freeMemory = Double.valueOf(roundDecimal(freeMemory, 2));
							double usedMemory1 = Double.valueOf(roundDecimal((totalMemory - freeMemory), 2));
							if (freeMemory < 1024)
								freeMemoryText.setText(activity.getString(R.string.fm_appendFree) + " " + freeMemory + " MB");
							else
								freeMemoryText.setText(activity.getString(R.string.fm_appendFree) + " " + Double.valueOf(roundDecimal((freeMemory / 1024), 2)) + " GB");
							if (usedMemory1 < 1024)
								totalMemoryText.setText(activity.getString(R.string.fm_appendUsed) + " " + usedMemory1 + " MB");
							else
								totalMemoryText.setText(activity.getString(R.string.fm_appendUsed) + " " + Double.valueOf(roundDecimal((usedMemory1 / 1024), 2)) + " GB");
							progressbarGreen.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) progress));
							return rowView;
						} catch (Exception ex) {
							return rowView;

						}
					} else if (items[position].equals(activity.getString(R.string.fm_internalStorage))) {
						// Same memory display for the internal storage label.
						memoryBar.setVisibility(View.VISIBLE);
						stMemoryBar.setVisibility(View.VISIBLE);
						memoryBarLinear.setVisibility(View.VISIBLE);
						double freeMemory = 0;
						double totalMemory = 0;
						double progress = 0;
						TextView freeMemoryText = (TextView) rowView.findViewById(R.id.stor_free_memory);
						TextView totalMemoryText = (TextView) rowView.findViewById(R.id.stor_total_memory);
						ImageView progressbarGreen = (ImageView) rowView.findViewById(R.id.stor_memory_bar_green);
						memoryBar.setAnimation(activity.createSlideAnimation());
						textView2.setVisibility(View.GONE);
						try {
							StatFs statFs = new StatFs(StorageVolumeScanner.volumePaths[position - 1]);
							freeMemory = ((statFs.getFreeBlocks() * (double) statFs.getBlockSize()) / (1024 * 1024));
							totalMemory = ((statFs.getBlockCount() * (double) statFs.getBlockSize()) / (1024 * 1024));

							progress = ((float) freeMemory / (float) totalMemory);
							freeMemory = Double.valueOf(roundDecimal(freeMemory, 2));
							double usedMemory1 = Double.valueOf(roundDecimal((totalMemory - freeMemory), 2));
							if (freeMemory < 1024)
								freeMemoryText.setText(activity.getString(R.string.fm_appendFree) + " " + freeMemory + " MB");
							else
								freeMemoryText.setText(activity.getString(R.string.fm_appendFree) + " " + Double.valueOf(roundDecimal((freeMemory / 1024), 2)) + " GB");
							if (usedMemory1 < 1024)
								totalMemoryText.setText(activity.getString(R.string.fm_appendUsed) + " " + usedMemory1 + " MB");
							else
								totalMemoryText.setText(activity.getString(R.string.fm_appendUsed) + " " + Double.valueOf(roundDecimal((usedMemory1 / 1024), 2)) + " GB");
							progressbarGreen.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) progress));
							return rowView;
						} catch (Exception ex) {
							return rowView;

						}
					}
				}
			}
			// Rows not matched above fall through to here, for example volume labels from
			// StorageVolumeScanner, and get a memory bar for volumePaths[position - 1].
			memoryBar.setVisibility(View.VISIBLE);
			stMemoryBar.setVisibility(View.VISIBLE);
			memoryBarLinear.setVisibility(View.VISIBLE);
			double freeMemory = 0;
			double totalMemory = 0;
			double progress = 0;
			TextView freeMemoryText = (TextView) rowView.findViewById(R.id.stor_free_memory);
			TextView totalMemoryText = (TextView) rowView.findViewById(R.id.stor_total_memory);
			ImageView progressbarGreen = (ImageView) rowView.findViewById(R.id.stor_memory_bar_green);
			memoryBar.setAnimation(activity.createSlideAnimation());
			textView2.setVisibility(View.GONE);
			try {
				StatFs statFs = new StatFs(StorageVolumeScanner.volumePaths[position - 1]);
				freeMemory = ((statFs.getFreeBlocks() * (double) statFs.getBlockSize()) / (1024 * 1024));
				totalMemory = ((statFs.getBlockCount() * (double) statFs.getBlockSize()) / (1024 * 1024));

				progress = ((float) freeMemory / (float) totalMemory);
				freeMemory = Double.valueOf(roundDecimal(freeMemory, 2));
				double usedMemory1 = Double.valueOf(roundDecimal((totalMemory - freeMemory), 2));
				if (freeMemory < 1024)
					freeMemoryText.setText(activity.getString(R.string.fm_appendFree) + " " + freeMemory + " MB");
				else
					freeMemoryText.setText(activity.getString(R.string.fm_appendFree) + " " + Double.valueOf(roundDecimal((freeMemory / 1024), 2)) + " GB");
				if (usedMemory1 < 1024)
					totalMemoryText.setText(activity.getString(R.string.fm_appendUsed) + " " + usedMemory1 + " MB");
				else
					totalMemoryText.setText(activity.getString(R.string.fm_appendUsed) + " " + Double.valueOf(roundDecimal((usedMemory1 / 1024), 2)) + " GB");
				progressbarGreen.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) progress));

			} catch (Exception ex) {

			}
			// The row is returned whether or not the StatFs read succeeded.
			return rowView;
		}

	}

	/**
	 * Routes a tap by the label at the tapped position. Categories collect files into foundFiles
	 * and open FileMain with a type extra, while root and volume rows open FileMain with a path
	 * extra.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		final StorList activity;

		ItemClickListener(StorList activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String itemValue = (String) activity.listView.getItemAtPosition(position);
			// Cleared before every branch, even header taps, because the collect methods only
			// append.
			foundFiles.clear();
			// Header rows take no action.
			if (itemValue.equals(activity.getString(R.string.fm_quickView)) || itemValue.equals(activity.getString(R.string.fm_exploreDrives)))
				;
			else {
				if (itemValue.equals(activity.getString(R.string.fm_img))) {

					activity.collectImageFiles();
					// FileMain is started only when at least one path was collected; an empty
					// category leaves the user on this screen.
					if (foundFiles.size() >= 1) {
						Intent intent = new Intent(activity.getApplicationContext(), FileMain.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						// The type extra tells the started activity which category foundFiles now
						// holds: image, music, video or docs.
						intent.putExtra("type", "image");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						activity.startActivity(intent);
					}
				} else if (itemValue.equals(activity.getString(R.string.fm_music))) {

					activity.collectAudioFiles();
					if (foundFiles.size() >= 1) {
						Intent intent = new Intent(activity.getApplicationContext(), FileMain.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("type", "music");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						activity.startActivity(intent);
					}
				} else if (itemValue.equals(activity.getString(R.string.fm_vids))) {

					activity.collectVideoFiles();
					if (foundFiles.size() >= 1) {
						Intent intent = new Intent(activity.getApplicationContext(), FileMain.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("type", "video");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						activity.startActivity(intent);
					}
				} else if (itemValue.equals(activity.getString(R.string.fm_rt))) {
					// The root row opens FileMain at / without collecting anything.
					Intent intent = new Intent(activity.getApplicationContext(), FileMain.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("path", "/");
					activity.startActivity(intent);
				} else if (itemValue.equals(activity.getString(R.string.fm_documents))) {
					// Documents are collected only from API 11, the same level at which
					// setupNavList adds the row.
					if (Build.VERSION.SDK_INT >= 11) {

						activity.collectDocumentFiles();
						if (foundFiles.size() >= 1) {
							Intent intent = new Intent(activity.getApplicationContext(), FileMain.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("type", "docs");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							activity.startActivity(intent);
						}
					}
				} else {
					Intent intent = new Intent(activity.getApplicationContext(), FileMain.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					// Any other label is a volume row; position - 1 maps it to volumePaths,
					// matching the shift made in setupNavList. With no volume found, the one
					// generic external-storage row opens the primary external storage.
					intent.putExtra("path", StorageVolumeScanner.volumeCount > 0 ? StorageVolumeScanner.volumePaths[position - 1]
							: Environment.getExternalStorageDirectory().getPath());
					activity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Turns horizontal swipes on the list into tab changes on the shared MainTabState host. The
	 * two handlers are mirror cycles over the tags: left goes storage to 1, favorites to 0 and
	 * history to 0, while right goes storage to 1, favorites to 0 and history to 1.
	 */
	class TabSwitchListener extends SwipeListener {
		final StorList activity;

		TabSwitchListener(StorList activity) {
			this.activity = activity;
		}

		@Override
		public void onSwipeLeft() {
			View tabWidgetChildView = null;
			// All selected-tab dividers are hidden first, so that only the new tab's divider is
			// shown at the end.
			MainTabState.hideTabDividers();
			String currentTabTag = MainTabState.tabHost.getCurrentTabTag();
			if (currentTabTag.equals("storage")) {
				tabWidgetChildView = MainTabState.tabWidget.getChildAt(1);
				MainTabState.tabHost.setCurrentTab(1);
				// selectedTabIndex is kept equal to the index passed to setCurrentTab in each
				// branch.
				MainTabState.selectedTabIndex = 1;
			} else if (currentTabTag.equals("favorites")) {
				tabWidgetChildView = MainTabState.tabWidget.getChildAt(0);
				MainTabState.tabHost.setCurrentTab(0);
				MainTabState.selectedTabIndex = 0;
			} else if (currentTabTag.equals("history")) {
				tabWidgetChildView = MainTabState.tabWidget.getChildAt(0);
				MainTabState.tabHost.setCurrentTab(0);
				MainTabState.selectedTabIndex = 0;
			}
			// Shows the selected-tab divider inside the newly selected tab's widget view.
			View tabSelectedDivider = tabWidgetChildView.findViewById(R.id.tabSelectedDivider);
			tabSelectedDivider.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSwipeRight() {
			View tabWidgetChildView = null;
			// Same divider reset as onSwipeLeft before moving the other way.
			MainTabState.hideTabDividers();
			String currentTabTag = MainTabState.tabHost.getCurrentTabTag();
			if (currentTabTag.equals("storage")) {
				tabWidgetChildView = MainTabState.tabWidget.getChildAt(1);
				MainTabState.tabHost.setCurrentTab(1);
				MainTabState.selectedTabIndex = 1;
			} else if (currentTabTag.equals("favorites")) {
				tabWidgetChildView = MainTabState.tabWidget.getChildAt(0);
				MainTabState.tabHost.setCurrentTab(0);
				MainTabState.selectedTabIndex = 0;
			} else if (currentTabTag.equals("history")) {
				tabWidgetChildView = MainTabState.tabWidget.getChildAt(1);
				MainTabState.tabHost.setCurrentTab(1);
				MainTabState.selectedTabIndex = 1;
			}
			// Shows the divider of the tab chosen by the right swipe.
			View tabSelectedDivider = tabWidgetChildView.findViewById(R.id.tabSelectedDivider);
			tabSelectedDivider.setVisibility(View.VISIBLE);
		}
	}
}
