package com.belderen.enhancedequipmentdisplay.forge.server;

import com.belderen.enhancedequipmentdisplay.forge.config.CommonConfig;
import com.belderen.enhancedequipmentdisplay.forge.network.SyncVisualConfigPacket;
import com.belderen.enhancedequipmentdisplay.forge.network.WENetwork;
import com.belderen.enhancedequipmentdisplay.network.SyncVisualConfigPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Relays each player's uploaded visual configuration to everyone who can see
 * that player, so all clients render the same layout.
 *
 * <p>A player is authorised to change <em>their own</em> layout, so the
 * server relays every upload to everyone who can see them. To limit
 * broadcast spam, broadcasts are rate-limited to one every
 * {@link #MIN_UPLOAD_GAP_MS} per player, while the most recently received
 * config is still stored and forwarded once the gap has passed.
 */
@Mod.EventBusSubscriber(modid = "enhancedequipmentdisplay")
public final class VisualConfigRelay {

    /**
     * All three collections are keyed by player UUID, and a player's entries are dropped on
     * logout.
     */
    private static final Map<UUID, byte[]> CONFIGS = new HashMap<>();
    private static final Map<UUID, Long> LAST_ACCEPTED = new HashMap<>();
    private static final Set<UUID> PENDING = new HashSet<>();
    private static MinecraftServer SERVER;

    /**
     * Minimum gap between broadcasts for one player (ms), so only the
     * latest state is shared when they change it very quickly.
     */
    private static final long MIN_UPLOAD_GAP_MS = 2000L;

    private VisualConfigRelay() {}

    /**
     * Called (on the server thread) when a player uploads their config.
     * The config is always stored; broadcasting to other players is
     * throttled to the max share rate.
     */
    public static void accept(ServerPlayer sender, byte[] config) {
        // With sync disabled, uploads are neither stored nor relayed.
        if (!CommonConfig.SYNC_ENABLED.get()) {
            return;
        }
        CONFIGS.put(sender.m_20148_(), config);
        long now = System.currentTimeMillis();

        Long last = LAST_ACCEPTED.get(sender.m_20148_());
        // For example, a broadcast goes out at t=0, an upload at t=500 is stored and queued, and
        // the first tick at or after t=2000 sends the latest stored config.
        if (last != null && now - last < MIN_UPLOAD_GAP_MS) {
            PENDING.add(sender.m_20148_());
        } else {
            broadcast(sender, config, now);
        }
    }

    private static void broadcast(ServerPlayer sender, byte[] config, long now) {
        LAST_ACCEPTED.put(sender.m_20148_(), now);
        PENDING.remove(sender.m_20148_());
        WENetwork.channel().send(
            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> sender),
            new SyncVisualConfigPacket(
                new SyncVisualConfigPayload(sender.m_19879_(), config)));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (PENDING.isEmpty() || !CommonConfig.SYNC_ENABLED.get()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Iterates over a copy because broadcast and the removal below both modify PENDING.
        for (UUID id : List.copyOf(PENDING)) {
            Long last = LAST_ACCEPTED.get(id);
            if (last != null && now - last < MIN_UPLOAD_GAP_MS) {
                continue;
            }
            // SERVER is set only in onLoggedIn, so while it is null every due entry is discarded
            // without being sent.
            ServerPlayer sender = SERVER == null ? null : SERVER.m_6846_().m_11259_(id);
            byte[] config = CONFIGS.get(id);
            if (sender == null || config == null) {
                PENDING.remove(id);
                continue;
            }
            broadcast(sender, config, now);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!CommonConfig.SYNC_ENABLED.get()) {
            return;
        }
        if (event.getTarget() instanceof ServerPlayer target
            && event.getEntity() instanceof ServerPlayer viewer) {
            byte[] config = CONFIGS.get(target.m_20148_());
            // Nothing is sent for a target that has not uploaded a config.
            if (config != null) {
                WENetwork.channel().send(PacketDistributor.PLAYER.with(() -> viewer),
                    new SyncVisualConfigPacket(
                        new SyncVisualConfigPayload(target.m_19879_(), config)));
            }
        }
    }

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!CommonConfig.SYNC_ENABLED.get()) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer viewer) {
            SERVER = viewer.f_8924_;
            // Clears any config stored under this UUID, so an old layout is not relayed before the
            // player uploads again.
            CONFIGS.remove(viewer.m_20148_());
            for (ServerPlayer other : viewer.f_8924_.m_6846_().m_11314_()) {
                byte[] config = CONFIGS.get(other.m_20148_());
                if (config != null && other != viewer) {
                    WENetwork.channel().send(PacketDistributor.PLAYER.with(() -> viewer),
                        new SyncVisualConfigPacket(
                            new SyncVisualConfigPayload(other.m_19879_(), config)));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        CONFIGS.remove(event.getEntity().m_20148_());
        LAST_ACCEPTED.remove(event.getEntity().m_20148_());
        PENDING.remove(event.getEntity().m_20148_());
    }
}
