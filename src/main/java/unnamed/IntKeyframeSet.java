/*
 * Int keyframes spread evenly over fractions 0 to 1; interval finds the pair of values around a
 * fraction and the evaluator blends them.
 */
package unnamed;

/**
 * Int keyframes; getIntValue works on primitives for the holder's per-frame reads.
 */
public class IntKeyframeSet extends KeyframeSet {

	private final int[] values;

	IntKeyframeSet(int... values) {
		this.values = values;
		this.evaluator = new IntEvaluator();
	}

	public int getIntValue(float fraction) {
		interval(fraction, values.length);
		if (values.length < 2) {
			return values[0];
		}
		// With values {0, 10, 20} and fraction 0.75, position is 1.5, so index 1 and share 0.5
		// give 15.
		return (Integer) evaluator.evaluate(share, values[index], values[index + 1]);
	}

	@Override
	public Object getValue(float fraction) {
		return getIntValue(fraction);
	}

	@Override
	public KeyframeSet copy() {
		IntKeyframeSet set = new IntKeyframeSet(values.clone());
		set.evaluator = evaluator;
		return set;
	}
}
