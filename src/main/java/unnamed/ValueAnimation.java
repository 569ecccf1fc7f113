package unnamed;

import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Drives one PropertyValuesHolder over time: after start, getValue gives the holder's value at the
 * interpolated share of the duration that has passed, and isFinished tells when it is all gone.
 */
public class ValueAnimation {

	private final PropertyValuesHolder values;
	private Interpolator interpolator = new LinearInterpolator();
	private long duration = 300;
	private long startTime;

	private ValueAnimation(PropertyValuesHolder values) {
		this.values = values;
	}

	public static ValueAnimation ofFloat(float... values) {
		return new ValueAnimation(PropertyValuesHolder.ofFloat("value", values));
	}

	public static ValueAnimation ofInt(int... values) {
		return new ValueAnimation(PropertyValuesHolder.ofInt("value", values));
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void start() {
		startTime = SystemClock.uptimeMillis();
	}

	private float fraction() {
		return duration <= 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
	}

	public boolean isFinished() {
		return fraction() >= 1f;
	}

	public Object getValue() {
		values.calculateValue(interpolator.getInterpolation(fraction()));
		return values.getAnimatedValue();
	}
}
