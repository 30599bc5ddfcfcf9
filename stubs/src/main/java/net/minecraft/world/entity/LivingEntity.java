// Stand-in for Minecraft's LivingEntity: living flags and the sleeping size.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity extends Entity {
    public static final EntityDimensions SLEEPING_DIMENSIONS = new EntityDimensions(0.2F, 0.2F);
    private static final int LIVING_ENTITY_FLAG_SPIN_ATTACK = 4;
    /**
     * A plain field here, while Minecraft keeps these flags in synched entity data.
     */
    private byte livingEntityFlags;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    protected void setLivingEntityFlag(int flag, boolean value) {
        livingEntityFlags = (byte) (value ? livingEntityFlags | flag : livingEntityFlags & ~flag);
    }

    public boolean isAutoSpinAttack() {
        return (livingEntityFlags & LIVING_ENTITY_FLAG_SPIN_ATTACK) != 0;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return pose == Pose.SLEEPING ? SLEEPING_DIMENSIONS : getDefaultDimensions(pose);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Always false and no damage is taken, unlike Minecraft, where this applies the hurt.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
