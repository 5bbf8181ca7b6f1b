/* Stand-in for Minecraft 1.21.1 (not the real class): the client's connection to the server, present while logged in. */
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
