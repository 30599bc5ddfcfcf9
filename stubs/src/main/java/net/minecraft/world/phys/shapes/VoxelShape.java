// Stand-in for Minecraft's VoxelShape: nothing, or a box as wide as a block from its base up to a height.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(0.0);
    public static final VoxelShape BLOCK = new VoxelShape(1.0);
    public static final VoxelShape BOTTOM_HALF = new VoxelShape(0.5);
    private final double height;

    private VoxelShape(double height) {
        this.height = height;
    }

    public boolean isEmpty() {
        return height == 0.0;
    }

    public double max(Direction.Axis axis) {
        return axis == Direction.Axis.Y ? height : 1.0;
    }
}
