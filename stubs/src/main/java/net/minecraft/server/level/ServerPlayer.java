// Stand-in for Minecraft's ServerPlayer: messages go to the client the server was started for.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final ServerLevel level;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.level = level;
    }

    @Override
    public ServerLevel level() {
        return level;
    }

    /** With overlay true the text shows in the action bar, else in chat. */
    public void sendSystemMessage(Component message, boolean overlay) {
        level.getServer().sendToClient(message, overlay);
    }
}
