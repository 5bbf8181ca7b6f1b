/* Stand-in for Minecraft 1.21.1 (not the real class): the humanoid model with wide (4 px) or slim (3 px) arms. */
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /** Stand-in constructor. */
    public PlayerModel(boolean slim) {
        super(slim ? 3 : 4, slim ? 2.5f : 2f);
    }
}
