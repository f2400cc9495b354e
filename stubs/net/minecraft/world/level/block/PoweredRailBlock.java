// Stand-in for Minecraft's PoweredRailBlock.
package net.minecraft.world.level.block;

public class PoweredRailBlock extends Block {
    private final boolean activator;

    public PoweredRailBlock(boolean activator) {
        this.activator = activator;
    }

    public boolean isActivatorRail() {
        return activator;
    }
}
