/*
 * Shares one Random; nextInt(bound) gives 0 to bound-1, and bound must be positive.
 */
package common;

import java.util.Random;

public final class RandomUtils {
    public static final Random random = new Random();

    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
