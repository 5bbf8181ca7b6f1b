/* Stand-in host part (not a Mixin or NeoForge class): the head injections of the mods' mixin configs. */
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class StandInMixins {
    public static void apply(String config, Dist dist) {
    }

    private StandInMixins() {}
}
