/* Stand-in for Epic Fight (not the real class): pose-stack math. */
package yesman.epicfight.api.utils.math;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class MathUtils {
    /** Multiplies the top of the stack by the matrix (and its normal matrix). */
    public static void mulStack(PoseStack poseStack, OpenMatrix4f mat) {
        Matrix4f m = mat.toMatrix4f();
        poseStack.last().pose().mul(m);
        poseStack.last().normal().mul(new Matrix3f(m).invert().transpose());
    }

    private MathUtils() {
    }
}
