/*
 * Two tail injections into LivingEntityRenderer hand over to ClientLayPoseHandler: one after
 * extractRenderState fills the render state, and one after setupRotations turns the body. Each
 * frame's render state is extracted before it is drawn, so the rotation hook works on a state that
 * the first hook has already adjusted.
 */
package com.valnevex.sitandlay.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valnevex.sitandlay.client.ClientLayPoseHandler;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Joins {@link ClientLayPoseHandler} to the living-entity renderer: the pose overrides once the
 * render state is extracted, and the layback flip or layside roll once the body is rotated.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;"
            + "Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V", at = @At("TAIL"))
    private void sitandlay$applyRenderStateOverrides(LivingEntity entity, LivingEntityRenderState state,
                                                     float partialTick, CallbackInfo ci) {
        // This runs for every living entity, players included; for players, AvatarRendererMixin
        // adds a second, later pass.
        ClientLayPoseHandler.applyRenderStateOverrides(entity, state);
    }

    /**
     * At the tail the renderer's own body turns are already on the stack, so the extra turn
     * follows them; the client test sees YP 180, ZP 90, YP 270 and then ZP 180 for layback, or XP
     * -90 for layleft.
     */
    @Inject(method = "setupRotations", at = @At("TAIL"))
    private void sitandlay$applyExtraRotation(LivingEntityRenderState state, PoseStack poseStack, float bodyRot,
                                              float scale, CallbackInfo ci) {
        ClientLayPoseHandler.applyExtraRotation(state, poseStack);
    }
}
