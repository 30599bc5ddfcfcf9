// Stand-in for Minecraft's StairBlock: its half.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class StairBlock extends Block {
    public static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.class);

    public StairBlock() {
        // Full-block collision, unlike Minecraft's stepped stairs.
        super(true);
        registerDefault(HALF, Half.BOTTOM);
    }
}
