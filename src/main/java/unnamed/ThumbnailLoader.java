/*
 * Loads small file previews off the UI thread. Each display call wraps the path and views in an
 * ImageHolder and submits a task to a 10-thread pool. The task decodes a sampled image, a video
 * micro thumbnail or an APK icon, then posts a BitmapUiUpdate through context, which must be an
 * Activity. That update sets the ImageView and caches the bitmap in FileMain.bitmapCache by path.
 * The released flag is checked before work, after work and again on the UI thread, so after
 * release nothing is shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.ImageView;
import android.widget.TextView;

import electron.media.pro.allsmarttool.functionality.file.FileMain;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {
	/**
	 * The sampling below keeps decoded images within 72 x 72 pixels.
	 */
	private static int targetWidth=72;
	private static int targetHeight=72;
	//Executor		
	private ExecutorService executor=Executors.newFixedThreadPool(10);
	
	private Context context;
	
	private boolean released; 
	
	
	public ThumbnailLoader(Context context_) {
	this.context=context_;
	}

	private Bitmap decodeSampled(String path, String objName) {
		if(released) return null;
		
	Bitmap bitmap=null;
		try {
			BitmapFactory.Options options=new BitmapFactory.Options();
			// A bounds-only pass reads the size without allocating pixels. The sizes are zeroed
			// first, so a file that cannot be decoded leaves them at 0 and is skipped.
			options.inJustDecodeBounds=true;
			options.outWidth=0;
			options.outHeight=0;
			options.inSampleSize=1;
			//get original dimension from path
			BitmapFactory.decodeFile(path, options);
			
			if(options.outWidth>0&&options.outHeight>0&&!released) {
				//calcSample
				int sampleSize= 1;
				//smallest sample size that fits the image into the target dimensions
				sampleSize=Math.max((options.outWidth+targetWidth-1)/targetWidth, (options.outHeight+targetHeight-1)/targetHeight);
				// Example: 1000 x 600 gives max(14, 9) = 14. Below, sampleSize-1&sampleSize parses
				// as (sampleSize-1)&sampleSize and is zero only for powers of two. The loop clears
				// 14 down to 8, then doubles it to 16, so the decode comes out at roughly 62 x 37.
				sampleSize=Math.max(sampleSize, 1);
				
				//round up to the next power of 2
				if(sampleSize>1 && (sampleSize-1&sampleSize)!=0) {
					//keep only the highest set bit
					while ((sampleSize-1&sampleSize)!=0) sampleSize&=sampleSize-1;
					//calc what the next largest power of 2 can handle
					sampleSize<<=1;
				}
				
				//grabbin final pic
				options.inSampleSize=sampleSize;
				options.inJustDecodeBounds=false;
		
				bitmap =BitmapFactory.decodeFile(path, options);
				if(bitmap!=null) {
					return bitmap;				
				}
				
			}
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * Reads the icon from an APK archive on disk. Any exception, including the cast failing when
	 * the icon is not a BitmapDrawable, results in null.
	 */
	private Bitmap loadApkIcon(String path, String pkgName) {
	Bitmap bitmap=null;
		try {
			PackageInfo pkgInfo=context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			
			if(pkgInfo!=null) {
				ApplicationInfo appInfo=pkgInfo.applicationInfo;
				
				// loadIcon resolves resources through these directories, so they are pointed at
				// the archive itself.
				if(Build.VERSION.SDK_INT>=8) {
					appInfo.sourceDir=path;
					appInfo.publicSourceDir=path;
				}
				
				Drawable drwbl = appInfo.loadIcon(context.getPackageManager());
			 
				bitmap=((BitmapDrawable) drwbl).getBitmap();
				
			}
			
		} catch (Exception e) {}
			
		return bitmap;
	}
	
	/**
	 * Queued tasks may still start after shutdown, but each returns at its released check. Nulling
	 * context also makes pending UI updates skip.
	 */
	public void release() {
		this.released=true;
		if(!executor.isShutdown()) executor.shutdown();
		this.context=null;		
	}
	
	public void displayVideoThumbnail(String path, TextView txtView, ImageView imageView) {
		if(released) return; 
			
		
		ImageHolder holder=new ImageHolder(path, imageView, txtView);
		VideoThumbTask videoTask=new VideoThumbTask(holder);
		
		//submit task to thread pool handled independently
		executor.submit(videoTask);
	}
	
	public void displayImage(String path, TextView txtView, ImageView imageView) {
		if (released) return;
		ImageHolder holder=new ImageHolder(path, imageView, txtView);
		ImageDecodeTask decodeTask=new ImageDecodeTask(holder);
		//submit image task to the thread pool
		executor.submit(decodeTask);
	}	
	
	public void displayApkIcon(String path, TextView txtView, ImageView imageView) {
		if(released) return;
		
		ImageHolder holder=new ImageHolder(path, imageView, txtView);
		ApkIconTask iconTask=new ApkIconTask(holder);
		executor.submit(iconTask);
		
	}    
	
	class BitmapUiUpdate implements Runnable {
	private ImageHolder holder;
	private Bitmap bitmap;
	private String path;
	
		public BitmapUiUpdate(String path, Bitmap map, ImageHolder holder2) {
			this.bitmap=map;
			this.holder=holder2;
			this.path=path;
		}

		@Override
		public void run() {
			// runs on the UI thread
			if(bitmap!=null&&context!=null&&!released) {
				// Reached only if release has not happened since the task posted, because release
				// both nulls context and sets released.
				holder.imageView.setImageBitmap(bitmap);
				//cache the bitmap by path
				FileMain.bitmapCache.put(path, bitmap);
			}
			
		}
				
	}
	
	class ApkIconTask implements Runnable {
		ImageHolder holder;
		
		ApkIconTask(ImageHolder holder2) {
			this.holder=holder2;
		}
		
		@Override
		public void run() {
			if(released) return;
		
			Bitmap bitmap = loadApkIcon(this.holder.path, (String)this.holder.textView.getText());
				
			if  (bitmap!=null && !released) {
			Activity activity=(Activity) context;
			activity.runOnUiThread(new BitmapUiUpdate(holder.path, bitmap, this.holder));
			// The posted update keeps its own reference, so dropping the task's holder does not
			// affect it.
			this.holder=null;
			}    
		}		
	}	
	
	class ImageDecodeTask implements Runnable {
		ImageHolder holder;

		ImageDecodeTask(ImageHolder holder2) {
			this.holder=holder2;
		}
		
		@Override
		public void run() {
			if(released) return;

			Bitmap bitmap= decodeSampled(this.holder.path, (String) this.holder.textView.getText());
			
			if(bitmap!=null &&!released) {
			Activity activity=(Activity) context;
			activity.runOnUiThread(new BitmapUiUpdate(holder.path, bitmap, this.holder));
			this.holder=null;
			}
		}
		
	}
	
	class VideoThumbTask implements Runnable {
	ImageHolder holder;

	VideoThumbTask(ImageHolder holder2) {
		this.holder=holder2;
	}
		@Override
		public void run() {
			if(released) return;
			Bitmap bitmap=null;
			try {
			// Exceptions from the video decoder are swallowed; with no thumbnail nothing is posted
			// and the view keeps what it had.
			bitmap=ThumbnailUtils.createVideoThumbnail(this.holder.path, Thumbnails.MICRO_KIND);
			
			} catch(Exception e) {}
			if(bitmap!=null &&!released) {
			Activity activity=(Activity) context;
			activity.runOnUiThread(new BitmapUiUpdate(holder.path, bitmap, this.holder));
			this.holder=null;
			}
		}
		
	}

	/**
	 * Carries one request's path and target views. textView is only read for its text, which the
	 * tasks pass to the loaders.
	 */
	class ImageHolder {
		public String path;
		public TextView textView;
		public ImageView imageView;
		
		public ImageHolder(String pth, ImageView imgView, TextView textView_) {
			this.path=pth;
			this.imageView=imgView;
			this.textView=textView_;
		}
	}
}
