package nl.caltevel.weaponskins.client;

import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.joml.Vector3f;

/** Ray/triangle intersection for client paint picking. */
public final class UvRaycast {
    private UvRaycast() {
    }

    /** A vertex with the UV supplied by TaCZ for that corner. */
    public record Vertex(Vector3f position, float u, float v) {
    }

    /** One renderable triangle tagged with the TaCZ bone that owns it. */
    public record Triangle(String bone, Vertex a, Vertex b, Vertex c) {
    }

    /** A paint hit with its UV interpolated from barycentric coordinates. */
    public record Hit(String bone, float distance, float u, float v, Triangle triangle) {
    }

    private static final float EPSILON = 1.0E-7F;

    /** Bones named like bullets, cartridges, casings, shells, rounds, ammo, primers or projectiles are unpaintable. */
    public static boolean paintable(String bone) {
        String name = (bone == null ? "" : bone).toLowerCase(Locale.ROOT)
                .replace('-', '_');
        return !(name.contains("bullet")
                || name.contains("cartridge")
                || name.contains("casing")
                || name.contains("shell")
                || name.contains("round")
                || name.contains("ammo")
                || name.contains("primer")
                || name.contains("projectile"));
    }

    /** Traces a ray and returns the nearest hit, or null when that hit is not on a paintable bone. */
    public static Hit trace(
            Vector3f origin, Vector3f direction, List<Triangle> triangles) {
        return trace(origin, direction, triangles, hit -> true);
    }

    /** Traces a ray, ignoring every hit the predicate rejects. */
    public static Hit trace(
            Vector3f origin,
            Vector3f direction,
            List<Triangle> triangles,
            Predicate<Hit> visible) {
        Hit closest = null;
        for (Triangle tri : triangles) {
            Vector3f e1 = new Vector3f(tri.b().position()).sub(tri.a().position());
            Vector3f e2 = new Vector3f(tri.c().position()).sub(tri.a().position());
            Vector3f p = new Vector3f(direction).cross(e2);
            float det = e1.dot(p);
            // The ray is nearly parallel to the plane. Because of abs(), faces are hit from either
            // side, with no back-face culling.
            if (Math.abs(det) < EPSILON) continue;
            float inv = 1.0F / det;
            Vector3f t = new Vector3f(origin).sub(tri.a().position());
            float u = t.dot(p) * inv;
            if (u < 0.0F || u > 1.0F) continue;
            Vector3f q = new Vector3f(t).cross(e1);
            float v = direction.dot(q) * inv;
            if (v < 0.0F || u + v > 1.0F) continue;
            // Distance is in multiples of direction's length, so it equals world distance only for
            // a unit direction.
            float distance = e2.dot(q) * inv;
            // Hits at or behind the origin are dropped. On equal distance the earlier triangle
            // wins.
            if (distance <= 1.0E-5F || (closest != null && distance >= closest.distance())) continue;
            float w = 1.0F - u - v;
            // u and v weight corners b and c, and w weights a. For example, u=v=0.25 gives w=0.5,
            // and corner UVs 0,1,0 give tx=0.25.
            float tx = w * tri.a().u() + u * tri.b().u() + v * tri.c().u();
            float ty = w * tri.a().v() + u * tri.b().v() + v * tri.c().v();
            if (!Float.isFinite(tx) || !Float.isFinite(ty)
                    || tx < 0.0F || tx > 1.0F || ty < 0.0F || ty > 1.0F) {
                continue;
            }
            Hit candidate = new Hit(tri.bone(), distance, tx, ty, tri);
            // Rejected candidates neither become the result nor occlude anything behind them.
            if (visible.test(candidate)) closest = candidate;
        }
        // The nearest accepted hit decides. If it lies on an unpaintable bone the result is null,
        // even when a paintable face lies farther along the ray.
        return closest == null || !paintable(closest.bone()) ? null : closest;
    }
}
