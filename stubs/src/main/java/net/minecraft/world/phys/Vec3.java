/* Stand-in for Minecraft 1.21.1 (not the real class): a position. */
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
    public double distanceTo(Vec3 other) {
        double dx = other.x - x, dy = other.y - y, dz = other.z - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public Vec3 add(double ax, double ay, double az) { return new Vec3(x + ax, y + ay, z + az); }
}
