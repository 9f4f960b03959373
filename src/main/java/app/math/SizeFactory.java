package app.math;

import geometry.MutableDimensions;

/**
 * Every method is static and the class is abstract, so it is never instantiated.
 */
public abstract class SizeFactory {

    public static final MutableDimensions create(float width, float height) {
        // Width and height are passed twice, so both pairs of constructor arguments start equal.
        return new MutableDimensions(width, height, width, height);
    }
}
