// Stand-in for Minecraft's Frustum: everything is in view.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
