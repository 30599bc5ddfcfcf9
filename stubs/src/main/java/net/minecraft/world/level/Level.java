// Stand-in for Minecraft's Level: a flat world (solid up to Y 63, air above) and its entities by UUID.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    private static final int GROUND_TOP = 63;
    private static final BlockState GROUND = Blocks.STONE.defaultBlockState();
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final boolean clientSide;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return pos.getY() <= GROUND_TOP ? GROUND : AIR;
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /**
     * Always true, and an entity whose UUID is taken replaces the earlier one, while Minecraft's
     * server level refuses it and returns false.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        entities.values().forEach(e -> {
            if (e instanceof Player player) {
                players.add(player);
            }
        });
        return players;
    }

    /** Riders follow their vehicles. */
    public void tick() {
        for (Entity entity : getEntities()) {
            if (entity.getVehicle() != null) {
                entity.getVehicle().positionRider(entity);
            }
        }
    }
}
