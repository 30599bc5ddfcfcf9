// Stand-in for Minecraft's HumanoidModel: the head follows the state's pitch.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel {
    public ModelPart head = new ModelPart();

    public void setupAnim(HumanoidRenderState state) {
        head.xRot = state.xRot * ((float) Math.PI / 180.0F);
    }
}
