/*
 * Accessor mixin that lets other code call LivingEntity's protected setLivingEntityFlag by casting
 * an entity to this interface.
 */
package com.valnevex.sitandlay.mixin.client;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for the protected {@code LivingEntity.setLivingEntityFlag}.
 */
@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {
    /**
     * Mixin generates this method's body to forward flag and value to the target.
     */
    @Invoker("setLivingEntityFlag")
    void sitandlay$setLivingEntityFlag(int flag, boolean value);
}
