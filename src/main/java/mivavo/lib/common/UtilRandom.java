package mivavo.lib.common;

import java.util.Random;

/**
 * Random numbers in a closed range, optionally avoiding values already taken.
 */
public class UtilRandom {
    private static final Random RANDOM = new Random();

    /**
     * A value in [min, max], both included.
     */
    public static int random(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * A value in [start, end] other than exclude. The range must hold another value.
     */
    public static int getRandomIndex(int exclude, int start, int end) {
        return getRandomIndex(new int[]{exclude}, start, end);
    }

    public static int getRandomIndex(int exclude1, int exclude2, int start, int end) {
        return getRandomIndex(new int[]{exclude1, exclude2}, start, end);
    }

    public static int getRandomIndex(int exclude1, int exclude2, int exclude3, int start, int end) {
        return getRandomIndex(new int[]{exclude1, exclude2, exclude3}, start, end);
    }

    private static int getRandomIndex(int[] excludes, int start, int end) {
        while (true) {
            int index = random(start, end);
            boolean excluded = false;
            for (int exclude : excludes) {
                if (index == exclude) {
                    excluded = true;
                }
            }
            if (!excluded) {
                return index;
            }
        }
    }
}
