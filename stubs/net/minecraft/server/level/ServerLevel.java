// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel {
    public final List<Entity> entities = new ArrayList<>();
    public BlockState rail = new BlockState(new Block(), false);
    public boolean water;

    public boolean isClientSide() {
        return false;
    }
}
