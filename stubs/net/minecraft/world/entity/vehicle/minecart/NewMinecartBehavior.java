// Stand-in for Minecraft's NewMinecartBehavior.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class NewMinecartBehavior extends MinecartBehavior {
    private static final double BOOST_PER_TICK = 0.06;

    public NewMinecartBehavior(AbstractMinecart minecart) {
        super(minecart);
    }

    @Override
    public void tick() {
        ServerLevel level = minecart.level();
        BlockState state = level.rail;
        Vec3 movement = minecart.getDeltaMovement();
        movement = calculateHaltTrackSpeed(movement, state);
        movement = calculateBoostTrackSpeed(movement, minecart.blockPosition(), state);
        movement = minecart.applyNaturalSlowdown(movement);
        double speed = movement.horizontalDistance();
        double cap = minecart.getMaxSpeed(level);
        if (speed > cap) {
            movement = new Vec3(movement.x / speed * cap, movement.y, movement.z / speed * cap);
        }
        minecart.setDeltaMovement(movement);
        minecart.move(movement);
    }

    /** An unpowered powered rail halves the speed. */
    private Vec3 calculateHaltTrackSpeed(Vec3 movement, BlockState state) {
        if (isPoweredRail(state) && !state.powered()) {
            return new Vec3(movement.x * 0.5, movement.y, movement.z * 0.5);
        }
        return movement;
    }

    /** A powered rail adds speed along the motion. */
    private Vec3 calculateBoostTrackSpeed(Vec3 movement, BlockPos pos, BlockState state) {
        double speed = movement.horizontalDistance();
        if (!isPoweredRail(state) || !state.powered() || speed == 0.0) {
            return movement;
        }
        return movement.add(new Vec3(movement.x / speed * BOOST_PER_TICK, 0.0, movement.z / speed * BOOST_PER_TICK));
    }

    private static boolean isPoweredRail(BlockState state) {
        return state.getBlock() instanceof PoweredRailBlock rail && !rail.isActivatorRail();
    }
}
