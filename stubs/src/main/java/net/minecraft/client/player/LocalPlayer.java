// Stand-in for Minecraft's LocalPlayer: the client's own player and its connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, String name, ClientPacketListener connection) {
        super(level, name);
        this.connection = connection;
    }
}
