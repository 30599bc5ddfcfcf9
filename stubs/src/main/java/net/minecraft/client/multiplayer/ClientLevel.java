// Stand-in for Minecraft's ClientLevel: copies of the server's entities, updated as packets would.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** The pose last received for each entity: like entity data, a pose is sent only when it changes. */
    private final Map<UUID, Pose> receivedPoses = new HashMap<>();

    public ClientLevel() {
        super(true);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getEntities();
    }

    /** Adds, moves, updates and removes copies so that they match the server's entities. */
    public void syncFrom(Level server) {
        List<Entity> sources = server.getEntities();
        for (Entity copy : getEntities()) {
            if (server.getEntity(copy.getUUID()) == null) {
                copy.discard();
                receivedPoses.remove(copy.getUUID());
            }
        }
        for (Entity source : sources) {
            Entity copy = getEntity(source.getUUID());
            if (copy == null) {
                if (source instanceof Player) {
                    // Only the local player is in the stand-in world, and it is added when the client joins.
                    continue;
                }
                copy = source.getType().create(this);
                copy.setUUID(source.getUUID());
                addFreshEntity(copy);
            }
            copy.setPos(source.getX(), source.getY(), source.getZ());
            copy.setYRot(source.getYRot());
            copy.setXRot(source.getXRot());
            copy.setShiftKeyDown(source.isShiftKeyDown());
            copy.getEntityData().assignValues(source.getEntityData());
            if (receivedPoses.put(source.getUUID(), source.getPose()) != source.getPose()) {
                copy.setPose(source.getPose());
            }
        }
        for (Entity source : sources) {
            Entity copy = getEntity(source.getUUID());
            Entity vehicle = source.getVehicle() == null ? null : getEntity(source.getVehicle().getUUID());
            if (copy != null && copy.getVehicle() != vehicle) {
                copy.stopRiding();
                if (vehicle != null) {
                    copy.startRiding(vehicle, true, false);
                    copy.setPos(source.getX(), source.getY(), source.getZ());
                }
            }
        }
    }
}
