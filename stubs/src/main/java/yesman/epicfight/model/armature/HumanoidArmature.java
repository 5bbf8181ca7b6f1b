/* Stand-in for Epic Fight (not the real class): the biped skeleton; x points to the body's right, y up, in blocks. */
package yesman.epicfight.model.armature;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;

public class HumanoidArmature extends Armature {
    public final Joint root = joint(null, 0f, 0f, 0f);
    public final Joint thighR = joint(root, 0.11875f, 0.8f, 0f);
    public final Joint thighL = joint(root, -0.11875f, 0.8f, 0f);
    public final Joint torso = joint(root, 0f, 0.75f, 0f);
    public final Joint chest = joint(torso, 0f, 1.125f, 0f);
    public final Joint head = joint(chest, 0f, 1.5f, 0f);
    public final Joint armR = joint(chest, 0.3125f, 1.375f, 0f);
    public final Joint armL = joint(chest, -0.3125f, 1.375f, 0f);
    /** The hands, where held items are drawn. */
    public final Joint toolR = joint(armR, 0.3125f, 0.75f, 0f);
    public final Joint toolL = joint(armL, -0.3125f, 0.75f, 0f);
}
