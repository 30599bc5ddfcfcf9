// Stand-in for Minecraft's ValueOutput: data being saved.
package net.minecraft.world.level.storage;

public interface ValueOutput {
}
