// Stand-in for Minecraft's SlabBlock: its type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> TYPE = EnumProperty.create("type", SlabType.class);

    public SlabBlock() {
        super(true);
        registerDefault(TYPE, SlabType.BOTTOM);
    }
}
