/*
 * Measures microphone loudness by running a MediaRecorder that writes to /dev/null and polling
 * getMaxAmplitude. toggleRecording starts a recorder when none is recording and stops it
 * otherwise. stopRecording stops any recorder present. getAmplitude returns 0 when no recorder
 * exists.
 */
package unnamed;

import android.media.MediaRecorder;

import java.io.IOException;

public class SoundMeter {

	boolean recording = false; 
	private double amplitude = 0;
	private MediaRecorder recorder = null;

	public double getAmplitude() {
		if (recorder != null)
			return (recorder.getMaxAmplitude());
		else
			return 0;
	}

	public void toggleRecording() {
		// Builds and starts a recorder when not recording; when recording, stops and releases the
		// running recorder.
		if (recorder == null || recording) {
			if (recording) {
				try {
					recording = false;
					recorder.stop();
					recorder.reset();
					recorder.release();
					recorder = null;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					recorder.release();
					recorder = null;
				}
			} else {
				// MediaRecorder requires this order: source, format, encoder, output file, then
				// prepare and start. Any other order throws IllegalStateException.
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// The audio is discarded; only the amplitude readings are used.
				recorder.setOutputFile("/dev/null");
				try {
					recorder.prepare();
					recorder.start();
					recording = true;
				} catch (IOException ioe) {
					ioe.printStackTrace();
					recorder.release();
					recorder = null;
				}
			}

		}

	}

	public void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
				recorder.release();
				recorder = null;
				recording = false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				recorder.release();
				recorder = null;
				recording = false;
			}
		}
	}
}
