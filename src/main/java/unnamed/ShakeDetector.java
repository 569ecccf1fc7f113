/*
 * Reports a shake when the sum of the three acceleration values jumps by more than 10 three times.
 * Counted jumps must be less than 200 ms apart, and the run must end under 400 ms after the first.
 * The listener must be set before such a shake occurs.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Class that detects shakes
 * 
 * @see OnShakeListener
 */

public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		public void onShake();
	}

	/**
	 * Values at the last counted jump; each event is compared with these, not with the previous
	 * event.
	 */
	private float lastX = 0.0f, lastY = 0.0f, lastZ = 0.0f;
	private int shakeCount = 0;
	private long firstShakeTime = 0;
	private long windowStart;
	private OnShakeListener listener;

	private void reset() {
		firstShakeTime = 0;
		shakeCount = 0;
		windowStart = 0;
		lastX = 0.0f;
		lastY = 0.0f;
		lastZ = 0.0f;
	}

	public void setListener(OnShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Only the sum is compared, so opposite changes on two axes can cancel: x up 6 and y down
		// 6 gives a net change of 0.
		float netChange = Math.abs(x + y + z - lastX - lastY - lastZ);
		if (netChange > 10.0f) {
			long currentTime = System.currentTimeMillis();
			if (firstShakeTime == 0) {
				firstShakeTime = currentTime;
				windowStart = firstShakeTime;
			}
			long timePassed = currentTime - windowStart;
			// Example: jumps at 0, 150 and 300 ms count 1, 2 and 3; the third is 300 ms after the
			// first, so the listener fires. A jump arriving 200 ms or more after the last counted
			// one resets everything and is itself not counted.
			if (timePassed < 200) {
				windowStart = currentTime;
				shakeCount++;
				lastX = x;
				lastY = y;
				lastZ = z;
				timePassed = currentTime - firstShakeTime;
				if (shakeCount >= 3 && timePassed < 400) {
					listener.onShake();
					reset();
				}
			} else {
				reset();
			}
		}
	}
}
