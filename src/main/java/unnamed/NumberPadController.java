/*
 * Drives an on-screen number pad that edits a set of EditText fields in place of the soft
 * keyboard. The constructor wires the digit, Backspace and Decimal keys to onClick, and gives each
 * field a click listener that runs the same editing steps. handleFocus, called from outside, shows
 * or hides the pad and picks the active field. Each key reads the active field's text and cursor,
 * splices its character in or deletes one, writes the result back when it is shorter than 15
 * characters, and places the cursor after the edit. A view with the Enter id that reaches these
 * handlers is turned into a Back key press.
 */
package unnamed;

import android.app.Activity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import electron.media.pro.allsmarttool.R;

import java.text.DecimalFormat;
import java.util.List;

public class NumberPadController implements View.OnClickListener {
	Activity activity;
	View pad;
	String decimalSeparator;
	EditText activeField;
	private String pendingText;

	public NumberPadController(Activity activity, View pad,
			List<EditText> fields) {
		// The separator comes from the default locale, for example "," in German, so the Decimal
		// key shows and inserts the same character that the duplicate-separator check searches
		// for.
		decimalSeparator = ""
				+ new DecimalFormat().getDecimalFormatSymbols()
						.getDecimalSeparator();
		this.activity = activity;
		this.pad = pad;
		activity.findViewById(R.id.Number1).setOnClickListener(this);
		activity.findViewById(R.id.Number2).setOnClickListener(this);
		activity.findViewById(R.id.Number3).setOnClickListener(this);
		activity.findViewById(R.id.Number4).setOnClickListener(this);
		activity.findViewById(R.id.Number5).setOnClickListener(this);
		activity.findViewById(R.id.Number6).setOnClickListener(this);
		activity.findViewById(R.id.Number7).setOnClickListener(this);
		activity.findViewById(R.id.Number8).setOnClickListener(this);
		activity.findViewById(R.id.Number9).setOnClickListener(this);
		activity.findViewById(R.id.Number0).setOnClickListener(this);
		activity.findViewById(R.id.Backspace).setOnClickListener(this);
		Button b = ((Button) activity.findViewById(R.id.Decimal));
		b.setOnClickListener(this);
		b.setText(decimalSeparator);
		for (EditText e : fields) {
			// TYPE_NULL stops the soft keyboard from opening so only the pad edits these
			// fields.
			e.setInputType(InputType.TYPE_NULL);
			// Runs the same editing steps as onClick below. Tapping a field makes it active and
			// shows the pad; unless the field's id equals a key id, no branch matches and it
			// returns there.
			e.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (v instanceof EditText) {
						pad.setVisibility(View.VISIBLE);
						activeField = (EditText) v;
					}
					int deci = -1;
					String text = activeField.getText().toString();
					int cursor = activeField.getSelectionStart();
					int j = 0;
					int k = 0;
					if (cursor < 0)
						cursor = 0;
					// j records whether the text already holds a separator (1) or not (0), and it
					// gates the Decimal key.
					deci = text.indexOf(decimalSeparator);
					if (deci == -1)
						j = 0;
					else
						j = 1;
					if (v.getId() != R.id.Enter) {
						if (activeField.getSelectionEnd()
								- activeField.getSelectionStart() > 0) {
							text = "";
							cursor = 0;
							j = 0;
						}
					}
					// A leading zero is refused on an empty field; with no branch matched the
					// text is left as it is.
					if (v.getId() == R.id.Number0 && text.length() != 0)
						pendingText = text.substring(0, cursor) + "0"
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Number1)
						pendingText = text.substring(0, cursor) + "1"
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Number2)
						pendingText = text.substring(0, cursor) + "2"
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Number3)
						pendingText = text.substring(0, cursor) + "3"
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Number4)
						pendingText = text.substring(0, cursor) + "4"
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Number5)
						pendingText = text.substring(0, cursor) + "5"
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Number6)
						pendingText = text.substring(0, cursor) + "6"
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Number7)
						pendingText = text.substring(0, cursor) + "7"
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Number8)
						pendingText = text.substring(0, cursor) + "8"
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Number9)
						pendingText = text.substring(0, cursor) + "9"
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Decimal && j == 0)
						pendingText = text.substring(0, cursor)
								+ decimalSeparator
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Backspace && text.length() != 0
							&& cursor != 0)
						pendingText = text.substring(0, cursor - 1)
								+ text.substring(cursor, text.length());
					else if (v.getId() == R.id.Enter) {
						sendBack();
						return;
					} else
						return;

					if (text.length() == 0 || cursor < 0
							|| cursor == text.length())
						k = pendingText.length();
					else if (v.getId() == R.id.Backspace)
						if (cursor > 0)
							k = cursor - 1;
						else
							k = cursor;
					else if (v.getId() == R.id.Decimal && j != 0)
						k = cursor;
					else
						k = cursor + 1;

					if (pendingText.length() < 15)
						activeField.setText(pendingText);
					if (k <= activeField.getText().toString().length())
						activeField.setSelection(k);
					else
						activeField.setSelection(activeField.getText()
								.toString().length());

					pad.setVisibility(View.GONE);
					pad.setVisibility(View.VISIBLE);
				}

			});
		}
	}

	/**
	 * Sends a full Back key press, down then up, to the activity, so Enter behaves like the Back
	 * button.
	 */
	private void sendBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_BACK));

	}

	/**
	 * On gaining focus the field becomes active and all its text is selected, so the next key
	 * replaces that text. On losing focus the pad is hidden. Views that are not EditText are
	 * ignored.
	 */
	public void handleFocus(View v, boolean hasFocus) {
		if (v instanceof EditText) {
			if (hasFocus) {
				pad.setVisibility(View.VISIBLE);
				activeField = (EditText) v;
				activeField.selectAll();
			} else
				pad.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the pad's keys. It reads activeField, so a field must already have been made active
	 * by a tap or by handleFocus before any key is pressed.
	 */
	public void onClick(View v) {
		if (v instanceof EditText) {
			pad.setVisibility(View.VISIBLE);
			activeField = (EditText) v;
		}
		int deci = -1;
		String text = activeField.getText().toString();
		int cursor = activeField.getSelectionStart();
		int j = 0;
		int k = 0;
		if (cursor < 0)
			cursor = 0;
		deci = text.indexOf(decimalSeparator);
		if (deci == -1)
			j = 0;
		else
			j = 1;
		// Any selection discards the whole text, not just the selected part. With "12.5" fully
		// selected after focus, pressing 7 gives "7". j is reset so a separator can be typed
		// again. Enter is exempt and never clears the text.
		if (v.getId() != R.id.Enter) {
			if (activeField.getSelectionEnd() - activeField.getSelectionStart() > 0) {
				text = "";
				cursor = 0;
				j = 0;
			}
		}
		// Each key builds pendingText by splicing at the cursor; for example, "125" with the
		// cursor at 1 and key 9 gives "1925". A second separator, or Backspace at position 0,
		// falls through to the plain return.
		if (v.getId() == R.id.Number0 && text.length() != 0)
			pendingText = text.substring(0, cursor) + "0"
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Number1)
			pendingText = text.substring(0, cursor) + "1"
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Number2)
			pendingText = text.substring(0, cursor) + "2"
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Number3)
			pendingText = text.substring(0, cursor) + "3"
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Number4)
			pendingText = text.substring(0, cursor) + "4"
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Number5)
			pendingText = text.substring(0, cursor) + "5"
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Number6)
			pendingText = text.substring(0, cursor) + "6"
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Number7)
			pendingText = text.substring(0, cursor) + "7"
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Number8)
			pendingText = text.substring(0, cursor) + "8"
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Number9)
			pendingText = text.substring(0, cursor) + "9"
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Decimal && j == 0)
			pendingText = text.substring(0, cursor) + decimalSeparator
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Backspace && text.length() != 0
				&& cursor != 0)
			pendingText = text.substring(0, cursor - 1)
					+ text.substring(cursor, text.length());
		else if (v.getId() == R.id.Enter) {
			sendBack();
			return;
		} else
			return;

		// The new cursor k goes to the end when the text was empty or the edit was at its end, one
		// before the old cursor for Backspace, and otherwise just after the inserted character. In
		// the "1925" example k is 2.
		if (text.length() == 0 || cursor < 0 || cursor == text.length())
			k = pendingText.length();
		else if (v.getId() == R.id.Backspace)
			if (cursor > 0)
				k = cursor - 1;
			else
				k = cursor;
		else if (v.getId() == R.id.Decimal && j != 0)
			k = cursor;
		else
			k = cursor + 1;

		// Text of 15 or more characters is never written, so a field holds at most 14. The cursor
		// is then clamped to the length of the unchanged text.
		if (pendingText.length() < 15)
			activeField.setText(pendingText);
		if (k <= activeField.getText().toString().length())
			activeField.setSelection(k);
		else
			activeField.setSelection(activeField.getText().toString().length());

		pad.setVisibility(View.GONE);
		pad.setVisibility(View.VISIBLE);
	}
}
