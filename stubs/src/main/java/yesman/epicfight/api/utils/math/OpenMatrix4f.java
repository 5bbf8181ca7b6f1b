/* Stand-in for Epic Fight (not the real class): a 4x4 matrix, fields mColumnRow, column vectors, on JOML. */
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;

public class OpenMatrix4f {
    public float m00 = 1, m01, m02, m03, m10, m11 = 1, m12, m13, m20, m21, m22 = 1, m23, m30, m31, m32, m33 = 1;

    public OpenMatrix4f() {
    }

    public OpenMatrix4f(OpenMatrix4f src) {
        load(src.toMatrix4f());
    }

    /** Stand-in constructor from JOML. */
    public OpenMatrix4f(Matrix4f src) {
        load(src);
    }

    public static OpenMatrix4f invert(OpenMatrix4f src, OpenMatrix4f dest) {
        return (dest == null ? new OpenMatrix4f() : dest).load(src.toMatrix4f().invert());
    }

    /** This times a scale: the scale acts first. */
    public OpenMatrix4f scale(Vec3f vec) {
        return load(toMatrix4f().scale(vec.x, vec.y, vec.z));
    }

    /** The given matrix in front of this one: this = front x this. */
    public OpenMatrix4f mulFront(OpenMatrix4f front) {
        return load(front.toMatrix4f().mul(toMatrix4f()));
    }

    public Vec3f toTranslationVector() {
        return new Vec3f(m30, m31, m32);
    }

    /** Stand-in: as a JOML matrix. */
    public Matrix4f toMatrix4f() {
        return new Matrix4f(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33);
    }

    private OpenMatrix4f load(Matrix4f m) {
        m00 = m.m00(); m01 = m.m01(); m02 = m.m02(); m03 = m.m03();
        m10 = m.m10(); m11 = m.m11(); m12 = m.m12(); m13 = m.m13();
        m20 = m.m20(); m21 = m.m21(); m22 = m.m22(); m23 = m.m23();
        m30 = m.m30(); m31 = m.m31(); m32 = m.m32(); m33 = m.m33();
        return this;
    }
}
