/*
 * Tests whether a double is a whole number by checking that the lowest set bit of its significand
 * lies at or above the binary point.
 */
package app.math;

import com.bumptech.glide.c_2;

public abstract class DoubleUtil {
    // true when d is finite and has no fractional part
    public static boolean isNormalPrecise(double d) {
        if (Math.getExponent(d) > 1023) {
            return false;
        }
        if (d != 0.0d) {
            c_2.h(Math.getExponent(d) <= 1023, "not a normal value");
            int exponent = Math.getExponent(d);
            long significand = Double.doubleToRawLongBits(d) & 4503599627370495L;
            // Example: 1.5 has exponent 0 and lowest set bit 51, so 52 minus 51 gives 1, which is
            // greater than 0, so false; 3.0 has exponent 1, and 1 is not greater than 1, so true.
            if (52 - Long.numberOfTrailingZeros(exponent == -1023 ? significand << 1 : significand | 4503599627370496L) > Math.getExponent(d)) {
                return false;
            }
        }
        return true;
    }

    static {
        Math.log(2.0d);
    }
}
