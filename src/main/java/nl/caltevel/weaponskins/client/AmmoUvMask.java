package nl.caltevel.weaponskins.client;

import java.util.List;

/** Marks the texture pixels that unpaintable (ammunition) faces use, so paint never covers them. */
public final class AmmoUvMask {
    private AmmoUvMask() {
    }

    /**
     * Returns width*height flags, row by row; a pixel is protected when any unpaintable triangle's
     * UV area overlaps it. A face thinner than one pixel keeps the pixel it lies in; an edge on a
     * pixel boundary does not protect the pixel beyond it.
     */
    public static boolean[] protectedPixels(List<UvRaycast.Triangle> triangles, int width, int height) {
        boolean[] result = new boolean[width * height];
        for (UvRaycast.Triangle tri : triangles) {
            if (UvRaycast.paintable(tri.bone())) continue;
            float[] xs = {tri.a().u() * width, tri.b().u() * width, tri.c().u() * width};
            float[] ys = {tri.a().v() * height, tri.b().v() * height, tri.c().v() * height};
            int minX = (int) Math.floor(Math.min(xs[0], Math.min(xs[1], xs[2])));
            int minY = (int) Math.floor(Math.min(ys[0], Math.min(ys[1], ys[2])));
            int x0 = Math.max(0, minX), y0 = Math.max(0, minY);
            int x1 = Math.min(width - 1, Math.max(minX, (int) Math.ceil(Math.max(xs[0], Math.max(xs[1], xs[2]))) - 1));
            int y1 = Math.min(height - 1, Math.max(minY, (int) Math.ceil(Math.max(ys[0], Math.max(ys[1], ys[2]))) - 1));
            // A triangle with area must overlap the pixel's inside; a degenerate one may touch it.
            boolean hasArea = (xs[1] - xs[0]) * (ys[2] - ys[0]) != (xs[2] - xs[0]) * (ys[1] - ys[0]);
            for (int y = y0; y <= y1; y++)
                for (int x = x0; x <= x1; x++)
                    if (touches(xs, ys, x, y, hasArea)) result[y * width + x] = true;
        }
        return result;
    }

    /**
     * Separating-axis test of the triangle (possibly degenerate) against the unit pixel square;
     * strict when only an overlap of the insides counts.
     */
    private static boolean touches(float[] xs, float[] ys, int px, int py, boolean strict) {
        for (int i = 0; i < 3; i++) {
            float nx = ys[(i + 1) % 3] - ys[i], ny = xs[i] - xs[(i + 1) % 3];
            if (nx == 0 && ny == 0) continue;
            float tMin = Float.MAX_VALUE, tMax = -Float.MAX_VALUE;
            for (int k = 0; k < 3; k++) {
                float d = nx * xs[k] + ny * ys[k];
                tMin = Math.min(tMin, d); tMax = Math.max(tMax, d);
            }
            float sMin = Float.MAX_VALUE, sMax = -Float.MAX_VALUE;
            for (int k = 0; k < 4; k++) {
                float d = nx * (px + (k & 1)) + ny * (py + (k >> 1));
                sMin = Math.min(sMin, d); sMax = Math.max(sMax, d);
            }
            if (strict ? sMax <= tMin || tMax <= sMin : sMax < tMin || tMax < sMin) return false;
        }
        return true;
    }
}
