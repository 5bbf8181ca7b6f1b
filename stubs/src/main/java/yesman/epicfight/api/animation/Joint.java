/* Stand-in for Epic Fight (not the real class): one joint of an armature: its id, parent and bind transform. */
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Joint {
    private final int id;
    private final Joint parent;
    private final OpenMatrix4f toOrigin;

    /** Stand-in constructor: the bind transform (joint to model) given, its inverse kept. */
    public Joint(int id, Joint parent, OpenMatrix4f bind) {
        this.id = id;
        this.parent = parent;
        this.toOrigin = OpenMatrix4f.invert(bind, null);
    }

    public int getId() { return id; }

    /** Stand-in: the parent joint, null for the root. */
    public Joint getParent() { return parent; }

    /** The inverse of the bind transform: model space to the joint's rest frame. */
    public OpenMatrix4f getToOrigin() { return toOrigin; }
}
