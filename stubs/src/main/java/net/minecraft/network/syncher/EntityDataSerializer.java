// Stand-in for Minecraft's EntityDataSerializer: values cross to the client as they are.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
