package electron.media.pro.allsmarttool.functionality.file;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import electron.media.pro.allsmarttool.R;

import java.io.File;

// Asks whether an existing file should be overwritten, kept twice or left alone
class FileMain$11 implements Runnable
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
				// The chosen free name is not passed on: source is transferred onto itself.
				FileMain.setResult(fileMain,fileMain.transferFile(source, source));
				if(fileMain.resultMessage.what==2 || fileMain.resultMessage.what==1){
					// On success the list gains an entry named after the source file.
					fileMain.fileItems.add(fileMain.new FileItem(fileMain, source.getName(), source.isDirectory(), source.getAbsolutePath()));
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
				// The progress dialog is built here but not shown before the thread starts.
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
	FileMain$11(final FileMain fileMain, final File source, final File target) {
		this.fileMain = fileMain;
		this.source = source;
		this.target = target;
	}
	
}
