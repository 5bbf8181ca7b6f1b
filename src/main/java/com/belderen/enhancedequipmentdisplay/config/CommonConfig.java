/*
 * Builds one NeoForge config spec in a static initializer, placing three sync settings under a
 * "sync" section and exposing both the built spec and each value handle as constants.
 */
package com.belderen.enhancedequipmentdisplay.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common side settings for inventory synchronisation.
 *
 * `enabled` gates whether items are synchronised at all; `intervalTicks` and
 * `maxItems` trade visual freshness against bandwidth.
 */
public final class CommonConfig {

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue SYNC_ENABLED;
    public static final ModConfigSpec.IntValue SYNC_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue MAX_SYNCED_ITEMS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Every key defined after this push sits under "sync"; the matching pop has to run before
        // build.
        b.comment("Inventory synchronisation").push("sync");

        SYNC_ENABLED = b.comment(
                "Sync players' visualisable inventory items to nearby clients.",
                "Turning this off limits the mod to items held in hand.")
                .define("enabled", true);

        // The default of 10 ticks is half a second at the standard 20 ticks per second.
        SYNC_INTERVAL_TICKS = b.comment(
                "How often (in ticks) inventories are checked for changes.",
                "Packets are only sent when the relevant items actually changed.")
                .defineInRange("intervalTicks", 10, 1, 200);

        // The upper bound of 36 equals the entry limit in SyncEquipmentPayload's stream codec.
        MAX_SYNCED_ITEMS = b.comment(
                "Maximum number of stacks sent per player. The client only ever",
                "renders a handful of them; this is a bandwidth safety net.")
                .defineInRange("maxItems", 12, 1, 36);

        b.pop();
        SPEC = b.build();
    }

    private CommonConfig() {}
}
