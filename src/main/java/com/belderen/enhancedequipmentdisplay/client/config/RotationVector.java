package com.belderen.enhancedequipmentdisplay.client.config;

import org.joml.Quaternionf;

/**
 * Composes an axis&ndash;angle rotation (a scaled rotation vector, in degrees) into a quaternion.
 *
 * <p>The vector's <em>direction</em> is the axis and its <em>magnitude</em> the angle in degrees.
 * A zero vector is the identity.</p>
 */
public final class RotationVector
{
    private RotationVector() {}

    /** Below this angle the rotation is treated as the identity (also guards a zero-length axis
     *  from normalising to NaN). */
    private static final float EPSILON = 1.0e-6f;

    /**
     * Composes the scaled rotation vector {@code (x, y, z)} &mdash; axis = direction, angle in degrees
     * = magnitude &mdash; into a quaternion. A zero vector returns the identity.
     */
    public static Quaternionf quaternion(float xDegrees, float yDegrees, float zDegrees)
    {
        // The vector's length is the angle. For example, (0, 90, 0) is 90° about +Y, and (30, 40,
        // 0) is 50° about (0.6, 0.8, 0).
        float degrees = (float) Math.sqrt(xDegrees * xDegrees + yDegrees * yDegrees + zDegrees * zDegrees);
        if (degrees < EPSILON) return new Quaternionf();
        float inverseDegrees = 1f / degrees;
        return new Quaternionf().fromAxisAngleRad(
                xDegrees * inverseDegrees, yDegrees * inverseDegrees, zDegrees * inverseDegrees,
                (float) Math.toRadians(degrees));
    }

    /**
     * Rewrites {@code transform}'s X-then-Y-then-Z euler angles (degrees) as the scaled rotation
     * vector of the same rotation, each component rounded to whole degrees. A rotation too small
     * to have a defined axis becomes zero.
     */
    public static void migrateEuler(ItemTransform transform)
    {
        // Rotations are applied in X, then Y, then Z order, matching the euler fields being
        // migrated; normalising absorbs float drift.
        Quaternionf quaternion = new Quaternionf()
                .rotateX((float) Math.toRadians(transform.rotX))
                .rotateY((float) Math.toRadians(transform.rotY))
                .rotateZ((float) Math.toRadians(transform.rotZ))
                .normalize();
        if (quaternion.w() < 0f) quaternion.mul(-1f); // keep w non-negative so the angle stays within 180 degrees

        // Clamped because rounding can push w just past 1, where acos returns NaN.
        float cosHalf = Math.max(-1f, Math.min(1f, quaternion.w()));
        float angle = 2f * (float) Math.acos(cosHalf);
        float sinHalf = (float) Math.sqrt(Math.max(0f, 1f - cosHalf * cosHalf));

        // A near-zero angle has no defined axis, and sinHalf is the divisor below.
        if (angle < 1e-6f || sinHalf < 1e-6f)
        {
            transform.rotX = 0; transform.rotY = 0; transform.rotZ = 0; // identity
            return;
        }
        // Scales the quaternion's vector part (axis * sin(angle/2)) to axis * angle in degrees.
        float toDeg = (float) Math.toDegrees(angle) / sinHalf;
        // For example, 90° about Y gives a vector part of (0, 0.7071, 0) and toDeg = 90 / 0.7071 ≈
        // 127.3, so rotY = round(0.7071 × 127.3) = 90.
        transform.rotX = Math.round(quaternion.x() * toDeg);
        transform.rotY = Math.round(quaternion.y() * toDeg);
        transform.rotZ = Math.round(quaternion.z() * toDeg);
    }
}
