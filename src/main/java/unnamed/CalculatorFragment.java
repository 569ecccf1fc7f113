/*
 * Turns keypad presses into an editable expression in CalculatorAct.display and shows its running
 * value in CalculatorAct.secondaryDisplay. onClick reads the characters on both sides of the
 * cursor, inserts the key's text plus any implied "*", and then usually calls updateDisplay.
 * updateDisplay folds "%" terms into plain numbers and either evaluates the expression or, once an
 * "x" key has set plotMode, hands it to GraphFragment. The "AC" key records the result in two
 * parallel static history lists capped at historySize, and memory slots A to E are saved and read
 * as settings through CalculatorAct. Most state is static and shared, so onCreateView must run
 * first to set vibrator, evaluator and formatSymbols before any key handler or ChangeAngleMode
 * runs.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.calculator.CalculatorAct;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Fragment that receives clicks from every keypad button wired in onCreateView; the inner listener
 * classes handle the backspace, memory and graph dialogs.
 */
public class CalculatorFragment extends Fragment implements View.OnClickListener {

	// Objects
	public static View
	calculatorView,
	mainView;
	/**
	 * Shared evaluator that onCreateView configures with formatSymbols, the angle mode and the
	 * precision; it is static so updateDisplay and ChangeAngleMode can reach it without an
	 * instance.
	 */
	public static ExpressionEvaluator
	evaluator;
	public static AlertDialog
	dialog;
	public static SharedPreferences
	preferences;
	public DecimalFormatSymbols
	formatSymbols;
	private static Vibrator
	vibrator;

	// Variables
	public static String
	angleMode = "DEG";									// Used for the value conversion in the trig functions
	public static int
	vibrationDuration = 30;							// Vibrate duration
	public static boolean
	plotMode = false,										// Tells if user is in function plot mode
	showingResult = false;							// Determines if the EditText is showing the result
	/**
	 * Count of unclosed parentheses: "(", "√(" and function names raise it, ")" lowers it, and AC
	 * or a full backspace clear reset it to 0.
	 */
	public int
	openParens = 0;
	public static boolean
	cursorAtEnd = false;								// Needed for history values
	/**
	 * historySize caps both history lists; loadSettings overwrites it from the "history" setting.
	 */
	public static int
	historyIndex = 0,
	historySize = 10;
	public static String
	result = "";
	/**
	 * Parallel to historyEntries: index i of both lists describes the same calculation, with the
	 * oldest at index 0.
	 */
	public static ArrayList<Double>
	historyValues = new ArrayList<Double>(historySize);
	public static ArrayList<String>
	historyEntries = new ArrayList<String>(historySize);
	public static int
	pendingIndex = 0;

	/**
	 * digitChars includes "." and "x" so the variable counts as an operand in the implicit
	 * multiply rules; the minus sign is the en dash U+2013, the same character applyPercent and
	 * backspace compare against.
	 */
	private final String
	digitChars = "0123456789.x",
	operators = "+" + "\u2013" + "*/" + "^";
	
	/**
	 * Blocks a second decimal point within one number; operators, AC and backspace reset it.
	 */
	private boolean
	decimalEntered = false;
	/**
	 * prevChar and nextChar are the characters left and right of the cursor, computed at the start
	 * of each onClick; "y" is written after clearing because it matches none of the operand or
	 * operator checks.
	 */
	private String
	nextChar = " ",
	prevChar = " ",
	pressedKey = "";
	/**
	 * Deferred "*" that is inserted after the pressed key's text when the character to the right
	 * already starts an operand.
	 */
	private boolean
	insertMultiply = false;

	public CalculatorFragment() {	}

	/**
	 * Toggles the stored "AngleMode" between DEG and RAD and then reads it back, so angleMode
	 * always follows the stored value; if the current mode is neither, nothing is saved and the
	 * stored value is simply reloaded. It re-evaluates the display so the secondary display
	 * reflects the new mode, and returns that mode.
	 */
	public static String ChangeAngleMode() {
		vibrator.vibrate(getVibrationDuration());
		if (angleMode.equals("DEG")) {
			CalculatorAct.saveString("AngleMode", "RAD");
		}
		else if (angleMode.equals("RAD")){
			CalculatorAct.saveString("AngleMode", "DEG");
		}
		angleMode = CalculatorAct.getSetting("AngleMode");
		evaluator.setAngleMode(angleMode);
		updateDisplay(CalculatorAct.display.getText().toString());
		return angleMode;
	}

	public static String getResult() {
		return result;
	}

	/**
	 * Rewrites a "%" at percentIndex together with the number before its operator into one value.
	 * Returns null when either number is missing, and the caller then keeps the expression unchanged.
	 */
	public static String applyPercent(String expression, int percentIndex) {
		String newExpression = null;
		int percentStart = percentIndex;
		// Walks left from the "%" over digits and dots to find where the percent number starts;
		// for "200+10%" with percentIndex 6 it stops at 4, the "1".
		while (percentStart > 0 && "0123456789.".indexOf(expression.charAt(percentStart-1)) != -1) {
			percentStart--;
		}
		// Needs a non-empty percent number and at least one character before it to serve as the
		// operator.
		if (percentStart > 0 && percentStart != percentIndex) {
			double percent = Double.parseDouble(expression.substring(percentStart, percentIndex));
			// The operator is the character just before the percent number; numberStart then walks
			// left over the digits before it, so for "200+10%" operatorIndex is 3 and numberStart
			// ends at 0.
			int operatorIndex = percentStart-1, numberStart = operatorIndex;
			char operator = expression.charAt(operatorIndex);
			for (int j=operatorIndex-1; j != -1; j--){
				if ("0123456789.".indexOf((expression.charAt(j))) == -1){
					break;
				}
				numberStart--;
			}
			// No digits before the operator, as in "+10%", so there is no base number to take a
			// percentage of.
			if (numberStart == operatorIndex) {
				return null;
			}
			double number = Double.parseDouble(expression.substring(numberStart, operatorIndex));
			double result = 0.0;
			// Worked with 200 and 10: "/" gives 200/0.1 = 2000, "*" gives 20, the en dash gives
			// -(2*10 - 200) = 180, "+" gives 220, and any other operator leaves just the base
			// number 200.
			if (operator == '/'){
				result = number / (percent/100);
			}
			else if (operator == '*'){
				result = (percent/100)*number;
			}
			else if (operator == '\u2013'){
				result = ((number/100)*percent)-number;
				result = -1*result;
			}
			else if (operator == '+'){
				result = (number/100)*percent + number;
			}
			else {
				result = result+number;
			}
			// Replaces the span from the base number through the "%" with the double's string
			// form, so "200+10%*3" becomes "220.0*3".
			newExpression = expression.substring(0, numberStart) + result + expression.substring(percentIndex+1, expression.length());
		}
		return newExpression;
	}


	public static void updateDisplay(String expression) {
		// Commas become dots so applyPercent's digit scan and Double.parseDouble see "." as the
		// decimal mark.
		expression = expression.replace(",", ".");
		int percentIndex = -1;
		// While a percent symbol still remains in the expression
		while (expression.indexOf("%", percentIndex + 1) != -1) {
			// Each search resumes after the previous "%"; a "%" followed directly by a digit is
			// left untouched for the evaluator.
			percentIndex = expression.indexOf("%", percentIndex + 1);
			if (expression.length() > (percentIndex + 1)) {
				if (!Character.isDigit(expression.charAt(percentIndex + 1))) {
					String newExpression = applyPercent(expression, percentIndex);
					if (newExpression != null) {
						expression = newExpression;
					}
				}
			}
			else {
				String newExpression = applyPercent(expression, percentIndex);
				if (newExpression != null) {
					expression = newExpression;
				}
			}
		}
		// In plot mode the expression is graphed and the secondary display shows a swipe hint in
		// place of a value.
		if (plotMode) {
			GraphFragment.plotExpression(expression);
			CalculatorAct.secondaryDisplay.setText(CalculatorAct.activity.getResources().getString(R.string.calc_swipe_to_graphview) + " ");
		}
		else {
			setResult(evaluator.evaluate(expression, "false"));
			// When the "Format" flag is off, the result is shown with comma decimals to match how
			// the display is entered.
			if (!CalculatorAct.getFlag("Format")) {
				setResult(getResult().replace(".", ","));
			}
			CalculatorAct.secondaryDisplay.setText(getResult());
		}
	}

	public static void setShowingResult(boolean showingResult) {
		CalculatorFragment.showingResult = showingResult;
	}

	public static int getVibrationDuration() {
		return vibrationDuration;
	}

	public static void insertText(String string) {
		// Negative selection values are clamped to 0, and min and max order the bounds; equal
		// bounds insert at the cursor, otherwise the selection is replaced.
		int start = Math.max(CalculatorAct.display.getSelectionStart(), 0);
		int end = Math.max(CalculatorAct.display.getSelectionEnd(), 0);
		CalculatorAct.display.getText().replace(Math.min(start, end), Math.max(start, end),
				string, 0, string.length());
	}


	public static void showHistoryDialog() {
		// Reverse both history lists so that the newest entry is listed first
		CharSequence[] entries = historyEntries.toArray(new CharSequence[historyEntries.size()]);
		// Both lists are reversed the same way, so the tapped index `which` picks the value that
		// matches the listed entry.
		ArrayList<String> reversedEntries = new ArrayList<String>(historyEntries.size());
		for (int index = historyEntries.size()-1; index >= 0; index--) {
			reversedEntries.add(entries[index].toString());
		}
		final ArrayList<Double> reversedValues = new ArrayList<Double>(historyValues.size());
		for (int index = historyValues.size()-1; index >= 0; index--) {
			reversedValues.add(historyValues.get(index));
		}
		CharSequence[] items = reversedEntries.toArray(new CharSequence[reversedEntries.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CalculatorAct.activity, android.R.style.Theme_DeviceDefault_Dialog));
		builder.setTitle("Choose from history");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (CalculatorAct.getFlag("Format")) {
					// The stored Double is inserted in dot or comma form to follow the "Format"
					// flag.
					insertText(reversedValues.get(which).toString());
				}
				else {
					insertText(reversedValues.get(which).toString().replace(".", ","));
				}
				// Moves the cursor to the end so further typing continues after the inserted
				// value.
				CalculatorAct.display.setSelection(CalculatorAct.display.getText().length());
				setShowingResult(false);
				if (!cursorAtEnd) {
					updateDisplay(CalculatorAct.display.getText().toString());
				}
			}
		});
		builder.setCancelable(true);
		dialog = builder.create();
		// The dialog is built either way but only shown when there is history; otherwise a toast
		// appears.
		if (historyEntries.size() > 0) {
			dialog.show();
		}
		else {
			Toast.makeText(CalculatorAct.activity.getApplicationContext(), R.string.calc_no_hist_values, Toast.LENGTH_SHORT).show();
		}
	}

	public static void setResult(String value) {
		result = value;
	}

	/**
	 * Type 1 lists trig functions, 2 lists log functions, and any other value lists the combined
	 * set.
	 */
	public Dialog createFunctionDialog(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CalculatorAct.activity, android.R.style.Theme_DeviceDefault_Dialog));
		final CharSequence[]
				trigFunctions = new CharSequence[]{"sin", "cos", "tan", "asin", "acos", "atan"},
				logFunctions = new CharSequence[]{"log", "ln", "e^x"},
				allFunctions = new CharSequence[]{"sin", "cos", "tan", "asin", "acos", "atan", "log", "pi", "^"};
		CharSequence[] functions;
		switch (type) {
		case 2:
			functions = logFunctions;
			break;
		case 1:
			functions = trigFunctions;
			break;
		default:
			functions = allFunctions;
		}
		builder.setTitle(R.string.calc_select_fx).setItems(functions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "e^x" inserts "e^", while "pi" and "^" are inserted as-is with no parenthesis;
				// every other name gets "(" appended and counted in openParens.
				if (functions[which].equals("e^x") || functions[which].equals("pi") || functions[which].equals("^")){
					if (functions[which].equals("e^x")) {
						insertText("e^");
					}
					else {
						insertText(String.valueOf(functions[which]));
					}
				}else{
					insertText(String.valueOf(functions[which]) + "(");
					openParens+=1;
				}

			}
		});
		builder.setNegativeButton(R.string.btn_cancel, new CancelListener());
		return builder.create();
	}

	public void setOpenParens(int val){
		openParens = val;
	}
	/**
	 * Records the current result together with the display text; result is rewritten with dot
	 * decimals first, so the static field changes as a side effect.
	 */
	public void addToHistory(){
		int i=1, h=1;
		ArrayList<Double> valuesContainer;
		result = result.replaceAll(",", ".");
		try {
			// A non-numeric result such as "Error in expression" throws NumberFormatException here
			// and nothing is recorded.
			double value = Double.parseDouble(result);
			// Below the cap the entry is appended. At the cap both lists are rebuilt from index 1
			// onward and the new item is appended, so with historySize 10 the oldest entry drops
			// and the size stays 10. If loadSettings lowered the cap to 5, only indices 1 to 4 are
			// kept plus the new item.
			if (historyEntries.size() < historySize) {
				historyEntries.add(CalculatorAct.display.getText().toString()+" = "+result);
				historyValues.add(value);
			}
			else {
				// Drop the oldest entry of both lists and append the new one
				valuesContainer = historyValues;
				historyValues = null;
				historyValues = new ArrayList<Double>(historySize);
				for (i=1; i < historySize; i++) {
					historyValues.add(valuesContainer.get(i));
				}
				historyValues.add(value);
				//Do the same for the entries (String)
				CharSequence[] tempContainer = historyEntries.toArray(new CharSequence[historyEntries.size()]);
				historyEntries = null;
				historyEntries = new ArrayList<String>(historySize);
				for (h=1; h < historySize; h++) {
					String historyEntry = tempContainer[h].toString();
					historyEntries.add(historyEntry);
				}
				historyEntries.add(CalculatorAct.display.getText().toString()+" = "+result);
			}
		}
		catch (NumberFormatException exception){
			//Do nothing 
		}
	}
	public void showRecallDialog() {
		// The labels show each slot's current stored value; RecallValueListener maps tapped index
		// 0 to 4 onto A to E.
		final CharSequence[] variables = new CharSequence[]{
				"A -> " + CalculatorAct.getSetting("A"),
				"B -> " + CalculatorAct.getSetting("B"),
				"C -> " + CalculatorAct.getSetting("C"),
				"D -> " + CalculatorAct.getSetting("D"),
				"E -> " + CalculatorAct.getSetting("E")
		};
		vibrator.vibrate(getVibrationDuration());
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CalculatorAct.activity, android.R.style.Theme_DeviceDefault_Dialog));
		builder.setTitle(R.string.calc_select_values);
		builder.setItems(variables, new RecallValueListener());
		builder.setCancelable(true);
		dialog = builder.create();
		dialog.show();
	}
	public void showStoreDialog(){
		// Item order A to E is what StoreValueListener relies on when it maps `which` onto a slot.
		final CharSequence[] variables = new CharSequence[]{
			"A", "B", "C", "D", "E"
		};
		vibrator.vibrate(getVibrationDuration());
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CalculatorAct.activity, android.R.style.Theme_DeviceDefault_Dialog));
		builder.setTitle(R.string.calc_store_values_title);
		builder.setItems(variables, new StoreValueListener());
		builder.setCancelable(true);
		dialog = builder.create();
		dialog.show();
	}
	public void showGraphAddDialog(){
		// The positive button clears existing graphs before plotting and the negative one plots
		// alongside them; a ticked checkbox stores the choice in "GraphAdding", which onClick
		// reads for later "x" presses.
		AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(CalculatorAct.activity, android.R.style.Theme_DeviceDefault_Dialog));
		View layout = LayoutInflater.from(CalculatorAct.activity).inflate(R.layout.calc_checkbox, null);
		final CheckBox checkbox = (CheckBox) layout.findViewById(R.id.checkBox1);
		b.setView(layout);
		b.setTitle(R.string.calc_add_graphs);
		b.setMessage(R.string.calc_add_new_override);
		b.setPositiveButton(R.string.calc_override, new OverrideGraphListener(checkbox));
		b.setNegativeButton(R.string.calc_add_new, new AddGraphListener(checkbox));
		final AlertDialog dialog = b.create();
		// Touches outside the dialog do not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	public void applySeparators(){
		// The "Theme" flag only swaps the backspace icon for its light variant.
		if (CalculatorAct.getFlag("Theme")) {
			ImageButton del = ((ImageButton) calculatorView.findViewById(R.id.buttondel));
			del.setImageResource(R.drawable.ic_action_backspace_light);
		}
		// A true "Format" flag gives "." decimals with "," grouping, and false gives the reverse;
		// onCreateView calls this before passing formatSymbols to the evaluator.
		if (CalculatorAct.getFlag("Format")) {
			formatSymbols.setDecimalSeparator('.');
			formatSymbols.setGroupingSeparator(',');
		}
		else {
			formatSymbols.setDecimalSeparator(',');
			formatSymbols.setGroupingSeparator('.');
		}
	}
	public void loadSettings(){
		// "Off" maps to a duration of 0; any other value must parse as an integer of milliseconds,
		// or parseInt throws.
		if (CalculatorAct.getSetting("Vibration").equals("Off")) {
			vibrationDuration = 0;
		}
		else {
			vibrationDuration = Integer.parseInt(CalculatorAct.getSetting("Vibration"));
		}
		angleMode = CalculatorAct.getSetting("AngleMode");
		historySize = Integer.parseInt(CalculatorAct.getSetting("history"));
	}
	public void clearMemory(){
		vibrator.vibrate(getVibrationDuration());
		// All five slots are reset to the string "0".
		CalculatorAct.saveString("A", "0");
		CalculatorAct.saveString("B", "0");
		CalculatorAct.saveString("C", "0");
		CalculatorAct.saveString("D", "0");
		CalculatorAct.saveString("E", "0");
		Toast.makeText(CalculatorAct.activity.getApplicationContext(), R.string.calc_mem_cleared, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Clears everything when one character or less remains or all is selected. Otherwise it deletes the selection, or
	 * the character before the cursor, and re-evaluates.
	 */
	public void backspace(){
		String oldText;
		decimalEntered = false;
		// Selection bounds are ordered and clamped to 0, since the selection may run right to left
		// or be negative.
		int start = Math.max(Math.min(CalculatorAct.display.getSelectionStart(), CalculatorAct.display.getSelectionEnd()), 0);
		int end = Math.max(Math.max(CalculatorAct.display.getSelectionStart(), CalculatorAct.display.getSelectionEnd()), 0);
		vibrator.vibrate(getVibrationDuration());
		oldText = CalculatorAct.display.getText().toString();
		// One character or less left, or a selection spanning the whole text, clears both displays
		// and the parenthesis count.
		if (oldText.length() <= 1 || Math.abs(end - start) == oldText.length()) {
			CalculatorAct.display.setText("");
			CalculatorAct.secondaryDisplay.setText("");
			setOpenParens(0);
			prevChar = "y";
			plotMode = false;
		}
		else if (start != 0 || end != 0) {
			// The parenthesis count is adjusted by the text's final character, whatever the cursor
			// position.
			if (oldText.charAt(oldText.length()-1) == '(') {
				decrementOpenParens();
			}
			if (oldText.charAt(oldText.length()-1) == ')') {
				incrementOpenParens();
			}
			prevChar = oldText.substring(oldText.length()-2, oldText.length()-1);
			// With "12+3" and the cursor at 4 and no selection, this keeps "12+" and the cursor
			// moves to 3.
			String newText = (start != end) ? oldText.substring(0, start) : oldText.substring(0, start-1);
			CalculatorAct.display.setText(newText + oldText.substring(end, oldText.length()));
			if (start != end) {
				CalculatorAct.display.setSelection(start);
			}
			else {
				CalculatorAct.display.setSelection(start-1);
			}
			String lastChar = CalculatorAct.display.getText().toString().substring(CalculatorAct.display.getText().toString().length()-1);
			String justUpdate = CalculatorAct.display.getText().toString();
			// A trailing operator is left in the display but dropped before evaluation, so "12+"
			// is evaluated as "12" and the secondary display still shows a value.
			if (lastChar.equals("+") || lastChar.equals("\u2013") || lastChar.equals("*") || lastChar.equals("/")) {
				justUpdate = justUpdate.substring(0, justUpdate.length()-1);
			}
			updateDisplay(justUpdate);
		}
	}
	public boolean isShowingResult() {
		return showingResult;
	}
	public void decrementOpenParens(){
		openParens-=1;
	}
	public void incrementOpenParens(){
		openParens+=1;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CalculatorAct.setupDisplays();

	}
	@Override
	public void onClick(View view) {
		// The duration is 0 when vibration is set to "Off".
		vibrator.vibrate(getVibrationDuration());
		pressedKey = ((Button) view).getText().toString();
		try {
			if (CalculatorAct.display.getText().toString().length() > 0) {
				// At cursor position 0 substring(-1, 0) throws and the catch sets "y"; on an empty
				// display prevChar keeps its value from the previous press.
				prevChar = CalculatorAct.display.getText().toString().substring(CalculatorAct.display.getSelectionStart()- 1, CalculatorAct.display.getSelectionStart());
			}
		}
		catch (StringIndexOutOfBoundsException e) {
			prevChar = "y";
		}
		// nextChar is the character right of the cursor, or " " at the end.
		if (CalculatorAct.display.getSelectionStart() < CalculatorAct.display.getText().toString().length()) {
			nextChar = CalculatorAct.display.getText().toString().substring(CalculatorAct.display.getSelectionStart(), CalculatorAct.display.getSelectionStart()+1);
		}
		else {
			nextChar = " ";
		}
		// Ignores the key when the same operator among +, en dash, * and / sits directly on either
		// side of the cursor, so "5+" followed by "+" stays "5+".
		if((!prevChar.equals("+") || !pressedKey.equals("+")) &&
				(!prevChar.equals("\u2013") || !pressedKey.equals("\u2013")) &&
				(!prevChar.equals("*") || !pressedKey.equals("*")) &&
				(!prevChar.equals("/") || !pressedKey.equals("/")) &&
				(!nextChar.equals("+") || !pressedKey.equals("+")) &&
				(!nextChar.equals("\u2013") || !pressedKey.equals("\u2013")) &&
				(!nextChar.equals("*") || !pressedKey.equals("*")) &&
				(!nextChar.equals("/") || !pressedKey.equals("/"))) {
			// Pressing x, ")" or π in front of an operand, "(" or "%" queues a "*" after the
			// inserted text, so π typed before "2" gives "π*2".
			if ((nextChar.equals("(") || digitChars.contains(nextChar) || nextChar.equals("%") || nextChar.equals("\u03C0")) && (pressedKey.equals("x") || pressedKey.equals(")") || pressedKey.equals("\u03C0"))) {
				insertMultiply = true; // Set this flag to insert a multiply symbol later
			}
			// An operand on the left followed by a key that starts a new operand or function gets
			// "*" first, so "2" then "(" gives "2*("; the trig and log keys insert it before their
			// dialog opens.
			if ((prevChar.equals(")") || digitChars.contains(prevChar) || prevChar.equals("%") || prevChar.equals("\u03C0") || prevChar.equals("\u00B2") || prevChar.equals("x")) && (pressedKey.equals("x") || pressedKey.equals("(") || pressedKey.equals("\u03C0") || pressedKey.equals("trig") || pressedKey.equals("log") || pressedKey.equals("\u221A"))) {
				insertText("*");
			}
			// A digit or "." after ")", π, "²" or x is joined with "*", so ")" then "5" gives
			// ")*5"; x itself is handled by the previous rule.
			if ((prevChar.equals(")") || prevChar.equals("\u03C0") || prevChar.equals("\u00B2") || prevChar.equals("x")) && digitChars.contains(pressedKey) && !pressedKey.equals("x")) {
				insertText("*");
			}
			if (pressedKey.equals("x")) {

				// "Always override" clears the graphs and "Always ask" opens the choice dialog;
				// any other setting, such as "Always append", leaves existing graphs in place.
				if (CalculatorAct.getSetting("GraphAdding").equals("Always override")) {
					GraphFragment.clearSeries();
				}
				if (CalculatorAct.getSetting("GraphAdding").equals("Always ask")) {
					showGraphAddDialog();
				}
				plotMode = true;
			}
			if (operators.contains(pressedKey)) {
				decimalEntered = false;
			}
			if (pressedKey.equals(".") && decimalEntered) {
				// A second decimal point is ignored
			}
			else if (pressedKey.equals(".") && !decimalEntered) {
				if (CalculatorAct.getFlag("Format")) {
					insertText(".");
				}
				else {
					insertText(",");
				}
				decimalEntered = true;
			}
			else if (pressedKey.equals("AC")) {
				setShowingResult(true);
				if (!getResult().equals("Error in expression")) {
					addToHistory();
					setResult(evaluator.evaluate(CalculatorAct.secondaryDisplay.getText().toString(), "false"));
				}
				decimalEntered = false;
				if (plotMode) {
					GraphFragment.addSeries();
				}
				CalculatorAct.display.setText("");
				CalculatorAct.secondaryDisplay.setText("");
				plotMode = false;
				openParens = 0;
				prevChar = "y";
			}
			else if (pressedKey.equals("trig")) {
				Dialog dialogTrig = createFunctionDialog(1);
				dialogTrig.show();
			}
			else if (pressedKey.equals("log")) {
				Dialog dialogLog = createFunctionDialog(2);
				dialogLog.show();
			}
			else {
				if (pressedKey.equals("+") || pressedKey.equals("\u2013") || pressedKey.equals("*") || pressedKey.equals("/") || pressedKey.equals("^")) {
					// After AC with a valid result, an operator key first puts that result text
					// into the display, so "2+3", AC, then "*" gives "5*".
					if (isShowingResult() && !getResult().equals("Error in expression")) {
						CalculatorAct.display.setText(getResult());
						setShowingResult(false);
						CalculatorAct.display.setSelection(CalculatorAct.display.length());
					}
					// cursorAtEnd makes the update below skip evaluation while an operator is
					// being appended at the end; it is reset right after.
					if (CalculatorAct.display.getSelectionStart() == CalculatorAct.display.length()) {
						cursorAtEnd = true;
					}
				}
				else {
					setShowingResult(false);
				}
				if (pressedKey.equals("(")) {
					incrementOpenParens();
				}
				if (pressedKey.equals(")")) {
					decrementOpenParens();
				}
				// Key labels map to inserted text: "√" inserts "√(" and counts a parenthesis, "x²"
				// inserts "²", and "(-)" inserts a plain hyphen, distinct from the en dash used
				// for subtraction; other labels are inserted verbatim.
				if (pressedKey.equals("\u03C0")) {
					insertText("\u03C0");
				}
				else if (digitChars.contains(pressedKey)) {
					insertText(pressedKey);
				}
				else if (pressedKey.equals("\u221A")) {
					insertText("\u221A(");
					incrementOpenParens();
				}
				else if (pressedKey.equals("x\u00B2")) {
					insertText("\u00B2");
				}
				else if (pressedKey.equals("(-)")) {
					insertText("-");
				}
				else {
					insertText(pressedKey);
				}
				if (insertMultiply) {
					insertText("*");
				}
				if (!cursorAtEnd) {
					updateDisplay(CalculatorAct.display.getText().toString());
				}
				cursorAtEnd = false;
				insertMultiply = false;
				
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// calculatorView is the layout returned and wired up; mainView is also inflated and stored
		// in the static field.
		calculatorView = inflater.inflate(
			R.layout.calc_fragment_calculator, container, false);
		mainView = inflater.inflate(R.layout.calc_main, container, false);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		vibrator = ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE));
		formatSymbols = new DecimalFormatSymbols();
		evaluator = new ExpressionEvaluator();
		// Settings load before applySeparators and before the evaluator is configured, since both
		// read values this sets.
		loadSettings();
		// Prepare the decimal separators for correct formatting
		applySeparators();
		angleMode = CalculatorAct.getSetting("AngleMode");
		evaluator.setFormatSymbols(formatSymbols);
		evaluator.setAngleMode(angleMode);
		evaluator.setPrecision(CalculatorAct.getSetting("Rounding"));

		// Initialize the click event listeners for the number & operator buttons
		calculatorView.findViewById(R.id.button0).setOnClickListener(this);
		calculatorView.findViewById(R.id.button0).setOnClickListener(this);
		calculatorView.findViewById(R.id.button1).setOnClickListener(this);
		calculatorView.findViewById(R.id.button2).setOnClickListener(this);
		calculatorView.findViewById(R.id.button3).setOnClickListener(this);
		calculatorView.findViewById(R.id.button4).setOnClickListener(this);
		calculatorView.findViewById(R.id.button5).setOnClickListener(this);
		calculatorView.findViewById(R.id.button6).setOnClickListener(this);
		calculatorView.findViewById(R.id.button7).setOnClickListener(this);
		calculatorView.findViewById(R.id.button8).setOnClickListener(this);
		calculatorView.findViewById(R.id.button9).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonClear).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonx).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonAdd).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttontrig).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonSubtract).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonDivide).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonMultiply).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonToggleSign).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonDecimalPoint).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonxy).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonpi).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonlog).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonklammer).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonklammer2).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonlog).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonpercent).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonsqrt).setOnClickListener(this);
		calculatorView.findViewById(R.id.buttonx2).setOnClickListener(this);

		calculatorView.findViewById(R.id.buttondel).setOnClickListener(new BackspaceListener());
		calculatorView.findViewById(R.id.sto).setOnClickListener(new MemoryStoreListener());
		calculatorView.findViewById(R.id.mem).setOnClickListener(new MemoryRecallListener());
		calculatorView.findViewById(R.id.mc).setOnClickListener(new ClearMemoryListener());
		
		// When the stored "RememberChoice" reads "0", it is set to "Always ask".
		if (CalculatorAct.getSetting("RememberChoice").equals("0")) {CalculatorAct.saveString("RememberChoice", "Always ask");}
		return calculatorView;
	}
	class AddGraphListener implements DialogInterface.OnClickListener {
		private final CheckBox checkBox;

		AddGraphListener(CheckBox checkbox) {
			checkBox = checkbox;
		}

		@Override
		public void onClick(DialogInterface dialog, int id) {
			// Plots the current display with comma decimals turned into dots, without clearing
			// existing graphs; a ticked box stores "Always append", which matches neither check in
			// onClick, so later x presses append without asking.
			GraphFragment.plotExpression(CalculatorAct.display.getText().toString().replace(",", "."));
			if (checkBox.isChecked()) {
				CalculatorAct.saveString("GraphAdding", "Always append");
			}
			dialog.dismiss();
		}
	}
	class OverrideGraphListener implements DialogInterface.OnClickListener {
		private final CheckBox checkBox;

		OverrideGraphListener(CheckBox checkbox) {
			checkBox = checkbox;
		}

		@Override
		public void onClick(DialogInterface dialog, int id) {
			// Clears all graphs before plotting, and a ticked box makes later x presses clear
			// without asking.
			GraphFragment.clearSeries();
			GraphFragment.plotExpression(CalculatorAct.display.getText().toString().replace(",", "."));
			if (checkBox.isChecked()) {
				CalculatorAct.saveString("GraphAdding", "Always override");
			}
			dialog.dismiss();
		}
	}
	class ClearMemoryListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			clearMemory();
		}
	}
	class MemoryRecallListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showRecallDialog();
		}
	}
	class MemoryStoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showStoreDialog();
		}
	}
	class BackspaceListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			backspace();
		}
	}
	/**
	 * Left empty; the dialog button dismisses the dialog by itself.
	 */
	class CancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			
		}
	}
	class StoreValueListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Slots are stored with dot decimals, and an empty result is stored as "0.0".
			String name = "", value = result.replaceAll(",", ".");
			if (value.equals("")) {
				value = "0.0";
			}
			if (which == 0) {
				CalculatorAct.saveString("A", value);
				name = "A";
			}
			if (which == 1) {
				CalculatorAct.saveString("B", value);
				name = "B";
			}
			if (which == 2) {
				CalculatorAct.saveString("C", value);
				name = "C";
			}
			if (which == 3) {
				CalculatorAct.saveString("D", value);
				name = "D";
			}
			if (which == 4) {
				CalculatorAct.saveString("E", value);
				name = "E";
			}

			// The toast shows result as it stands, which may still use comma decimals.
			Toast.makeText(CalculatorAct.activity.getApplicationContext(), result + " " + CalculatorAct.activity.getString(R.string.calc_stored_in) + " " + name, Toast.LENGTH_SHORT).show();
		}
	}
	class RecallValueListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				insertText(CalculatorAct.getSetting("A"));
			}
			if (which == 1) {
				insertText(CalculatorAct.getSetting("B"));
			}
			if (which == 2) {
				insertText(CalculatorAct.getSetting("C"));
			}
			if (which == 3) {
				insertText(CalculatorAct.getSetting("D"));
			}
			if (which == 4) {
				insertText(CalculatorAct.getSetting("E"));
			}
			// Cleared so a following operator key does not replace the display with the old
			// result.
			showingResult = false;
			if (!cursorAtEnd) {
				updateDisplay(CalculatorAct.display.getText().toString());
			}
			// With the "Format" flag off, every dot in the display becomes a comma; this keeps the
			// text length unchanged, so the saved cursor position is still valid.
			if (!CalculatorAct.getFlag("Format")) {
				int cursor = CalculatorAct.display.getSelectionStart();
				CalculatorAct.display.setText(CalculatorAct.display.getText().toString().replace(".", ","));
				CalculatorAct.display.setSelection(cursor);
			}
		}
	}

}
