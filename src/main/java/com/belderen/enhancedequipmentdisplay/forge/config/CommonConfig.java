/*
 * Builds one Forge config spec whose "sync" section holds an on/off switch, the change-check
 * interval and a per-player item cap. The spec is built once in the static initialiser, and the
 * server sync code reads the value handles later.
 */
package com.belderen.enhancedequipmentdisplay.forge.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Common settings for inventory synchronisation. */
public final class CommonConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue SYNC_ENABLED;
    public static final ForgeConfigSpec.IntValue SYNC_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue MAX_SYNCED_ITEMS;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // The push here and the pop below put all three keys under "sync". SPEC is built only
        // after the pop closes that section.
        b.comment("Inventory synchronisation").push("sync");
        SYNC_ENABLED = b
            .comment("Sync players' visualisable inventory items to nearby clients.",
                "Turning this off limits the mod to items held in hand.")
            .define("enabled", true);
        SYNC_INTERVAL_TICKS = b
            .comment("How often (in ticks) inventories are checked for changes.",
                "Packets are only sent when the relevant items actually changed.")
            .defineInRange("intervalTicks", 10, 1, 200);
        MAX_SYNCED_ITEMS = b
            .comment("Most items sent per player.")
            .defineInRange("maxItems", 12, 1, 36);
        b.pop();
        SPEC = b.build();
    }

    private CommonConfig() {}
}
