// Stand-in for Minecraft's PoseStack: keeps the rotations applied to it, in order, to be read.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

public class PoseStack {
    private final List<String> rotations = new ArrayList<>();

    public void rotateDegrees(Axis axis, float degrees) {
        rotations.add(axis + " " + degrees);
    }

    public List<String> rotations() {
        return rotations;
    }
}
