package unnamed;

/**
 * Linear steps between two ints, rounded toward zero.
 */
public class IntEvaluator implements TypeEvaluator<Integer> {
	public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
		return (int) (startValue + fraction * (endValue - startValue));
	}
}
