// Stand-in for Minecraft's net.minecraft.world.phys.Vec3.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atCenterOf(Vec3i pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    @Override
    public boolean equals(Object o) {
        // Uses ==, so 0.0 equals -0.0 and NaN never matches; Minecraft's Vec3 uses Double.compare.
        return o instanceof Vec3 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
