/* Stand-in for Epic Fight (not the real class): a skeleton of joints (parents first) and its posed matrices. */
package yesman.epicfight.api.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    private final List<Joint> joints = new ArrayList<>();

    /** Stand-in: adds a joint whose bind is a translation to (x, y, z) blocks in model space (y up from the feet). */
    protected Joint joint(Joint parent, float x, float y, float z) {
        Joint joint = new Joint(joints.size(), parent, new OpenMatrix4f(new Matrix4f().translation(x, y, z)));
        joints.add(joint);
        return joint;
    }

    /** Stand-in: each joint's model-space pose, given local rotations (radians about X, Y, Z) of some joints. */
    public OpenMatrix4f[] getPoseMatrices(Map<Joint, Vector3f> rotations) {
        Matrix4f[] posed = new Matrix4f[joints.size()];
        OpenMatrix4f[] out = new OpenMatrix4f[joints.size()];
        for (Joint joint : joints) {
            Vector3f at = bindOf(joint);
            Matrix4f m = joint.getParent() == null ? new Matrix4f() : new Matrix4f(posed[joint.getParent().getId()]);
            m.translate(joint.getParent() == null ? at : at.sub(bindOf(joint.getParent())));
            Vector3f rotation = rotations.get(joint);
            if (rotation != null) m.rotateXYZ(rotation);
            posed[joint.getId()] = m;
            out[joint.getId()] = new OpenMatrix4f(m);
        }
        return out;
    }

    private static Vector3f bindOf(Joint joint) {
        return OpenMatrix4f.invert(joint.getToOrigin(), null).toMatrix4f().getTranslation(new Vector3f());
    }
}
