// Stand-in for Minecraft's Axis.
package com.mojang.math;

public enum Axis {
    XP, YP, ZP
}
