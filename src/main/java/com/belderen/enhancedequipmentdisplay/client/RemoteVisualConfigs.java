package com.belderen.enhancedequipmentdisplay.client;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.network.ConfigBlob;
import com.belderen.enhancedequipmentdisplay.network.SyncVisualConfigPayload;
import com.belderen.enhancedequipmentdisplay.network.UploadVisualConfigPayload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Other players' arrangements, as received over the network.
 * <p>
 * Yours never comes from here: it always comes from {@link VisualConfig#get()}.
 */
public final class RemoteVisualConfigs {
    // Keyed by entity id.
    private static final Map<Integer, VisualConfig> BY_ENTITY = new ConcurrentHashMap<>();

    // Each received config gets a fresh stamp, so placements cached from an
    // older one are recomputed.
    private static final AtomicInteger STAMPS = new AtomicInteger();

    public static void accept(SyncVisualConfigPayload payload) {
        // A null blob means this player falls back to our own arrangement.
        String json = ConfigBlob.inflate(payload.config());
        if (json == null) {
            // this player falls back to our own arrangement
            BY_ENTITY.remove(payload.entityId());
            return;
        }
        // The stamp is taken even if parsing fails. Each accepted config still gets a number never
        // used before, so no cached layout can match it.
        VisualConfig config = VisualConfig.fromJson(json, STAMPS.incrementAndGet());
        if (config == null) {
            BY_ENTITY.remove(payload.entityId());
            return;
        }
        // Only bound the values; what another player chose is otherwise kept.
        BY_ENTITY.put(payload.entityId(), SaneConfig.clamp(config));
    }

    /** The arrangement to draw for this player. Your own is still your own;
     *  anyone else gets what they have set, or ours if nothing has arrived. */
    public static VisualConfig forPlayer(AbstractClientPlayer player) {
        if (player == null) return VisualConfig.get();
        Minecraft mc = Minecraft.getInstance();
        // This is an identity check. The local player never reads BY_ENTITY, even if a payload
        // arrives for our own id.
        if (mc.player == player) return VisualConfig.get();
        VisualConfig remote = BY_ENTITY.get(player.getId());
        return remote != null ? remote : VisualConfig.get();
    }

    /** The arrangement for any living entity; entities that are not client
     *  players get our own. */
    public static VisualConfig forEntity(LivingEntity entity) {
        return entity instanceof AbstractClientPlayer player
                ? forPlayer(player) : VisualConfig.get();
    }

    public static void forget(int entityId) {
        BY_ENTITY.remove(entityId);
    }

    public static void clear() {
        BY_ENTITY.clear();
    }

    public static void upload() {
        Minecraft mc = Minecraft.getInstance();
        // Without a player or a connection, this silently sends nothing.
        if (mc.player == null || mc.getConnection() == null) return;
        try {
            byte[] blob = ConfigBlob.deflate(VisualConfig.get().toJson());
            // The limit applies to the compressed size: 256 * 1024 = 262144 bytes.
            if (blob.length > 256 * 1024) {
                // too large for the packet; warn instead of sending
                WeaponsEquipment.LOGGER.warn("This config is {} bytes compressed, past the {} the packet allows; other players will see you with their own settings", blob.length, 256 * 1024);
                return;
            }
            PacketDistributor.sendToServer(
                    new UploadVisualConfigPayload(blob));
        } catch (RuntimeException e) {
            WeaponsEquipment.LOGGER.warn("Could not send the visual config to the server", e);
        }
    }

    private RemoteVisualConfigs() {}
}
