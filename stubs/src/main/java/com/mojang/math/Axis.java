// Stand-in for Minecraft's Axis.
package com.mojang.math;

public enum Axis {
    XN, XP, YN, YP, ZN, ZP
}
