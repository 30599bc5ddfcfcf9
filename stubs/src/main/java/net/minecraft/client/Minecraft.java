// Stand-in for Minecraft's client: options, user, key mappings, the client level and local player,
// an integrated server it joins, and the tick.
package net.minecraft.client;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public ClientLevel level;
    public LocalPlayer player;
    private final User user;
    private final Consumer<String> out;
    private MinecraftServer server;
    private EntityRenderDispatcher entityRenderDispatcher;

    /** Lines the player would see go to out. */
    public Minecraft(String username, Consumer<String> out) {
        this.user = new User(username);
        this.out = out;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    /** Starts an integrated server with a flat world, puts the user on the ground and joins it. */
    public void startWorld() {
        server = new MinecraftServer((message, overlay) -> say((overlay ? "action bar: " : "chat: ") + message.getString()));
        ServerPlayer serverPlayer = server.addPlayer(user.getName(), 0.5, 64.0, 0.5);
        level = new ClientLevel();
        player = new LocalPlayer(level, user.getName(), new ClientPacketListener(server, serverPlayer));
        player.setUUID(serverPlayer.getUUID());
        level.addFreshEntity(player);
        level.syncFrom(server.overworld());
    }

    /** Shows a line to the player. */
    public void say(String line) {
        out.accept(line);
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        if (entityRenderDispatcher == null) {
            entityRenderDispatcher = new EntityRenderDispatcher();
        }
        return entityRenderDispatcher;
    }

    /** One game tick: the server's, then what reaches the client, then the client's. */
    public void tick() {
        server.tick();
        level.syncFrom(server.overworld());
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
