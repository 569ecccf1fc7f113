package unnamed;

/**
 * Base type for the converter held by a {@link PropertyValuesHolder}.
 *
 * @param <T> The source type
 * @param <V> The target type
 */
public abstract class TypeConverter<T, V> {
}
