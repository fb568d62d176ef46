// Stand-in for Minecraft's HumanoidArm (the real game is not available here).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
