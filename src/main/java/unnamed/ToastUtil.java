/*
 * Shows a short text, updating and re-showing the caller's Toast when one is passed, otherwise
 * creating a new short toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	public static void showToast(Context context, Toast toast, int text) {
		// Resolves the string resource, then delegates.
		showToast(context, toast, context.getResources().getString(text));
	}
	
	public static void showToast(Context context, Toast toast, String text) {
		
		
		if (toast != null) {
			toast.setText(text);
			toast.show();
		} else {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}		
		
	}

}
