/*
 * Shows, as its own activity, a Holo-themed list dialog whose choices "(", ")" and "^" are
 * appended to MyWidgetProvider.expression and pushed to the widget. The activity only hosts the
 * dialog: picking an item, pressing cancel or dismissing the dialog each finish it.
 */
package electron.media.pro.allsmarttool.functionality.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import electron.media.pro.allsmarttool.R;

public class CustomDialog extends Activity {
	 
	   /**
	    * Builds the dialog without showing it; the ContextThemeWrapper applies the Holo theme to
	    * this dialog alone.
	    */
	   public Dialog createDialog(int id) {
	      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
	              new ContextThemeWrapper(this, android.R.style.Theme_Holo));
	      final CharSequence[] items = { "(", ")", "^" };
	      dialogBuilder
	              .setTitle("Select function")
	              .setItems(items,
	                      new ItemClickListener(CustomDialog.this, items))
	              .setNegativeButton(R.string.btn_cancel,
	                      new CancelClickListener(CustomDialog.this));
	      return dialogBuilder.create();
	   }
	  
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      Dialog dialog = createDialog(1);
	      dialog.show();
	      // Set after show; any dismissal then finishes the activity too, so no empty activity
	      // stays on screen.
	      dialog.setOnDismissListener(new DismissListener(CustomDialog.this));
	   }
	  
	   class CancelClickListener implements DialogInterface.OnClickListener {
	      final CustomDialog dialog;
	      CancelClickListener(CustomDialog owner) {
	         dialog = owner;
	      }
	      @Override
	      public void onClick(DialogInterface dialogInterface, int i) {
	         dialog.finish();
	      }
	   }
	   class ItemClickListener implements DialogInterface.OnClickListener {
	      final CustomDialog dialog;
	      private final CharSequence[] items;
	      ItemClickListener(CustomDialog owner, CharSequence[] itemList) {
	         dialog = owner;
	         items = itemList;
	      }
	      @Override
	      public void onClick(DialogInterface dialogInterface, int i) {
	         // Appends the chosen symbol, copies the whole expression to the widget's textView1
	         // and has MyWidgetProvider push the views; MyWidgetProvider's static fields must
	         // already be set.
	         MyWidgetProvider.expression += (items[i].toString());
	         MyWidgetProvider.widgetViews.setTextViewText(R.id.textView1, MyWidgetProvider.expression);
	         MyWidgetProvider.updateWidget(MyWidgetProvider.appContext.getApplicationContext(),
	               MyWidgetProvider.widgetViews);
	         dialog.finish();
	      }
	   }
	  
	   class DismissListener implements DialogInterface.OnDismissListener {
	      final CustomDialog dialog;
	      DismissListener(CustomDialog owner) {
	         dialog = owner;
	      }
	      @Override
	      public void onDismiss(DialogInterface dialogInterface) {
	         dialog.finish();
	      }
	   }
	}
