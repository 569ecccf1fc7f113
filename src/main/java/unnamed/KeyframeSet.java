package unnamed;

/**
 * The values a PropertyValuesHolder runs through, spread evenly over the fraction 0 to 1; the
 * evaluator gives the value between the two keyframes on either side of a fraction.
 */
public abstract class KeyframeSet {

	TypeEvaluator evaluator;
	/** Set by interval: the keyframe index before the fraction and the share of the way to the next. */
	int index;
	float share;

	public static KeyframeSet ofFloat(float... values) {
		return new FloatKeyframeSet(values);
	}

	public static KeyframeSet ofInt(int... values) {
		return new IntKeyframeSet(values);
	}

	public void setEvaluator(TypeEvaluator evaluator) {
		this.evaluator = evaluator;
	}

	public abstract KeyframeSet copy();

	public abstract Object getValue(float fraction);

	void interval(float fraction, int count) {
		if (count < 2) {
			index = 0;
			share = 0;
			return;
		}
		float position = Math.max(0f, Math.min(1f, fraction)) * (count - 1);
		index = Math.min((int) position, count - 2);
		share = position - index;
	}
}
