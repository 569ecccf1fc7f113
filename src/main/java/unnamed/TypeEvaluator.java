package unnamed;

/**
 * Gives the value a fraction of the way from a start value to an end value.
 */
public interface TypeEvaluator<T> {
	T evaluate(float fraction, T startValue, T endValue);
}
