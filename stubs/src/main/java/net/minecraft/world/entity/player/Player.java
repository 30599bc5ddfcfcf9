// Stand-in for Minecraft's Player: a name, a main hand and the player's sizes by pose.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Avatar {
    private static final EntityDimensions SHORT = new EntityDimensions(0.6F, 0.6F);
    private final String name;
    private ItemStack mainHand = ItemStack.EMPTY;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    /**
     * The off hand is ignored here, while Minecraft stores that stack in its off-hand slot.
     */
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        }
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return pose == Pose.SWIMMING || pose == Pose.SPIN_ATTACK ? SHORT : super.getDefaultDimensions(pose);
    }
}
