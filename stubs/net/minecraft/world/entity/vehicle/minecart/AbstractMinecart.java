// Stand-in for Minecraft's AbstractMinecart.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class AbstractMinecart extends Entity {
    private final MinecartBehavior behavior = new NewMinecartBehavior(this);

    public AbstractMinecart(ServerLevel level) {
        super(level);
    }

    @Override
    public void tick() {
        behavior.tick();
    }

    /** Blocks per tick. */
    public double getMaxSpeed(ServerLevel level) {
        return 0.4;
    }

    public Vec3 applyNaturalSlowdown(Vec3 movement) {
        return new Vec3(movement.x * 0.98, movement.y, movement.z * 0.98);
    }
}
