package com.zaltavo.nineoldandroids.animation;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
public class ArgbEvaluator implements TypeEvaluator {

    /**
     * This function returns the calculated in-between value for a color
     * interpolation animation between two values, <code>startValue</code>
     * and <code>endValue</code>, based on the given <code>fraction</code> 
     * values. These color values are assumed to be in packed-int form in
     * 0xAARRGGBB order (alpha is most significant byte, blue is least
     * significant). This can be computed by replacing the four separate
     * ARGB components with their appropriate values.
     *
     * @param fraction   A value between 0 and 1 that indicates the
     *                   elapsed fraction of time in the animation.
     * @param startValue The value that is mapped to <code>fraction == 0</code>.
     * @param endValue   The value that is mapped to <code>fraction == 1</code>.
     * @return A int that is the result of interpolating between
     *         <code>startValue</code> and <code>endValue</code> based on
     *         the given <code>fraction</code> value.
     */
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integer, or a ClassCastException is thrown.
        int startInt = (Integer) startValue;
        // Alpha is masked like the other channels so it is read as an unsigned byte.
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // Each channel is start + (int)(fraction * (end - start)), truncated toward zero. Example:
        // red 0x00 to 0xFF at fraction 0.5 gives 0 + (int)127.5 = 127. Channels are then packed
        // back into AARRGGBB order.
        return (int)((startA + (int)(fraction * (endA - startA))) << 24) |
               (int)((startR + (int)(fraction * (endR - startR))) << 16) |
               (int)((startG + (int)(fraction * (endG - startG))) << 8) |
               (int)((startB + (int)(fraction * (endB - startB))));
    }
}
