// Stand-in for Minecraft's Input.
package net.minecraft.world.entity.player;

public record Input(boolean forward, boolean backward) {
}
