/*
 * Splits a straight pointer move into evenly spaced points and passes each to the callback, both
 * endpoints included.
 */
package nl.caltevel.weaponskins.client;

/** Converts one pointer movement into deterministic sub-pixel paint samples. */
public final class ScreenStroke {
    private ScreenStroke() {}

    @FunctionalInterface
    public interface Sample { void at(double x, double y); }

    public static void trace(double fromX, double fromY, double toX, double toY, Sample sample) {
        // Any NaN or infinite coordinate drops the move without samples.
        if (!Double.isFinite(fromX) || !Double.isFinite(fromY)
                || !Double.isFinite(toX) || !Double.isFinite(toY)) return;
        // About two steps per unit of length, kept within 1 to 512: (0,0) to (3,4) has length 5,
        // so 10 steps and 11 points.
        int steps = Math.min(512, Math.max(1, (int) Math.ceil(Math.hypot(toX - fromX, toY - fromY) * 2)));
        for (int i = 0; i <= steps; i++) {
            double ratio = i / (double) steps;
            sample.at(fromX + (toX - fromX) * ratio, fromY + (toY - fromY) * ratio);
        }
    }
}
