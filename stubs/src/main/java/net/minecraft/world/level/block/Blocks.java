// Stand-in for Minecraft's Blocks: the few the stand-in world needs.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Holds only these five blocks; the game's class registers every vanilla block.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(false));
    public static final Block STONE = register("stone", new Block(true));
    public static final Block SHORT_GRASS = register("short_grass", new Block(false));
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock());
    public static final Block OAK_SLAB = register("oak_slab", new SlabBlock());

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.parse(name), block);
    }
}
