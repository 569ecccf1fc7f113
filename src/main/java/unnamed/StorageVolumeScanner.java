/*
 * Finds mounted storage volumes and gives each a display label. refresh runs four steps over the
 * static mountPoints list in a fixed order: read /proc/mounts, drop a duplicate legacy path, drop
 * entries that are not existing directories, then build labels. The results land in the static
 * volumePaths, volumeLabels and volumeCount, which every instance shares. The last step empties
 * mountPoints so the next refresh starts over.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import electron.media.pro.allsmarttool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;

public class StorageVolumeScanner {
	//path, label for a volume:
	public static String[] volumePaths;
	public static String[] volumeLabels;
	//number in use:
	public static int volumeCount=0;
	
	Context context;
	private static ArrayList<String> mountPoints=new ArrayList<String>();
	private static ArrayList<String> removedMounts=new ArrayList<String>();
		

	public StorageVolumeScanner(Context context) {

		this.context=context;
		
	}

	private static void removeDuplicateMounts() {
		//remove duplicate mounts to same resource
		//strings to query for
		String[] dups = new String[] { "/mnt/sdcard", "/storage/sdcard0" };
		
		for (int i=0; i<mountPoints.size(); i++) {
			String s=mountPoints.get(i);
		}

		//only drop the legacy path on API 14 and higher
		if (Build.VERSION.SDK_INT >= 14) {
			// When both names are mounted, /mnt/sdcard is dropped and /storage/sdcard0 kept, so
			// one volume is not listed twice.
			if (mountPoints.indexOf(dups[0]) >= 0 && mountPoints.indexOf(dups[1]) >= 0) {				
				mountPoints.remove(mountPoints.indexOf(dups[0]));

			}

		}
		removedMounts.clear();
		
	}

	private static void scanProcMounts() {
		// Seeded first, so index 0 holds this path unless a later step removes it.
		mountPoints.add("/mnt/sdcard");

		Scanner scan = null;
		try {
			scan = new Scanner(new File("/proc/mounts"));

			while (scan.hasNext()) {
				String line = scan.nextLine();
				if (line.startsWith("/dev/block/vold/")) {
					// The second space-separated field of a vold mount line is the mount
					// directory; all other lines are ignored.
					String[] lineElements = line.split(" ");
					String element = lineElements[1];

					// don't add the default mount path
					// it's already in the list.
					if (!element.equals("/mnt/sdcard"))
						mountPoints.add(element);
				}
			}

		} catch (Exception e) {
			// A missing or unreadable /proc/mounts leaves only the seeded default in the list.
			e.printStackTrace();

		} finally {
			if (scan != null)
				scan.close();
		}

	}

	
	private void  buildVolumeLabels() {
		ArrayList<String> volumeLabels_=new ArrayList<String>();
		
		// Some branches set reduce to 1 when they label the first entry internal storage; this
		// adds 1 to the index used when numbering later SD labels.
		int reduce=0;
		
		if(mountPoints.size()>0) {
			if (Build.VERSION.SDK_INT>9) {
				volumeLabels_.add(context.getResources().getString(electron.media.pro.allsmarttool.R.string.fm_internalStorage));
				}else{
					
				if(Build.VERSION.SDK_INT>9) {
					if(Environment.isExternalStorageRemovable()) {
						volumeLabels_.add(context.getResources().getString(electron.media.pro.allsmarttool.R.string.fm_internalStorage));
						reduce=1;
					} else
						volumeLabels_.add(context.getResources().getString(electron.media.pro.allsmarttool.R.string.fm_exterStorage));
				} //android2.3/earlier
				else if(!Environment.isExternalStorageRemovable() || Environment.isExternalStorageEmulated() ||mountPoints.get(0).contains("/sdcard1"))
					volumeLabels_.add(context.getResources().getString(electron.media.pro.allsmarttool.R.string.fm_exterStorage));
				else {
					volumeLabels_.add(context.getResources().getString(electron.media.pro.allsmarttool.R.string.fm_internalStorage));
					reduce=1;
				}
			 }
			// Example with reduce 0 and paths /storage/sdcard0, /storage/extSd and /storage/other:
			// index 1 gets the plain external SD label, and index 2 gets that label with 2
			// appended. A path containing /sdcard1 always gets the external storage label, while
			// usb is only tested from the second numbered slot on.
			if(mountPoints.size()>1) {
				for(int i=1; i<mountPoints.size(); i++) {
					if((mountPoints.get(i)).contains("/sdcard1")){
						volumeLabels_.add(context.getResources().getString(electron.media.pro.allsmarttool.R.string.fm_exterStorage));
					}
					else if((i+reduce)<=1) {
						volumeLabels_.add(context.getResources().getString(electron.media.pro.allsmarttool.R.string.fm_externalSD));
					} else if((mountPoints.get(i).contains("usb")))
						volumeLabels_.add(context.getResources().getString(electron.media.pro.allsmarttool.R.string.fm_USBstorage));
						else
						volumeLabels_.add(new StringBuilder(context.getResources().getString(electron.media.pro.allsmarttool.R.string.fm_externalSD)).append(i+reduce).toString());
				}
			}
		
		}

		volumeLabels=new String[volumeLabels_.size()];
		volumeLabels_.toArray(volumeLabels);
		
		volumePaths=new String[mountPoints.size()];
		mountPoints.toArray(volumePaths);
		// Taking the shorter length keeps every index below volumeCount valid in both arrays.
		volumeCount=Math.min(volumeLabels.length, volumePaths.length);
		
		mountPoints.clear();
	}
	
	private static void removeNonDirectories() {
		for (int i=0; i<mountPoints.size(); i++) {
			File directory=new File(mountPoints.get(i));
			
			if(!(directory.exists()&&directory.isDirectory())) {
				mountPoints.remove(i);
				// Stepping back after a removal makes the loop revisit the element that shifted
				// into slot i.
				i--;
				
			}
			
		}
	
	}
	
	/**
	 * The static arrays are replaced as a whole, so their contents reflect this call only after it
	 * returns.
	 */
	public void refresh() {
		scanProcMounts();		
		removeDuplicateMounts();		
		removeNonDirectories();		
		buildVolumeLabels();
		
	}
	
}
