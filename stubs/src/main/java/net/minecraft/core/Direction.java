// Stand-in for Minecraft's Direction.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    public enum Axis { X, Y, Z }

    private static final Direction[] BY_2D_DATA = {SOUTH, WEST, NORTH, EAST};

    /** South at yaw 0, west at 90, north at 180, east at 270. */
    public static Direction fromYRot(double yRot) {
        return BY_2D_DATA[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }
}
