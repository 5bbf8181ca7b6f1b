/* Stand-in for Minecraft 1.21.1 (not the real class): the item class, for what the mod tests it by. */
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Properties properties) {
        super(properties);
    }
}
