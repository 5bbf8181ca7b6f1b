/* Stand-in for Epic Fight (not the real class): Epic Fight's side of a player: battle mode, hands, skeleton. */
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.Map;
import net.minecraft.world.entity.player.Player;
import org.joml.Vector3f;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class PlayerPatch<T extends Player> {
    private static final HumanoidArmature ARMATURE = new HumanoidArmature();
    /** Stand-in battle stance: right arm raised forward, left arm a little, chest turned. */
    private static final OpenMatrix4f[] STANCE = ARMATURE.getPoseMatrices(Map.of(
            ARMATURE.armR, new Vector3f(0.8f, 0f, 0f), ARMATURE.armL, new Vector3f(0.4f, 0f, 0f),
            ARMATURE.chest, new Vector3f(0f, 0.25f, 0f)));
    protected final T original;
    private boolean battleMode;

    public PlayerPatch(T original) {
        this.original = original;
    }

    public T getOriginal() { return original; }

    public Armature getArmature() { return ARMATURE; }

    /** True in battle mode: Epic Fight's renderer draws the player. */
    public boolean overrideRender() { return battleMode; }

    /** Stand-in: switches battle mode (the `battle` command). */
    public void standInSetBattleMode(boolean on) { battleMode = on; }

    /** Stand-in: the joints' poses this frame (the battle stance). */
    public OpenMatrix4f[] standInPoses() { return STANCE; }

    public boolean isMainhandItemValid() { return true; }

    /** Nothing is valid in the off hand while the main hand holds a two-handed weapon. */
    public boolean isOffhandItemValid() {
        return !EpicFightCapabilities.getItemStackCapability(original.getMainHandItem()).standInTwoHanded();
    }
}
