/*
 * Builds the calculator home-screen widget and holds the state it shares with
 * MyWidgetIntentReceiver. Each factory method wraps an implicit broadcast intent carrying one
 * action string into a PendingIntent. onUpdate binds these to the twenty buttons of
 * R.layout.calc_widget, pushes the layout with updateWidget, and then configures the shared
 * ExpressionEvaluator. The receiver reads and rewrites the static expression and evaluates it with
 * the static calculator. All of this state therefore lives only as long as the app process and
 * starts again from its initial values in a new process.
 */
package electron.media.pro.allsmarttool.functionality.calculator;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import electron.media.pro.allsmarttool.R;

import java.text.DecimalFormatSymbols;

import unnamed.ExpressionEvaluator;

public class MyWidgetProvider extends AppWidgetProvider {
	
	/**
	 * Used by the receiver for live results. Its precision, separators and angle mode are set only
	 * in onUpdate, so any evaluation before onUpdate has run in the current process uses
	 * ExpressionEvaluator's own defaults.
	 */
	public static ExpressionEvaluator calculator = new ExpressionEvaluator();
	/**
	 * appContext and widgetViews hold the context and layout from the most recent onUpdate.
	 */
	public static Context appContext;
	public static RemoteViews widgetViews;
	/**
	 * The text typed on the widget; the receiver appends key strings to it, trims its last
	 * character on delete and resets it to "" on clear.
	 */
	public static String expression = "";
	public static String result = "";
//to identify and map the button clicks of particular digit and operation.
	    public static PendingIntent digit0Intent(Context context) { 
	        // The intent has no component, so it reaches only receivers whose filter lists this
	        // action; MyWidgetIntentReceiver maps it to the key "0". Every factory uses request
	        // code 0 and FLAG_UPDATE_CURRENT, yet each button still gets its own PendingIntent
	        // because intents with different actions do not match each other. Two factories with
	        // the same action would share one PendingIntent.
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER0"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    /**
	     * Addressing the provider by ComponentName rather than by widget ids applies the same
	     * RemoteViews to every placed instance, so all instances show the same expression.
	     */
	    public static void updateWidget(Context context, RemoteViews rv) { 
	        ComponentName componentName = new ComponentName(context,  
	                MyWidgetProvider.class); 
	        AppWidgetManager man = AppWidgetManager.getInstance(context); 
	        man.updateAppWidget(componentName,rv); 
	    } 
	    /**
	     * Same pattern as digit0Intent; the receiver appends "1".
	     */
	    public static PendingIntent digit1Intent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER1"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    public static PendingIntent digit2Intent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER2"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    public static PendingIntent digit3Intent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER3"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    public static PendingIntent digit4Intent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER4"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    public static PendingIntent digit5Intent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER5"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    public static PendingIntent digit6Intent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER6"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    public static PendingIntent digit7Intent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER7"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    public static PendingIntent digit8Intent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER8"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    /**
	     * Digits 1 through 9 follow digit0Intent, each action ending in its digit; after appending
	     * a digit the receiver re-evaluates, because digits are not in its operator list.
	     */
	    public static PendingIntent digit9Intent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVER9"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    /**
	     * The action ends in "AC"; the receiver empties the expression and both text views.
	     */
	    public static PendingIntent clearIntent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERAC"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    /**
	     * The receiver handles this action by starting CalculatorAct directly, without vibrating
	     * or rebuilding the widget.
	     */
	    public static PendingIntent appIntent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERAPP"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    /**
	     * Add, divide and multiply append "+", "/" and "*"; after these the receiver skips
	     * evaluation, so the previous result stays visible.
	     */
	    public static PendingIntent addIntent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERADD"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    /**
	     * Delete drops the last character of expression and blanks the result line.
	     */
	    public static PendingIntent deleteIntent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERDEL"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    public static PendingIntent divideIntent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERDIV"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    /**
	     * The receiver answers this action by opening CustomDialog in a new task.
	     */
	    public static PendingIntent funcIntent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERFUNC"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    /**
	     * The action suffix is "MIN", and the receiver appends an en dash "–" for it, a different
	     * character from the ASCII "-" appended by the sign key.
	     */
	    public static PendingIntent subtractIntent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERMIN");
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    public static PendingIntent multiplyIntent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERMUL"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    /**
	     * The receiver appends ".", which matches the decimal separator given to calculator in
	     * onUpdate regardless of device locale.
	     */
	    public static PendingIntent pointIntent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERPOINT"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	    /**
	     * The sign key appends ASCII "-" and, unlike subtract, is followed by evaluation.
	     */
	    public static PendingIntent signIntent(Context context) { 
	        Intent intent = new Intent(); 
	        intent.setAction("electron.media.pro.allsmarttool.functionality.calculator.ACTION_WIDGET_RECEIVERSIGN"); 
	        return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,  
	                intent, PendingIntent.FLAG_UPDATE_CURRENT)); 
	    } 
	  
	    /**
	     * appWidgetIds is not read, because updateWidget targets every instance through the
	     * ComponentName.
	     */
	    @Override
	    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	            int[] appWidgetIds) {
	        // Get the layout for the App Widget and attach an on-click listener  
	        // to the buttons  
	        RemoteViews views = new RemoteViews(context.getPackageName(),  
	                R.layout.calc_widget); 
            // These bindings must stay the same as those in MyWidgetIntentReceiver.handleKey,
            // since each key press replaces the layout with the receiver's own RemoteViews.
            views.setOnClickPendingIntent(R.id.button0,  
                    digit0Intent(context)); 
            views.setOnClickPendingIntent(R.id.button1,  
                    digit1Intent(context)); 
            views.setOnClickPendingIntent(R.id.button2,  
                    digit2Intent(context)); 
            views.setOnClickPendingIntent(R.id.button3,  
                    digit3Intent(context)); 
            views.setOnClickPendingIntent(R.id.button4,  
                    digit4Intent(context)); 
            views.setOnClickPendingIntent(R.id.button5,  
                    digit5Intent(context)); 
            views.setOnClickPendingIntent(R.id.button6,  
                    digit6Intent(context)); 
            views.setOnClickPendingIntent(R.id.button7,  
                    digit7Intent(context)); 
            views.setOnClickPendingIntent(R.id.button8,  
                    digit8Intent(context)); 
            views.setOnClickPendingIntent(R.id.button9,  
                    digit9Intent(context)); 
            views.setOnClickPendingIntent(R.id.buttonAdd, 
            		addIntent(context)); 
            views.setOnClickPendingIntent(R.id.buttonSubtract, 
            		subtractIntent(context)); 
            views.setOnClickPendingIntent(R.id.buttonMultiply, 
            		multiplyIntent(context)); 
            views.setOnClickPendingIntent(R.id.buttonDivide, 
            		divideIntent(context)); 
            views.setOnClickPendingIntent(R.id.buttonToggleSign, 
            		signIntent(context)); 
            views.setOnClickPendingIntent(R.id.buttonDecimalPoint, 
            		pointIntent(context)); 
            views.setOnClickPendingIntent(R.id.buttondel, 
            		deleteIntent(context)); 
            views.setOnClickPendingIntent(R.id.buttonfunc, 
            		funcIntent(context)); 
            views.setOnClickPendingIntent(R.id.buttonc, 
            		clearIntent(context)); 
            views.setOnClickPendingIntent(R.id.buttonapp, 
            		appIntent(context)); 
  
            // Tell the widget manager  
            updateWidget(context,views); // To update appwidget data with latest RemoteViews
	        // A new DecimalFormatSymbols starts from the default locale. Overriding both
	        // separators fixes '.' for decimals and ',' for grouping, so results read the same on
	        // every locale and match the "." typed by the point key.
	        DecimalFormatSymbols symbols = new DecimalFormatSymbols(); 
	        symbols.setDecimalSeparator('.');
	        symbols.setGroupingSeparator(',');
	        appContext = context;
	        widgetViews = views;
			// Precision is passed as text, the same form as the "Rounding" preference that
			// SettingsActivity hands to CalculatorFragment.evaluator; this widget calculator gets
			// "10" and angle mode "DEG".
			calculator.setPrecision("10");
			calculator.setFormatSymbols(symbols);
			calculator.setAngleMode("DEG");
	    }
	    
}
