/*
 * Adds nothing to OwnedMarkerEntity; only its type tells it apart, and the client then poses its
 * owner swimming.
 */
package com.valnevex.sitandlay;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Marks its owner as crawling.
 */
public class CrawlEntity extends OwnedMarkerEntity {
    public CrawlEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
