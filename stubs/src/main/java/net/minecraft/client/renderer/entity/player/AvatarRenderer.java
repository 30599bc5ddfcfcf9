// Stand-in for Minecraft's player renderer: adds the humanoid fields and poses the model.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer extends LivingEntityRenderer<Avatar, AvatarRenderState> {
    private final HumanoidModel model = new HumanoidModel();

    public AvatarRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public HumanoidModel getModel() {
        return model;
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(Avatar entity, AvatarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isPassenger = entity.isPassenger();
    }

    @Override
    public void render(AvatarRenderState state, PoseStack poseStack) {
        super.render(state, poseStack);
        // Unlike Minecraft, which draws the model after posing it, nothing is drawn here.
        model.setupAnim(state);
    }
}
