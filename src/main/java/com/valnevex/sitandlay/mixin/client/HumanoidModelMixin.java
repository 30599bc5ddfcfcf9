/*
 * Client mixin that hands the model's head part and the render state to ClientLayPoseHandler once
 * HumanoidModel.setupAnim has finished.
 */
package com.valnevex.sitandlay.mixin.client;

import com.valnevex.sitandlay.client.ClientLayPoseHandler;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After {@code HumanoidModel.setupAnim()} has run, lets {@link ClientLayPoseHandler}
 * restore the head pitch for the spin pose.
 */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin {

    /**
     * Shadow bound to the model instance's own head field, so changes made through it act on the
     * rendered part.
     */
    @Shadow
    public ModelPart head;

    /**
     * TAIL runs after vanilla setupAnim has written the head rotations, so the handler's changes
     * are not overwritten by it.
     */
    @Inject(method = "setupAnim", at = @At("TAIL"))
    private void sitandlay$restoreHeadPitchForSpin(HumanoidRenderState state, CallbackInfo ci) {
        ClientLayPoseHandler.restoreHeadPitchForSpin(state, head);
    }
}
