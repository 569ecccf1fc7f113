/*
 * Backs a list of translation rows: each TransResult becomes a row showing source and target
 * language and text, with buttons to share either text, copy it to the clipboard, or have it read
 * aloud. Speech buttons appear only when the language name is absent from a built-in exclusion
 * list, the hosting TransAct's loading flag is set and its ttsManager reports the locale as
 * supported. Clicks on those buttons go to that manager. The adapter also owns one MediaPlayer
 * whose listeners reset the playing flag and swap a set of placeholder icon views.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.dic.TransAct;

import java.util.ArrayList;
import java.util.Locale;

public class TransResultAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; getCount, getView and every click listener read it live, so a
	 * click uses whatever item sits at its position at that moment.
	 */
	private ArrayList<TransResult> results;
	@SuppressWarnings("unused")
	private SparseBooleanArray selection;
	Context context;
	TransAct activity;
	MediaPlayer player = new MediaPlayer();
	private View loadingIcon;
	private View playingIcon;
	private View idleIcon;
	private View activeIcon;
	/**
	 * Starts false and is set back to false when the player finishes a clip.
	 */
	Boolean playing;
	/**
	 * Language display names compared against TransResult.fromLanguage and toLanguage with exact,
	 * case-sensitive equals; a few names are added twice, which contains() does not care about.
	 */
	private ArrayList<String> unsupportedLanguages;
	/**
	 * Overwritten on every getView call, so these always point at the views of the most recently
	 * built row rather than any particular position.
	 */
	private TextView toLabel;
	private TextView toText;

	public TransResultAdapter(Context context, ArrayList<TransResult> results) {
		// Throws ClassCastException unless the context is a TransAct; getView depends on its
		// loading flag and ttsManager.
		this.activity = (TransAct) context;
		this.context = context;
		this.playing = false;

		this.inflater = LayoutInflater.from(context);
		this.results = results;
		selection = new SparseBooleanArray();
		unsupportedLanguages = new ArrayList<String>();

		unsupportedLanguages.add("Azerbaijani");

		unsupportedLanguages.add("Basque");

		unsupportedLanguages.add("Belarusian");

		unsupportedLanguages.add("Bengali");

		unsupportedLanguages.add("Bulgarian");

		unsupportedLanguages.add("Cebuano");

		unsupportedLanguages.add("Esperanto");

		unsupportedLanguages.add("Filipino");

		unsupportedLanguages.add("Galician");

		unsupportedLanguages.add("Georgian");

		unsupportedLanguages.add("Gujarati");

		unsupportedLanguages.add("Huasa");

		unsupportedLanguages.add("Hebrew");

		unsupportedLanguages.add("Hmong");

		unsupportedLanguages.add("Igbo");

		unsupportedLanguages.add("Irish");

		unsupportedLanguages.add("Javanese");

		unsupportedLanguages.add("Kannada");

		unsupportedLanguages.add("Khmer");

		unsupportedLanguages.add("Lao");

		unsupportedLanguages.add("Lithuanian");

		unsupportedLanguages.add("Maltese");

		unsupportedLanguages.add("Maori");

		unsupportedLanguages.add("Marathi");

		unsupportedLanguages.add("Malay");

		unsupportedLanguages.add("Persian");

		unsupportedLanguages.add("Punjabi");

		unsupportedLanguages.add("Slovenian");

		unsupportedLanguages.add("Mongolian");

		unsupportedLanguages.add("Nepali");

		unsupportedLanguages.add("Somali");

		unsupportedLanguages.add("Telugu");

		unsupportedLanguages.add("Ukrainian");

		unsupportedLanguages.add("Urdu");

		unsupportedLanguages.add("Yiddish");

		unsupportedLanguages.add("Yoruba");

		unsupportedLanguages.add("Zulu");

		unsupportedLanguages.add("Cebuano");
		unsupportedLanguages.add("Hausa");
		unsupportedLanguages.add("Hmong");
		unsupportedLanguages.add("Igbo");
		unsupportedLanguages.add("Javanese");
		unsupportedLanguages.add("Khmer");
		unsupportedLanguages.add("Lao");
		unsupportedLanguages.add("Maori");
		unsupportedLanguages.add("Marathi");
		unsupportedLanguages.add("Mongolian");
		unsupportedLanguages.add("Nepali");
		unsupportedLanguages.add("Punjabi");
		unsupportedLanguages.add("Somali");
		unsupportedLanguages.add("Yoruba");
		unsupportedLanguages.add("Zulu");
		
		// Keeps the screen on during playback; the completion listener below resets the player
		// afterwards.
		player.setScreenOnWhilePlaying(true);
		player.setOnCompletionListener(new CompletionListener(this));
		
		// Placeholder views, not attached to any layout
		loadingIcon = new View(context);
		playingIcon = new View(context);
		idleIcon = new View(context);
		activeIcon = new View(context);
	}
	
	/**
	 * Clears the adapter's playing flag and calls reset(), which returns the player to its idle
	 * state so a new data source can be set before the next prepare.
	 */
	class CompletionListener implements MediaPlayer.OnCompletionListener {

		TransResultAdapter adapter;
		
		public CompletionListener(TransResultAdapter adapter) {
			this.adapter = adapter;
		}
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			this.adapter.playing = false;
			mp.reset();
		}

	}

	/**
	 * Uses the legacy text clipboard below API 11 and ClipData otherwise, both taken from the
	 * adapter's own context field rather than the argument. Shows a confirmation toast and returns
	 * true; if anything throws, no toast appears and false is returned.
	 */
	@SuppressLint("NewApi")
	public boolean copyToClipboard(Context context, String text) {
		boolean copied = false;
		try {
			int sdk = android.os.Build.VERSION.SDK_INT;
			if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this.context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData
						.newPlainText("", text);
				clipboard.setPrimaryClip(clip);
			}
			Toast.makeText(this.context,
					this.context.getString(R.string.copy_trans),
					Toast.LENGTH_SHORT).show();
			copied = true;
		} catch (Exception e) {
		}
		return copied;
	}

	/**
	 * Starts playback once preparation finishes, then hides the loading and idle placeholders and
	 * shows the playing and active ones.
	 */
	class PreparedListener implements MediaPlayer.OnPreparedListener {

		TransResultAdapter adapter;

		public PreparedListener(TransResultAdapter adapter) {
			this.adapter = adapter;
		}

		public void onPrepared(MediaPlayer mp) {
			this.adapter.player.start();
			this.adapter.loadingIcon.setVisibility(View.INVISIBLE);
			this.adapter.playingIcon.setVisibility(View.VISIBLE);
			this.adapter.idleIcon.setVisibility(View.INVISIBLE);
			this.adapter.activeIcon.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is not reused, and the null parent
		// means the XML root's layout attributes are not applied against the list.
		View rowView = this.inflater.inflate(R.layout.trans_result_row, null);

		TextView fromText = (TextView) rowView.findViewById(R.id.fromText);
		toLabel = (TextView) rowView.findViewById(R.id.to);
		toText = (TextView) rowView.findViewById(R.id.toText);

		TextView fromLabel = (TextView) rowView.findViewById(R.id.from);
		fromLabel.setText(results.get(position).fromLanguage);

		toLabel.setText(results.get(position).toLanguage);

		fromText.setText(results.get(position).fromText);
		toText.setText(results.get(position).toText);

		// Click to share
		ImageView fromShare = (ImageView) rowView.findViewById(R.id.fromShare);
		// setAdapter stores the adapter and returns the listener itself, so it can be
		// built and registered in one expression. The text is looked up in results only when the
		// button is clicked.
		fromShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,
						results.get(position).fromText);
				// Needed whenever startActivity is called from a context that is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				inflater.getContext().startActivity(
						Intent.createChooser(
								intent,
								this.adapter
										.context
										.getString(R.string.share_trans)));
			}

			private TransResultAdapter adapter;

			View.OnClickListener setAdapter(TransResultAdapter c) {
				this.adapter = c;
				return this;
			}

		}.setAdapter(this));

		ImageView shareTo = (ImageView) rowView.findViewById(R.id.toShare);
		shareTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, results.get(position).toText);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				inflater.getContext().startActivity(
						Intent.createChooser(
								intent,
								this.adapter
										.context
										.getString(R.string.share_trans)));
			}

			private TransResultAdapter adapter;

			View.OnClickListener setAdapter(TransResultAdapter c) {
				this.adapter = c;
				return this;
			}
		}.setAdapter(this));

		ImageView fromMute = (ImageView) rowView.findViewById(R.id.fromMute);
		ImageView fromSound = (ImageView) rowView.findViewById(R.id.fromSound);

		// this attribute can be used to copy the from text to the clipboard
		ImageView fromClip = (ImageView) rowView.findViewById(R.id.fromClip);

		// Captures the TextView instead of the TransResult, so a click copies whatever text that
		// view shows at the time.
		fromClip.setOnClickListener(new View.OnClickListener() {

			private TransResultAdapter adapter;
			private TextView source;

			View.OnClickListener setAdapter(TransResultAdapter value, TextView source) {
				this.adapter = value;
				this.source = source;
				return this;
			}

			public void onClick(View fromClip) {

				this.adapter.copyToClipboard(this.adapter.context,
						this.source.getText().toString());

			}
		}.setAdapter(this, fromText));

		// this attribute can be used to copy the to text to the clipboard
		ImageView toClip = (ImageView) rowView.findViewById(R.id.toClip);

		toClip.setOnClickListener(new View.OnClickListener() {

			private TransResultAdapter adapter;
			private TextView source;

			View.OnClickListener setAdapter(TransResultAdapter value, TextView source) {
				this.adapter = value;
				this.source = source;
				return this;
			}

			public void onClick(View toClip) {

				this.adapter.copyToClipboard(this.adapter.context,
						this.source.getText().toString());

			}
		}.setAdapter(this, toText));

		// The exclusion list wins outright: a listed source language gets the mute icon without
		// asking the speech manager.
		if (unsupportedLanguages.contains(results.get(position).fromLanguage)) {
			fromMute.setVisibility(View.VISIBLE);
			fromSound.setVisibility(View.INVISIBLE);
		} else {
			// Check if the text to speech engine supports this from locale
			// if it does
			// enable media sound
			if (this.activity.loading
					&& this.activity.ttsManager
							.isLanguageSupported(new Locale(results
									.get(position).fromLocale))) {
				// Reached only when activity.loading is true and the manager supports new
				// Locale(fromLocale); that constructor treats the whole stored string as a
				// language code, so "en" becomes language en with no country.
				fromMute.setVisibility(View.INVISIBLE);
				fromSound.setVisibility(View.VISIBLE);
				// On each click the listener re-reads the item at its stored position and hands
				// text and locale to ttsManager.speak. The boolean it returns is ignored, so a
				// refused request shows nothing to the user.
				fromSound.setOnClickListener(new View.OnClickListener() {

					private TransResultAdapter adapter;

					View.OnClickListener setAdapterAndPosition(
							final TransResultAdapter adapter,
							final int position) {
						this.adapter = adapter;
						this.position = position;
						return this;
					}

					private int position;

					public void onClick(View v) {

						this.adapter.activity.ttsManager.speak(
								this.adapter.results.get(this.position).fromText,
								new Locale(this.adapter.results.get(this.position).fromLocale));

					}

				}.setAdapterAndPosition(this, position));

			} else {// else hide from sound
				// Also taken whenever activity.loading is false, because the check runs only while
				// the row is being built.
				fromMute.setVisibility(View.VISIBLE);
				fromSound.setVisibility(View.INVISIBLE);
			}
		}

		ImageView toSound = (ImageView) rowView.findViewById(R.id.toSound);
		ImageView toMute = (ImageView) rowView.findViewById(R.id.toMute);
		if (unsupportedLanguages.contains(results.get(position).toLanguage)) {
			toMute.setVisibility(View.VISIBLE);
			toSound.setVisibility(View.INVISIBLE);
		} else {

			// Check if the text to speech engine supports this to locale
			// if it does
			// enable media sound
			if (this.activity.loading
					&& this.activity.ttsManager
							.isLanguageSupported(new Locale(results
									.get(position).toLocale))) {
				toMute.setVisibility(View.INVISIBLE);
				toSound.setVisibility(View.VISIBLE);
				// Mirrors the source-side listener, speaking toText with a Locale built from
				// toLocale.
				toSound.setOnClickListener(new View.OnClickListener() {

					private TransResultAdapter adapter;

					View.OnClickListener setAdapterAndPosition(
							final TransResultAdapter adapter,
							final int position) {
						this.adapter = adapter;
						this.position = position;
						return this;
					}

					private int position;

					public void onClick(View v) {

						this.adapter.activity.ttsManager.speak(
								this.adapter.results.get(this.position).toText,
								new Locale(this.adapter.results.get(this.position).toLocale));

					}

				}.setAdapterAndPosition(this, position));

			} else {// else hide to mute
				toMute.setVisibility(View.VISIBLE);
				toSound.setVisibility(View.INVISIBLE);
			}
		}

		// Every row built replaces the prepared listener on the one player all rows share.
		player.setOnPreparedListener(new PreparedListener(this));

		return rowView;

	}

}
