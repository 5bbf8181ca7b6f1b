/* Stand-in for Minecraft 1.21.1 (not the real class): the attributes the items name. */
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute());

    private Attributes() {}
}
