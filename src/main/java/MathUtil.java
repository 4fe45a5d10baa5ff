/*
 * Integer and fixed-point helpers for game motion and angles. Radian values are scaled by SCALE,
 * one million, and sine is built on floorMod and a Taylor series. Integer square roots feed the
 * distance function. Direction angles in whole degrees come from a quadrant split plus a binary
 * search in a tangent table. The remaining helpers clamp values, step them toward limits or toward
 * zero, and map counters to table entries or sectors.
 */
import java.util.Random;

public class MathUtil {
    /**
     * Seeded from the clock, so sequences differ between runs.
     */
    private static Random random = new Random(System.currentTimeMillis());
    public static final long SCALE = 1000000L;
    /**
     * SCALE squared, used to rescale the product of two scaled values.
     */
    public static final long BIG_SCALE = 1000000000000L;
    public static final long PI_SCALED = 3141592L;
    public static final long THREE_PI_HALF_SCALED = 4712388L;
    public static final long TWO_PI_SCALED = 6283184L;
    public static final long HALF_PI_SCALED = 1570796L;
    private static final short[] ATAN_TABLE = new short[] {
        0, 87, 262, 437, 612, 787, 963, 1139, 1317, 1495, 1673, 1853, 2035, 2217, 2401, 2586,
        2773, 2962, 3153, 3346, 3541, 3739, 3939, 4142, 4348, 4557, 4770, 4986, 5206, 5430,
        5658, 5890, 6128, 6371, 6619, 6873, 7133, 7400, 7673, 7954, 8243, 8541, 8847, 9163,
        9490, 9827, 10000
    };
    public static final short[] QUADRANT_ANGLES = new short[] {
        0, 270, 180, 90
    };
    public static final short[] DIRECTION_TABLE = new short[] {
        0, 16654, 270, 16384, 180, 16474, 90, 8192
    };

    /**
     * The result is between 0 and max inclusive. Masking the sign bit keeps the raw value
     * non-negative before the remainder is taken.
     */
    public static int randomInt(int max) {
        if (max <= 0) {
            return 0;
        }

        return (random.nextInt() & Integer.MAX_VALUE) % (max + 1);
    }

    public static final long sign(long value) {
        if (value < 0L) {
            return -1L;
        }
        if (value > 0L) {
            return 1L;
        }
        return 0L;
    }

    public static long clamp(long value, long min, long max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Never crosses zero: 5 with step 3 gives 2, 2 gives 0, and -2 gives 0.
     */
    public static final long moveTowardZero(long value, long step) {
        long result = value;
        if (value > 0L) {
            result = Math.max(0L, value - step);
        } else if (value < 0L) {
            result = Math.min(0L, value + step);
        }
        return result;
    }

    /**
     * A zero speed decays the value toward zero; otherwise only the sign of speed matters. Value
     * 4, speed -9, step 2 and range -6..6 give 2.
     */
    public static final long accelerate(long value, long speed, long step, long min, long max) {
        if (speed == 0L) {
            return moveTowardZero(value, step);
        }
        return clamp(value + sign(speed) * step, min, max);
    }

    /**
     * For a positive modulus the result is in 0..modulus-1. -7 mod 5 is 5 - 2 = 3. -10 mod 5 first
     * gives 5, which is turned into 0.
     */
    public static final long floorMod(long value, long modulus) {
        long result;
        if (value >= 0L) {
            result = value % modulus;
        } else {
            result = modulus - ((-value) % modulus);
            if (result == modulus) {
                result = 0L;
            }
        }
        return result;
    }

    // Newton iteration for the integer square root, starting from guess.
    public static final long sqrt(long value, long guess) {
        // A non-positive guess is returned at once. The loop stops when two guesses differ by less
        // than 2, so the result can be off by one. For 50 with guess 10 the guesses go 7, then 7,
        // and 7 is returned.
        while (guess > 0L) {
            long next = (guess + value / guess) / 2L;
            long diff = Math.abs(next - guess);
            guess = next;
            if (diff < 2L) {
                break;
            }
        }
        return guess;
    }

    public static final long degreesToScaled(int degrees) {
        // Adding 179 rounds up: 1 degree gives 3141771 / 180 = 17454, and 90 degrees gives
        // 1570796, equal to HALF_PI_SCALED.
        return (degrees * PI_SCALED + 179L) / 180L;
    }

    // Fixed-point sine via a Taylor series on the angle folded into the first quadrant.
    public static final long sin(long angle, long scale) {
        long reduced = floorMod(angle, TWO_PI_SCALED);
        // The sign is taken before folding, since folding maps every angle onto 0..HALF_PI_SCALED.
        int negative = reduced > PI_SCALED ? 1 : 0;
        if (reduced >= THREE_PI_HALF_SCALED) {
            reduced = TWO_PI_SCALED - reduced;
        } else if (reduced >= PI_SCALED) {
            reduced -= PI_SCALED;
        } else if (reduced >= HALF_PI_SCALED) {
            reduced = PI_SCALED - reduced;
        }

        long negSquare = -reduced * reduced;
        long term = reduced;
        long sum = term;
        int n = 2;
        while (term != 0L) {
            // Each term is the previous one times minus the squared angle, over n(n+1). Both
            // factors are scaled, so dividing by BIG_SCALE brings the term back to SCALE. The loop
            // ends once integer truncation makes a term zero.
            term = negSquare * term / (n * (n + 1)) / BIG_SCALE;
            sum += term;
            n += 2;
        }

        // Converts from SCALE to the requested scale. Adding SCALE - 1 rounds the quotient up for
        // positive sums.
        return (((negative != 0 ? -sum : sum) * scale + SCALE - 1L) / SCALE);
    }

    // Angle in degrees (0..45) for smaller/larger, found by binary search in the tangent table.
    private static final int atanLookup(int larger, int smaller) {
        // Expects smaller <= larger and larger > 0.
        if (smaller == 0) {
            return 0;
        }
        if (larger == smaller) {
            return 45;
        }

        // Ratio in ten-thousandths: 1 over 2 gives 5000.
        int ratio = 10000 * smaller / larger;
        int length = ATAN_TABLE.length;
        int low = 0;
        int high = length - 1;
        // Keeps low below high and stops once they are adjacent; low, the table index, is the
        // angle.
        do {
            int mid = (low + high) / 2;
            if (ratio <= ATAN_TABLE[mid]) {
                high = mid;
            } else {
                low = mid;
            }
        } while (low < high - 1);

        return low;
    }

    public static final int directionAngle(int x, int y) {
        int absX = Math.abs(x);
        int absY = Math.abs(y);
        // Each quadrant splits at the diagonal, so atanLookup always gets the larger magnitude
        // first. x 0, y 5 takes the second branch and gives 90.
        if (x > 0 && y >= 0) {
            if (absX >= absY) {
                return atanLookup(absX, absY);
            }
            return 90 - atanLookup(absY, absX);
        }

        if (x <= 0 && y > 0) {
            if (absX <= absY) {
                return 90 + atanLookup(absY, absX);
            }
            return 180 - atanLookup(absX, absY);
        }

        if (x < 0 && y <= 0) {
            if (absX >= absY) {
                return 180 + atanLookup(absX, absY);
            }
            return 270 - atanLookup(absY, absX);
        }

        // Also reached by (0, 0), which gives 270 + 0 = 270.
        if (absX <= absY) {
            return 270 + atanLookup(absY, absX);
        }
        return 360 - atanLookup(absX, absY);
    }

    /**
     * Expects non-negative components. If either is zero, the other one is the answer. Otherwise
     * the guess starts near the hypotenuse: 3 and 4 give guess 5 and return 5.
     */
    public static final int distance(int x, int y) {
        int sum = x + y;
        if (x != 0 && y != 0) {
            return (int)sqrt(x * x + y * y, (x + y + Math.max(x, y)) / 2);
        }
        return sum;
    }

    public static final int shrink(int value) {
        return Math.max(0, value - 2);
    }

    public static final int scaledSum(int first, int second) {
        return (first + second) * 4;
    }

    /**
     * Counts up through leftLength and back down through rightLength. Left 3, right 3 and value 4
     * give phase 4, then 6 - 4 = 2. With rightLength zero the result is value modulo leftLength.
     */
    public static final short pingPong(int value, int leftLength, int rightLength) {
        int period = leftLength + rightLength;
        int phase = value % period;
        if (rightLength > 0) {
            phase = phase < leftLength ? phase : period - phase;
        }

        return (short)phase;
    }

    public static final short directionFor(int value, int divisor, boolean forward) {
        if (forward) {
            // value / divisor must be 0..3. Value 5 with divisor 2 gives index 2 going forward and
            // index 1 going backward.
            return QUADRANT_ANGLES[value / divisor];
        }
        return QUADRANT_ANGLES[3 - value / divisor];
    }

    public static final short directionValue(int value, int left, int right, boolean forward) {
        int period = left + right;
        int index = 0;
        try {
            // Two entries per period, the second chosen once the phase reaches left. Backward
            // masks 8 - index with 7, so index 0 maps to 0 and index 1 to 7. A failure such as a
            // zero period is printed, and the index computed so far is returned.
            index = value / period * 2;
            if (right > 0) {
                index += (value % period < left ? 0 : 1);
            }
            if (forward) {
                index = DIRECTION_TABLE[index];
            } else {
                index = DIRECTION_TABLE[8 - index & 7];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (short)index;
    }

    public static final int offsetAngle(int scale, int from, int to, boolean forward) {
        int delta = to - from;
        int result;
        if (forward) {
            // Splits the circle into scale sectors, shifted by half a sector. Scale 8 from 0 to 90
            // gives floorMod(112, 360) * 8 / 360 = 2. Backward negates the difference.
            result = (int)(floorMod(delta + 180 / scale, 360L) * scale / 360L);
        } else {
            result = (int)(floorMod(-delta + 180 / scale, 360L) * scale / 360L);
        }
        return result;
    }
}
