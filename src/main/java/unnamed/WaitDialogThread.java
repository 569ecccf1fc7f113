/*
 * Shows a spinner dialog the user cannot cancel on its own daemon looper thread: once the thread
 * starts, onLooperPrepared shows it, and dismissAndQuit hides it and stops the looper.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.HandlerThread;

public class WaitDialogThread extends HandlerThread
{
	Context context;
	String message;
	ProgressDialog dialog;

	public WaitDialogThread(Context context, String message)
	{
		super("WaitDlg");
		this.context = context;
		this.message = message;
		this.setDaemon(true);
	}

	@Override
	protected void onLooperPrepared()
	{
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismissAndQuit(WaitDialogThread thread)
	{
		// Requires onLooperPrepared to have run, since dialog is set there. A dismiss from another
		// thread is posted to this thread's looper and quit drops pending messages, so the 200 ms
		// pause lets the dismissal run first.
		thread.dialog.dismiss();
		try
		{
			Thread.sleep(200);
		}
		catch (InterruptedException ignore)
		{
		}
		
		thread.getLooper().quit();
		return;
	}
}
