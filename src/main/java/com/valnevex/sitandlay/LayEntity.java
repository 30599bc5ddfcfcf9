/*
 * Holds one synced float, the yaw that turns the lying body, which the server writes through
 * setLayYaw and the client reads back with getLayYaw. The key is defined in defineSynchedData and
 * starts at 0 until it is set.
 */
package com.valnevex.sitandlay;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The vehicle of a player lying flat; the client turns the body by its yaw.
 */
public class LayEntity extends PoseEntity {
    private static final EntityDataAccessor<Float> LAY_YAW =
            SynchedEntityData.defineId(LayEntity.class, EntityDataSerializers.FLOAT);

    public LayEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // No super call is needed here, since PoseEntity defines no data, so this key is all this
        // entity syncs.
        builder.define(LAY_YAW, 0.0F);
    }

    public float getLayYaw() {
        return entityData.get(LAY_YAW);
    }

    public void setLayYaw(float yaw) {
        entityData.set(LAY_YAW, yaw);
    }
}
