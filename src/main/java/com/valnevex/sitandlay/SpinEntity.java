/*
 * Adds nothing to OwnedMarkerEntity; its type alone gets its owner the SPIN_ATTACK pose and the
 * spin flag on the client.
 */
package com.valnevex.sitandlay;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Marks its owner as spinning.
 */
public class SpinEntity extends OwnedMarkerEntity {
    public SpinEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
