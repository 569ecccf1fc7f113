/*
 * Maps an animation fraction to a float: the inherited interval picks a pair of neighbouring
 * values, and a FloatEvaluator blends them linearly.
 */
package unnamed;

/**
 * Float keyframes; getFloatValue works on primitives for the holder's per-frame reads.
 */
public class FloatKeyframeSet extends KeyframeSet {

	private final float[] values;

	FloatKeyframeSet(float... values) {
		this.values = values;
		this.evaluator = new FloatEvaluator();
	}

	public float getFloatValue(float fraction) {
		interval(fraction, values.length);
		if (values.length < 2) {
			// A single keyframe has no pair to blend, so it is returned for every fraction.
			return values[0];
		}
		return (Float) evaluator.evaluate(share, values[index], values[index + 1]);
	}

	@Override
	public Object getValue(float fraction) {
		return getFloatValue(fraction);
	}

	@Override
	public KeyframeSet copy() {
		// Cloning keeps the copy's keyframes apart from this set's array.
		FloatKeyframeSet set = new FloatKeyframeSet(values.clone());
		set.evaluator = evaluator;
		return set;
	}
}
