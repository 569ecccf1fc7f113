package unnamed;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class holds information about a property and the values that that property
 * should take on during an animation.
 */
public class PropertyValuesHolder implements Cloneable {

    /**
     * The evaluators hold no per-holder state, so every holder shares these two instances.
     */
    private static final TypeEvaluator intEvaluator = new IntEvaluator();
    private static final TypeEvaluator floatEvaluator = new FloatEvaluator();

    private static Class[] floatTypes = {float.class, Float.class, double.class, int.class, Double.class, Integer.class};
    private static Class[] intTypes = {int.class, Integer.class, float.class, double.class, Float.class, Double.class};
    private static Class[] doubleTypes = {double.class, Double.class, float.class, int.class, Float.class, Integer.class};
    private static final HashMap<Class, HashMap<String, Method>> setterCache = new HashMap<>();
    private static final HashMap<Class, HashMap<String, Method>> getterCache = new HashMap<>();
    /**
     * The name of the property associated with the values.
     */
    String propertyName;
    /**
     * The type of values supported by this object.
     */
    Class valueType;
    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    final Object[] argsHolder = new Object[1];
    protected TypeConverter converter;
    Method setterMethod = null;
    KeyframeSet keyframeSet = null;

    private Method getterMethod = null;
    private TypeEvaluator evaluator;
    private Object animatedValue;

    private PropertyValuesHolder(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Constructs and returns a PropertyValuesHolder with a given property name and
     * set of float values.
     *
     * @param propertyName The name of the property being animated.
     * @param values       The values that the named property will animate between.
     */
    public static PropertyValuesHolder ofFloat(String propertyName, float... values) {
        // The concrete subclass keeps a typed keyframe reference, so calculateValue can read a
        // primitive float without going through the generic getValue path.
        return new FloatValuesHolder(propertyName, values);
    }

    /**
     * Constructs and returns a PropertyValuesHolder with a given property name and
     * set of integer values.
     *
     * @param propertyName The name of the property being animated.
     * @param values       The values that the named property will animate between.
     */
    public static PropertyValuesHolder ofInt(String propertyName, int... values) {
        return new IntValuesHolder(propertyName, values);
    }

    /**
     * Returns a copy of this holder with its own copy of the keyframe set.
     */
    public PropertyValuesHolder copy() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here, and the clone
            // has the caller's runtime class. Fields are copied shallowly at first.
            PropertyValuesHolder newPVH = (PropertyValuesHolder) super.clone();
            newPVH.propertyName = propertyName;
            newPVH.converter = converter;
            // The clone must not share the keyframe set with the original. A shallow copy would
            // let one holder's changes reach the other. A holder whose keyframeSet is still null
            // fails here.
            newPVH.keyframeSet = keyframeSet.copy();
            newPVH.evaluator = evaluator;
            return newPVH;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    void calculateValue(float fraction) {
        animatedValue = keyframeSet.getValue(fraction);
    }

    /**
     * Set the animated values for this object to this set of floats.
     *
     * @param values One or more values that the animation will animate between.
     */
    public void setFloatValues(float... values) {
        valueType = float.class;
        keyframeSet = KeyframeSet.ofFloat(values);
    }

    /**
     * Set the animated values for this object to this set of ints.
     *
     * @param values One or more values that the animation will animate between.
     */
    public void setIntValues(int... values) {
        valueType = int.class;
        keyframeSet = KeyframeSet.ofInt(values);
    }

    /*
     * Picks a default evaluator for boxed int and float types and hands it to the keyframe set.
     */
    void setupEvaluator() {
        // An evaluator that is already set is kept. A default is picked only for the boxed Integer
        // and Float types. Any other valueType leaves the keyframe set's own evaluator unchanged.
        if (evaluator == null) {
            evaluator = (valueType == Integer.class) ? intEvaluator :
                    (valueType == Float.class) ? floatEvaluator :
                            null;
        }
        if (evaluator != null) {
            keyframeSet.setEvaluator(evaluator);
        }
    }

    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public Object clone() {
        return copy();
    }

    Object getAnimatedValue() {
        return animatedValue;
    }

    @Override
    public String toString() {
        return propertyName + ": " + keyframeSet.toString();
    }

    /**
     * This subclass is used for int properties that are called via int values.
     */
    static class IntValuesHolder extends PropertyValuesHolder {

        /**
         * This field is a typed alias of keyframeSet. It has to be re-pointed whenever keyframeSet
         * is replaced or copied.
         */
        IntKeyframeSet keyframes;
        int intValue;

        public IntValuesHolder(String propertyName, int... values) {
            super(propertyName);
            setIntValues(values);
        }

        @Override
        public PropertyValuesHolder copy() {
            return copyInt();
        }

        @Override
        void calculateValue(float fraction) {
            // This reads a primitive int, so each frame avoids boxing. Boxing happens only in
            // getAnimatedValue.
            intValue = keyframes.getIntValue(fraction);
        }

        @Override
        public void setIntValues(int... values) {
            super.setIntValues(values);
            // The cast requires KeyframeSet.ofInt to return an IntKeyframeSet.
            keyframes = (IntKeyframeSet) keyframeSet;
        }

        @Override
        public Object clone() {
            return copyInt();
        }

        @Override
        Object getAnimatedValue() {
            return intValue;
        }

        public IntValuesHolder copyInt() {
            // super.copy() runs the base copy, not the override, so it does not recurse. It
            // returns an IntValuesHolder because clone keeps the runtime class.
            PropertyValuesHolder.IntValuesHolder holder = (PropertyValuesHolder.IntValuesHolder) super.copy();
            // After the clone, keyframes still points at the original's set. It is re-pointed to
            // the fresh copy.
            holder.keyframes = (IntKeyframeSet) holder.keyframeSet;
            return holder;
        }
    }

    /**
     * This subclass is used for representing float values
     */
    static class FloatValuesHolder extends PropertyValuesHolder {

        FloatKeyframeSet keyframes;
        float floatValue;

        public FloatValuesHolder(String propertyName, float... values) {
            super(propertyName);
            setFloatValues(values);
        }

        @Override
        public PropertyValuesHolder copy() {
            return copyFloat();
        }

        @Override
        void calculateValue(float fraction) {
            floatValue = keyframes.getFloatValue(fraction);
        }

        @Override
        public void setFloatValues(float... values) {
            super.setFloatValues(values);
            keyframes = (FloatKeyframeSet) keyframeSet;
        }

        @Override
        public Object clone() {
            return copyFloat();
        }

        @Override
        Object getAnimatedValue() {
            return floatValue;
        }

        public FloatValuesHolder copyFloat() {
            PropertyValuesHolder.FloatValuesHolder holder = (PropertyValuesHolder.FloatValuesHolder) super.copy();
            // After the clone, keyframes still points at the original's set. It is re-pointed to
            // the copied set.
            holder.keyframes = (FloatKeyframeSet) holder.keyframeSet;
            return holder;
        }
    }

}
