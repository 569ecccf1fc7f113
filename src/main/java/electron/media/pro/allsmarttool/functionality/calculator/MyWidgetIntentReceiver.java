/*
 * Turns widget button broadcasts into calculator key presses. onReceive maps each broadcast action
 * to a key string and passes it to handleKey. handleKey vibrates, edits the expression string held
 * statically in MyWidgetProvider, and evaluates it with MyWidgetProvider.calculator. It then
 * pushes a freshly built RemoteViews through MyWidgetProvider.updateWidget. The action strings
 * here must match the ones set by the intent factories in MyWidgetProvider, because that match is
 * the only link between a button and its key.
 */
package electron.media.pro.allsmarttool.functionality.calculator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import electron.media.pro.allsmarttool.R;

public class MyWidgetIntentReceiver extends BroadcastReceiver {

	/**
	 * Both fields are reassigned at the start of every handleKey call, so no value from an earlier
	 * key press is ever used.
	 */
	private Vibrator vibrator;
	private int vibrationDuration = 0;
	
    /**
     * Applies one key press: "ac", "del" and "func" are commands, and any other string is appended
     * verbatim to the shared expression. A new RemoteViews is built on each call, so the display
     * text and every button binding must be set on it before it replaces the widget.
     */
    private void handleKey(Context context, String string) {
        // Get the layout for the App Widget and attach an on-click listener
        // to the button
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.calc_widget);

		// The preference holds either "Off" or a duration in milliseconds as text, defaulting to
		// "35"; any other text makes Integer.parseInt throw NumberFormatException before the key
		// is applied.
		String vib = PreferenceManager.getDefaultSharedPreferences(context).getString("VibrationWidget", "35");
		if (vib.equals("Off")) vibrationDuration = 0;
		else vibrationDuration = Integer.parseInt(vib);
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		
        vibrator.vibrate(vibrationDuration);
        
        // Clear empties the expression and shows that empty string on both the expression line and
        // the result line.
        if (string.equals("ac")) {
        	MyWidgetProvider.expression = "";

            views.setTextViewText(R.id.textView1, MyWidgetProvider.expression);
            views.setTextViewText(R.id.textView2, MyWidgetProvider.expression);
        }
        else if (string.equals("del")) {

        	String expression = MyWidgetProvider.expression;
        	// The result line is blanked on every delete because it would no longer match the
        	// shortened expression.
        	views.setTextViewText(R.id.textView2, "");
			
    		// An expression of zero or one character becomes empty, which keeps substring from
    		// getting a negative end index; longer ones lose only their last character, e.g.
    		// "12+3" becomes "12+".
    		if (expression.length()<=1) {
    			MyWidgetProvider.expression = "";

	            views.setTextViewText(R.id.textView1, MyWidgetProvider.expression);
    		}
    		else {
    			MyWidgetProvider.expression = expression.substring(0,expression.length()-1);

	            views.setTextViewText(R.id.textView1, MyWidgetProvider.expression);
    		}
        }
        else if (string.equals("func")) {
        	// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity;
        	// the widget is still rebuilt and updated below.
        	Intent cd = new Intent(context,CustomDialog.class);
        	cd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(cd);
        }
        else {
        	MyWidgetProvider.expression += string;

            views.setTextViewText(R.id.textView1, MyWidgetProvider.expression);
            // Live evaluation is skipped right after a binary operator, so the result line keeps
            // its last value: after "12", pressing "+" shows "12+" with the old result, then "3"
            // shows "12+3" with its evaluated result. The en dash is the subtract key; the sign
            // key sends ASCII "-", which is not in this list, so it is evaluated.
            if (!(string.equals("+")||string.equals("/")||string.equals("*")||string.equals("–"))) views.setTextViewText(R.id.textView2, MyWidgetProvider.calculator.evaluate(MyWidgetProvider.expression,"false"));
        }
        // All twenty buttons are rebound because updateAppWidget with this RemoteViews replaces
        // the widget's whole layout; a button left out here would stop sending its broadcast.
        views.setOnClickPendingIntent(R.id.button0,  
                MyWidgetProvider.digit0Intent(context)); 
        views.setOnClickPendingIntent(R.id.button1,  
                MyWidgetProvider.digit1Intent(context)); 
        views.setOnClickPendingIntent(R.id.button2,  
                MyWidgetProvider.digit2Intent(context)); 
        views.setOnClickPendingIntent(R.id.button3,  
                MyWidgetProvider.digit3Intent(context)); 
        views.setOnClickPendingIntent(R.id.button4,  
                MyWidgetProvider.digit4Intent(context)); 
        views.setOnClickPendingIntent(R.id.button5,  
                MyWidgetProvider.digit5Intent(context)); 
        views.setOnClickPendingIntent(R.id.button6,  
                MyWidgetProvider.digit6Intent(context)); 
        views.setOnClickPendingIntent(R.id.button7,  
                MyWidgetProvider.digit7Intent(context)); 
        views.setOnClickPendingIntent(R.id.button8,  
                MyWidgetProvider.digit8Intent(context)); 
        views.setOnClickPendingIntent(R.id.button9,  
                MyWidgetProvider.digit9Intent(context)); 
        views.setOnClickPendingIntent(R.id.buttonAdd, 
        		MyWidgetProvider.addIntent(context)); 
        views.setOnClickPendingIntent(R.id.buttonSubtract, 
        		MyWidgetProvider.subtractIntent(context)); 
        views.setOnClickPendingIntent(R.id.buttonMultiply, 
        		MyWidgetProvider.multiplyIntent(context)); 
        views.setOnClickPendingIntent(R.id.buttonDivide, 
        		MyWidgetProvider.divideIntent(context)); 
        views.setOnClickPendingIntent(R.id.buttonToggleSign, 
        		MyWidgetProvider.signIntent(context)); 
        views.setOnClickPendingIntent(R.id.buttonDecimalPoint, 
        		MyWidgetProvider.pointIntent(context)); 
        views.setOnClickPendingIntent(R.id.buttondel, 
        		MyWidgetProvider.deleteIntent(context)); 
        views.setOnClickPendingIntent(R.id.buttonfunc, 
        		MyWidgetProvider.funcIntent(context)); 
        views.setOnClickPendingIntent(R.id.buttonc, 
        		MyWidgetProvider.clearIntent(context)); 
        views.setOnClickPendingIntent(R.id.buttonapp, 
        		MyWidgetProvider.appIntent(context)); 

        // Goes through the application context and updates every placed instance of the widget.
        MyWidgetProvider.updateWidget(context.getApplicationContext(),views);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
	// Each action is tested in its own if rather than else-if; an action equals at most one of
	// these strings, so at most one key is handled per broadcast.
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER0") ){
			handleKey(context,"0");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER1") ){
			handleKey(context,"1");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER2") ){
			handleKey(context,"2");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER3") ){
			handleKey(context,"3");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER4") ){
			handleKey(context,"4");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER5") ){
			handleKey(context,"5");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER6") ){
			handleKey(context,"6");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER7") ){
			handleKey(context,"7");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER8") ){
			handleKey(context,"8");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER9") ){
			handleKey(context,"9");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERADD") ){
			handleKey(context,"+");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERMIN") ){
			handleKey(context,"–");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERDIV")) {
			handleKey(context,"/");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERMUL")) {
			handleKey(context,"*");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERSIGN")) {
			handleKey(context,"-");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERPOINT")) {
			handleKey(context,".");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERDEL")) {
			handleKey(context,"del");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERAC")) {
			handleKey(context,"ac");
	}
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERFUNC")) {
			handleKey(context,"func");
	}
	// The app button bypasses handleKey, so it neither vibrates nor updates the widget; it only
	// opens CalculatorAct in a new task.
	if (intent.getAction().equals("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERAPP")) {
		Intent cd = new Intent(context,CalculatorAct.class);
    	cd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(cd);
	}
    }
}
