// Stand-in for Minecraft's VoxelShape (the real game is not available here).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.phys.AABB;

/** A shape kept as a list of boxes in block units (0 to 1 for a full block). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        List<AABB> kept = new ArrayList<>();
        for (AABB box : boxes) {
            if (box.getXsize() > 0 && box.getYsize() > 0 && box.getZsize() > 0) kept.add(box);
        }
        this.boxes = Collections.unmodifiableList(kept);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    /**
     * The same volume with fewer boxes: boxes inside another are dropped and boxes that share two
     * extents and touch along the third are merged.
     */
    public VoxelShape optimize() {
        List<AABB> list = new ArrayList<>(boxes);
        boolean changed = true;
        while (changed) {
            changed = false;
            outer:
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (i == j) continue;
                    AABB a = list.get(i);
                    AABB b = list.get(j);
                    AABB merged = contains(a, b) ? a : merge(a, b);
                    if (merged != null) {
                        list.set(i, merged);
                        list.remove(j);
                        changed = true;
                        break outer;
                    }
                }
            }
        }
        return new VoxelShape(list);
    }

    private static boolean contains(AABB a, AABB b) {
        return a.minX <= b.minX && a.minY <= b.minY && a.minZ <= b.minZ
                && a.maxX >= b.maxX && a.maxY >= b.maxY && a.maxZ >= b.maxZ;
    }

    private static AABB merge(AABB a, AABB b) {
        boolean sameX = a.minX == b.minX && a.maxX == b.maxX;
        boolean sameY = a.minY == b.minY && a.maxY == b.maxY;
        boolean sameZ = a.minZ == b.minZ && a.maxZ == b.maxZ;
        if (sameY && sameZ && a.minX <= b.maxX && b.minX <= a.maxX
                || sameX && sameZ && a.minY <= b.maxY && b.minY <= a.maxY
                || sameX && sameY && a.minZ <= b.maxZ && b.minZ <= a.maxZ) {
            return a.minmax(b);
        }
        return null;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
