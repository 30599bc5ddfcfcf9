// Stand-in for Minecraft's integrated server: one level, its players, the commands and the tick.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel level = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final BiConsumer<Component, Boolean> client;

    /** Messages to players go to the given client, with the overlay flag. */
    public MinecraftServer(BiConsumer<Component, Boolean> client) {
        this.client = client;
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {
        }, Commands.CommandSelection.INTEGRATED);
    }

    public ServerLevel overworld() {
        return level;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerPlayer addPlayer(String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level, name);
        player.setPos(x, y, z);
        level.addFreshEntity(player);
        playerList.getPlayers().add(player);
        return player;
    }

    /** Runs a command typed without its slash, with the player as its source; errors go to the player's chat. */
    public void performCommand(ServerPlayer player, String command) {
        try {
            dispatcher.execute(command, new CommandSourceStack(player));
        } catch (CommandSyntaxException e) {
            player.sendSystemMessage(Component.literal(e.getMessage()), false);
        }
    }

    public void sendToClient(Component message, boolean overlay) {
        client.accept(message, overlay);
    }

    public void tick() {
        level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
