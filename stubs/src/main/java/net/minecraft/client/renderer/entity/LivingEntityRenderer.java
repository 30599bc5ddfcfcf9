// Stand-in for Minecraft's LivingEntityRenderer: pose fields and the body rotations.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState>
        extends EntityRenderer<T, S> {
    protected LivingEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Minecraft uses the interpolated body yaw, while this stub copies the entity's current
        // yaw and ignores the partial tick.
        state.bodyRot = entity.getYRot();
        state.xRot = entity.getXRot();
        state.pose = entity.getPose();
        // Only a bed gives a sleeper an orientation; the stand-in world has none.
        state.bedOrientation = null;
        state.isAutoSpinAttack = entity.isAutoSpinAttack();
    }

    protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float scale) {
        if (state.pose != Pose.SLEEPING) {
            poseStack.rotateDegrees(Axis.YP, 180.0F - bodyRot);
        }
        if (state.isAutoSpinAttack) {
            // Minecraft also spins the body about Y by the age in ticks here, and this stub leaves
            // that out.
            poseStack.rotateDegrees(Axis.XP, -90.0F - state.xRot);
        } else if (state.pose == Pose.SLEEPING) {
            Direction direction = state.bedOrientation;
            poseStack.rotateDegrees(Axis.YP, direction != null ? sleepDirectionToRotation(direction) : bodyRot);
            poseStack.rotateDegrees(Axis.ZP, 90.0F);
            poseStack.rotateDegrees(Axis.YP, 270.0F);
        }
    }

    private static float sleepDirectionToRotation(Direction direction) {
        return switch (direction) {
            case SOUTH -> 90.0F;
            case NORTH -> 270.0F;
            case EAST -> 180.0F;
            default -> 0.0F;
        };
    }

    @Override
    public void render(S state, PoseStack poseStack) {
        setupRotations(state, poseStack, state.bodyRot, 1.0F);
    }
}
