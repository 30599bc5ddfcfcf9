/*
 * Carries two synced floats for a rider lying on one side: a yaw that turns the body and a roll
 * that tips it over. The server writes both through the setters and the client reads them back;
 * both start at 0 until they are set.
 */
package com.valnevex.sitandlay;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The vehicle of a player lying on a side; the client turns the body by its yaw and rolls it by
 * its roll.
 */
public class LaySideEntity extends PoseEntity {
    private static final EntityDataAccessor<Float> LAYSIDE_YAW =
            SynchedEntityData.defineId(LaySideEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> LAYSIDE_ROLL =
            SynchedEntityData.defineId(LaySideEntity.class, EntityDataSerializers.FLOAT);

    public LaySideEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // PoseEntity defines no data, so no super call is needed and these two keys are all this
        // entity syncs.
        builder.define(LAYSIDE_YAW, 0.0F);
        builder.define(LAYSIDE_ROLL, 0.0F);
    }

    public float getLaySideYaw() {
        return entityData.get(LAYSIDE_YAW);
    }

    public void setLaySideYaw(float yaw) {
        entityData.set(LAYSIDE_YAW, yaw);
    }

    public float getLaySideRoll() {
        return entityData.get(LAYSIDE_ROLL);
    }

    /**
     * The sign picks the side: in the tests, /layright stores 90 and /layleft stores -90.
     */
    public void setLaySideRoll(float roll) {
        entityData.set(LAYSIDE_ROLL, roll);
    }
}
