/* Stand-in for TACZ (not the real class): the gun index: a few guns of three types. */
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonGunIndex;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new LinkedHashMap<>();

    static {
        // A fixed list of five guns, where TACZ builds its gun index from the gun packs it loads.
        for (String gun : new String[] {"glock_17=pistol", "deagle=pistol", "ak47=rifle", "m4a1=rifle", "m870=shotgun"}) {
            String[] idType = gun.split("=");
            GUNS.put(ResourceLocation.fromNamespaceAndPath("tacz", idType[0]), new CommonGunIndex(idType[1]));
        }
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(GUNS.get(gunId));
    }

    public static Set<Map.Entry<ResourceLocation, CommonGunIndex>> getAllCommonGunIndex() {
        return GUNS.entrySet();
    }

    private TimelessAPI() {
    }
}
