/* Stand-in for Minecraft 1.21.1 (not the real class): the client session: local player, level, screen, options,
   camera, renderers, and the client side of login, logout and ticking. */
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.network.StandInChannel;

public class Minecraft {
    /** The GUI size: vanilla's 854x480 window at GUI scale 2. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final MinecraftServer server;
    private ClientPacketListener connection;

    public Minecraft(MinecraftServer server) {
        this.server = server;
        instance = this;
        StandInChannel.clientPlayer = () -> player;
    }

    public static Minecraft getInstance() { return instance; }

    public ClientPacketListener getConnection() { return connection; }

    public Entity getCameraEntity() { return player; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Stand-in: the named player joins the integrated server and this client logs in as it. */
    public void login(String name) {
        ServerPlayer self = server.getPlayerList().join(name, true);
        level = new ClientLevel();
        player = new LocalPlayer(level, name);
        player.setId(self.getId());
        level.addPlayer(player);
        connection = new ClientPacketListener();
        syncLevel();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** Stand-in: this client logs out; its player leaves the server. */
    public void logout() {
        if (player == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        setScreen(null);
        ServerPlayer self = server.getPlayerList().getPlayer(player.getUUID());
        if (self != null) server.getPlayerList().leave(self);
        StandInChannel.clearClientInbox();
        connection = null;
        player = null;
        level = null;
    }

    /** One client tick: payloads that arrived, the level mirrored from the server, the tick events, the screen. */
    public void tick() {
        StandInChannel.runClientInbox();
        syncLevel();
        if (player != null) for (Player p : level.players()) p.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (screen != null) screen.tick();
    }

    /**
     * Mirrors the server's players into the client level with the same entity ids, as tracking would: the local
     * player's whole inventory, others' hands (their main hand in slot 0, as vanilla's equipment packets do).
     * A player gone from the server leaves the level.
     */
    public void syncLevel() {
        if (level == null) return;
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            AbstractClientPlayer cp = byId(sp.getId());
            if (cp == null) {
                cp = new RemotePlayer(level, sp.getScoreboardName());
                cp.setId(sp.getId());
                level.addPlayer(cp);
            }
            Inventory from = sp.getInventory(), to = cp.getInventory();
            if (cp == player) {
                for (int i = 0; i < from.items.size(); i++) to.items.set(i, from.items.get(i).copy());
                to.selected = from.selected;
            } else {
                to.items.set(0, from.getSelected().copy());
            }
            to.offhand.set(0, from.offhand.get(0).copy());
            cp.setSpectator(sp.isSpectator());
            cp.setInvisible(sp.isInvisible());
            cp.setPos(sp.getX(), sp.getY(), sp.getZ());
        }
        for (AbstractClientPlayer cp : java.util.List.copyOf(level.players())) {
            if (server.getPlayerList().getPlayer(cp.getUUID()) == null && cp != player) {
                level.removePlayer(cp);
                NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(cp, level));
            }
        }
    }

    private AbstractClientPlayer byId(int id) {
        for (AbstractClientPlayer p : level.players()) if (p.getId() == id) return p;
        return null;
    }

    public MinecraftServer getSingleplayerServer() { return server; }
}
