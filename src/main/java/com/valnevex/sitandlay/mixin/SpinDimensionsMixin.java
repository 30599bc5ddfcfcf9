/*
 * Mixin into LivingEntity that reports the standing size instead of the spin-attack size while an
 * auto spin attack is active.
 */
package com.valnevex.sitandlay.mixin;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives an entity in the {@link Pose#SPIN_ATTACK} pose its standing dimensions
 * while it is in an auto spin attack.
 */
@Mixin(LivingEntity.class)
public abstract class SpinDimensionsMixin {

    /**
     * Runs at the start of getDimensions, and setting a return value on this cancellable callback
     * skips the vanilla body.
     */
    @Inject(method = "getDimensions", at = @At("HEAD"), cancellable = true)
    private void sitandlay$forceStandingDimensionsDuringSpin(Pose pose,
                                                            CallbackInfoReturnable<EntityDimensions> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (pose == Pose.SPIN_ATTACK && self.isAutoSpinAttack()) {
            // The nested call passes STANDING, so the check above fails on reentry and the call
            // does not recurse.
            cir.setReturnValue(self.getDimensions(Pose.STANDING));
        }
    }
}
