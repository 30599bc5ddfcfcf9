// Stand-in for Minecraft's SlabBlock: its type and its collision height.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> TYPE = EnumProperty.create("type", SlabType.class);

    public SlabBlock() {
        super(true);
        registerDefault(TYPE, SlabType.BOTTOM);
    }

    /** A bottom slab fills the lower half of its block; a top or double one reaches its top. */
    @Override
    public VoxelShape getCollisionShape(BlockState state) {
        return state.getValue(TYPE) == SlabType.BOTTOM ? VoxelShape.BOTTOM_HALF : super.getCollisionShape(state);
    }
}
