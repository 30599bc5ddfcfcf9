/*
 * Hooks the tail of the player renderer's extractRenderState and passes the player and its state
 * to ClientLayPoseHandler.applyLateRenderStateOverrides. The state has been filled by then, so
 * these overrides are the last write to it for the frame.
 */
package com.valnevex.sitandlay.mixin.client;

import com.valnevex.sitandlay.client.ClientLayPoseHandler;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the late overrides after the player renderer has set the humanoid fields, which would
 * otherwise put the riding flag back.
 */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;"
            + "Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V", at = @At("TAIL"))
    private void sitandlay$applyLateRenderStateOverrides(Avatar entity, AvatarRenderState state, float partialTick,
                                                         CallbackInfo ci) {
        // partialTick is not passed on, so the handler works from the entity and the state alone;
        // the client tests see the result as passenger false for a player riding a lay vehicle.
        ClientLayPoseHandler.applyLateRenderStateOverrides(entity, state);
    }
}
