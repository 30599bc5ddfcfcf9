// Stand-in for Minecraft's ModelPart: its rotations in radians.
package net.minecraft.client.model.geom;

public class ModelPart {
    public float xRot;
}
