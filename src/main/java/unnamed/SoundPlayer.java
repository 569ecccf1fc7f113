/*
 * Preloads six clips into a SoundPool under keys 1 to 6 and plays them at the current music stream
 * volume. playTick uses key 6 and also checks the tick setting. play(i, true) repeats a clip and
 * remembers its stream, so that isPlaying and stopPlaying can track it. The soundEnabled flag is
 * static, so it holds across the single instance's lifetime.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.stoptimer.SettingsActivity;

import java.util.HashMap;

public class SoundPlayer {

	private Context context;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;

	int currentStreamId = -1;

	private static boolean soundEnabled = true;
	private static SoundPlayer instance;

	private SoundPlayer(Context context) {
		this.context = context;
		// Allows up to 3 simultaneous streams on the music stream.
		this.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		this.soundIds = new HashMap<Integer, Integer>();

		soundIds.put(1, soundPool.load(this.context, R.raw.sec_tick, 1));
		soundIds.put(2, soundPool.load(this.context, R.raw.lap_time, 1));
		soundIds.put(3, soundPool.load(this.context, R.raw.sound, 1));
		soundIds.put(4, soundPool.load(this.context, R.raw.start, 1));
		soundIds.put(5, soundPool.load(this.context, R.raw.stop, 1));
		// Key 6 loads the same file as key 1, but with load priority argument 2.
		soundIds.put(6, soundPool.load(this.context, R.raw.sec_tick, 2));

	}

	public static SoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
		return instance;
	}

	public void playTick() {

		if (soundEnabled && SettingsActivity.isTickSoundEnabled()) {

			// The key is fixed, so only the enable flags decide whether a tick plays.
			int id = soundIds.get(6);
			AudioManager manager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			float actualVolume = (float) manager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float volume = actualVolume;
			int priority = 1;
			int no_loop = 0;
			float normal_playback_rate = 1.0f;
			soundPool.play(id, volume, volume,
					priority, no_loop, normal_playback_rate);
		}

	}

	public void play(int i) {
		play(i, false);
	}

	public void play(int i, boolean longer) {

		if (soundEnabled) {
			// A long sound first stops the previously tracked one, so at most one long stream is
			// tracked.
			if (longer) {
				stopPlaying();
			}
			// An unknown key returns null from the map, and unboxing it throws a
			// NullPointerException.
			int id = soundIds.get(Integer.valueOf(i));
			AudioManager manager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			float actualVolume = (float) manager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float volume = actualVolume;
			int priority = 1;
			// A loop count of 35 repeats the clip 35 times after the first play, 36 plays in all.
			int no_loop = (longer) ? 35 : 0;
			// -1 mean loop forever
			float normal_playback_rate = 1.0f;
			int streamId = soundPool.play(id, volume, volume, priority,
					no_loop, normal_playback_rate);
			if (longer) {
				// Only long sounds are tracked; short ones cannot be stopped through stopPlaying.
				currentStreamId = streamId;
			}
		}

	}

	public void setSoundEnabled(boolean enable) {
		soundEnabled = enable;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public boolean isPlaying() {
		return (currentStreamId != -1) ? true : false;
	}

	public void stopPlaying() {
		try {
			if (currentStreamId != -1) {
				soundPool.stop(currentStreamId);
			}
			// Setting -1 makes isPlaying false. Any exception in this block is swallowed.
			currentStreamId = -1;
		} catch (Exception e) {
		}
	}
}
