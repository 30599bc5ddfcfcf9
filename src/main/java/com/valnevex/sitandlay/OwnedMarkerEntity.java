/*
 * Gives each marker a synced, optional owner reference that stays empty until setOwnerUUID is
 * called, so a client can match markers to players by UUID. CrawlEntity and SpinEntity add nothing
 * to it, so only their type tells them apart.
 */
package com.valnevex.sitandlay;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * A marker that follows its owner without being ridden; the client finds a player's markers by the
 * owner.
 */
public abstract class OwnedMarkerEntity extends PoseEntity {
    /**
     * Uses the optional living-entity reference serializer, so the value synced is a UUID wrapped
     * in an EntityReference.
     */
    private static final EntityDataAccessor<Optional<EntityReference<LivingEntity>>> OWNER =
            SynchedEntityData.defineId(OwnedMarkerEntity.class, EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE);

    protected OwnedMarkerEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(OWNER, Optional.empty());
    }

    public Optional<UUID> getOwnerUUID() {
        // Gives empty for a marker whose owner was never set, and otherwise gives only the UUID
        // stored in the reference.
        return entityData.get(OWNER).map(EntityReference::getUUID);
    }

    public void setOwnerUUID(UUID owner) {
        entityData.set(OWNER, Optional.of(EntityReference.of(owner)));
    }
}
