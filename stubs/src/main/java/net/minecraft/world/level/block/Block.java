// Stand-in for Minecraft's Block: its collision shape, and the default value of each property.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final boolean hasCollision;
    private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();

    public Block(boolean hasCollision) {
        this.hasCollision = hasCollision;
    }

    protected <T extends Comparable<T>> void registerDefault(Property<T> property, T value) {
        defaults.put(property, value);
    }

    /** A full block, or nothing for a block without collision. */
    public VoxelShape getCollisionShape(BlockState state) {
        return hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this, defaults);
    }

    public Property<?> getProperty(String name) {
        for (Property<?> property : defaults.keySet()) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }
}
