// Stand-in for Minecraft's LivingEntityRenderState.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float xRot;
    public Pose pose = Pose.STANDING;
    public Direction bedOrientation;
    public boolean isAutoSpinAttack;
}
