// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape.
package net.minecraft.world.phys.shapes;

import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.world.phys.AABB;

/** A shape kept as the union of its boxes. */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public VoxelShape optimize() {
        // Only drops exact duplicate boxes; Minecraft's optimize merges boxes into a simpler
        // shape.
        return new VoxelShape(List.copyOf(new LinkedHashSet<>(boxes)));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VoxelShape v && v.boxes.equals(boxes);
    }

    @Override
    public int hashCode() {
        return boxes.hashCode();
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
