// Stand-in for Minecraft's ClientPacketListener: commands go straight to the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public ClientPacketListener(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** A command without its leading slash, run on the server as this player. */
    public void sendCommand(String command) {
        server.performCommand(player, command);
    }
}
