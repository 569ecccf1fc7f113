package unnamed;

/**
 * Linear steps between two floats.
 */
public class FloatEvaluator implements TypeEvaluator<Float> {
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		return startValue + fraction * (endValue - startValue);
	}
}
