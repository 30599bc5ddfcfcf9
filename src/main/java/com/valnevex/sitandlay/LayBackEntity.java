package com.valnevex.sitandlay;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The vehicle of a player lying on the back; the client turns the body by its yaw and flips it.
 */
public class LayBackEntity extends PoseEntity {
    private static final EntityDataAccessor<Float> LAYBACK_YAW =
            SynchedEntityData.defineId(LayBackEntity.class, EntityDataSerializers.FLOAT);

    public LayBackEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(LAYBACK_YAW, 0.0F);
    }

    public float getLayBackYaw() {
        return entityData.get(LAYBACK_YAW);
    }

    public void setLayBackYaw(float yaw) {
        entityData.set(LAYBACK_YAW, yaw);
    }
}
