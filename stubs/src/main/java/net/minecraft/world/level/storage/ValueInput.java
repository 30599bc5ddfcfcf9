// Stand-in for Minecraft's ValueInput: saved data being read.
package net.minecraft.world.level.storage;

public interface ValueInput {
}
