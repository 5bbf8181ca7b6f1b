package com.belderen.enhancedequipmentdisplay.server;

import com.belderen.enhancedequipmentdisplay.config.CommonConfig;
import com.belderen.enhancedequipmentdisplay.network.SyncVisualConfigPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Pure relay for the visual-config sync: stores each player's latest blob and forwards it
 * to everyone tracking that player. Gated only by the master sync switch. Accepted uploads are rate
 * limited to once per {@link #MIN_UPLOAD_GAP_MS} per player; the latest upload inside the cooldown is
 * queued and broadcast on a later server tick once the player is allowed to update again, so edits
 * made faster than the limit catch up to the final shared state.
 */
@EventBusSubscriber(modid = "enhancedequipmentdisplay")
public final class VisualConfigRelay
{
    private static final Map<UUID, byte[]> CONFIGS = new HashMap<>();
    private static final Map<UUID, Long> LAST_ACCEPTED = new HashMap<>();
    private static final Set<UUID> PENDING = new HashSet<>();
    private static final long MIN_UPLOAD_GAP_MS = 2_000L;

    /**
     * Accepts a client's config upload and stores it as opaque bytes.
     *
     * @param sender who uploaded it
     * @param config the serialized visual config
     */
    public static void accept(final ServerPlayer sender, final byte[] config)
    {
        // While sync is off, uploads are dropped, not stored.
        if (!CommonConfig.SYNC_ENABLED.get())
        {
            return;
        }
        // Stored even when throttled. The queued broadcast reads CONFIGS, so the latest upload
        // inside the cooldown wins.
        CONFIGS.put(sender.getUUID(), config);
        final long now = System.currentTimeMillis();
        final Long last = LAST_ACCEPTED.get(sender.getUUID());
        // For example, with the last broadcast at 10,000 ms, an upload at 11,500 ms (gap 1,500) is
        // queued and goes out on the first tick at or after 12,000 ms.
        if (last != null && now - last < MIN_UPLOAD_GAP_MS)
        {
            PENDING.add(sender.getUUID());
        }
        else
        {
            broadcast(sender, config, now);
        }
    }

    private static void broadcast(final ServerPlayer sender, final byte[] config, final long now)
    {
        // Each broadcast restarts the cooldown, whether direct or from the queue.
        LAST_ACCEPTED.put(sender.getUUID(), now);
        PENDING.remove(sender.getUUID());
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(sender,
                new SyncVisualConfigPayload(sender.getId(), config));
    }

    @SubscribeEvent
    public static void onServerTick(final ServerTickEvent.Post event)
    {
        // Early-out when no upload is queued.
        if (PENDING.isEmpty() || !CommonConfig.SYNC_ENABLED.get())
        {
            return;
        }
        final long now = System.currentTimeMillis();
        for (final UUID id : List.copyOf(PENDING)) // snapshot: broadcast() mutates PENDING
        {
            final Long last = LAST_ACCEPTED.get(id);
            // Same gap rule as accept(), so a queued upload never goes out sooner than a direct
            // one.
            if (last != null && now - last < MIN_UPLOAD_GAP_MS)
            {
                continue; // still cooling down
            }
            final ServerPlayer sender = event.getServer().getPlayerList().getPlayer(id);
            final byte[] config = CONFIGS.get(id);
            if (sender == null || config == null)
            {
                PENDING.remove(id); // stale: player or config no longer present
                continue;
            }
            broadcast(sender, config, now);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(final PlayerEvent.StartTracking event)
    {
        if (!CommonConfig.SYNC_ENABLED.get())
        {
            return;
        }
        if (!(event.getTarget() instanceof ServerPlayer target))
        {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer viewer))
        {
            return;
        }
        // Nothing is sent until the target has uploaded a config this session.
        final byte[] config = CONFIGS.get(target.getUUID());
        if (config == null)
        {
            return;
        }
        PacketDistributor.sendToPlayer(viewer, new SyncVisualConfigPayload(target.getId(), config));
    }

    @SubscribeEvent
    public static void onLoggedIn(final PlayerEvent.PlayerLoggedInEvent event)
    {
        if (!CommonConfig.SYNC_ENABLED.get())
        {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer viewer))
        {
            return;
        }
        // Clears this player's previous state, so nothing of theirs is relayed until they upload
        // again.
        CONFIGS.remove(viewer.getUUID());
        LAST_ACCEPTED.remove(viewer.getUUID());
        PENDING.remove(viewer.getUUID());
        // Send the joining player every other connected player's stored config.
        for (final ServerPlayer other : viewer.server.getPlayerList().getPlayers())
        {
            final byte[] config = CONFIGS.get(other.getUUID());
            // Skips the joining player. Their entry was just removed, so it is absent anyway.
            if (config != null && other != viewer)
            {
                PacketDistributor.sendToPlayer(viewer,
                        new SyncVisualConfigPayload(other.getId(), config));
            }
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(final PlayerEvent.PlayerLoggedOutEvent event)
    {
        // Also drops any queued upload, so a player who has left is never broadcast.
        CONFIGS.remove(event.getEntity().getUUID());
        LAST_ACCEPTED.remove(event.getEntity().getUUID());
        PENDING.remove(event.getEntity().getUUID());
    }

    private VisualConfigRelay() {}
}
