/* Stand-in for Epic Fight (not the real class): the biped skeleton; x points to the body's right, y up, in blocks. */
package yesman.epicfight.model.armature;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;

public class HumanoidArmature extends Armature {
    public final Joint root = joint("Root", null, 0f, 0f, 0f);
    public final Joint thighR = joint("Thigh_R", root, 0.11875f, 0.8f, 0f);
    public final Joint thighL = joint("Thigh_L", root, -0.11875f, 0.8f, 0f);
    public final Joint torso = joint("Torso", root, 0f, 0.75f, 0f);
    public final Joint chest = joint("Chest", torso, 0f, 1.125f, 0f);
    public final Joint head = joint("Head", chest, 0f, 1.5f, 0f);
    public final Joint armR = joint("Arm_R", chest, 0.3125f, 1.375f, 0f);
    public final Joint armL = joint("Arm_L", chest, -0.3125f, 1.375f, 0f);
    /** The hands, where held items are drawn. */
    public final Joint toolR = joint("Tool_R", armR, 0.3125f, 0.75f, 0f);
    public final Joint toolL = joint("Tool_L", armL, -0.3125f, 0.75f, 0f);
}
