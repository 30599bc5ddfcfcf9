package com.valnevex.sitandlay;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The vehicle a sitting player rides.
 */
public class SeatEntity extends PoseEntity {
    public SeatEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
