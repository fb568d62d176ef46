// Stand-in for Minecraft's RandomSource (the real game is not available here).
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers; the stand-in wraps java.util.Random. */
public interface RandomSource {
    static RandomSource create() {
        return new JavaRandom(new Random());
    }

    int nextInt(int bound);

    double nextDouble();

    /** The stand-in implementation. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public int nextInt(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
            return random.nextInt(bound);
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }
    }
}
