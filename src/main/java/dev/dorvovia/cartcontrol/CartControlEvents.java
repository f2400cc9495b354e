/*
 * Drives ridden minecarts from the player's movement keys on the server and hooks the command tree
 * into command registration. After each tick, a server-side minecart whose first passenger is a
 * player gets default settings attached if it has none. When the settings are enabled, the
 * driver's forward key raises horizontal speed along the current heading up to the per-tick cap,
 * and the backward key lowers it toward zero. Vertical velocity is left untouched in both cases.
 */
package dev.dorvovia.cartcontrol;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class CartControlEvents {
    /**
     * A horizontal speed at or below this counts as stopped, which also keeps the divisions by
     * horizontalSpeed away from zero.
     */
    private static final double STOP_EPSILON = 1.0E-6;

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CartControlCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractMinecart cart) || cart.level().isClientSide()) {
            return;
        }
        if (!(cart.getFirstPassenger() instanceof ServerPlayer driver)) {
            return;
        }
        // Attaching defaults here means the cart carries saved, synced settings from its first
        // driven tick onward.
        if (!cart.hasData(ModAttachments.CART_SETTINGS)) {
            cart.setData(ModAttachments.CART_SETTINGS, CartSettings.defaults());
        }
        CartSettings settings = cart.getData(ModAttachments.CART_SETTINGS);
        if (!settings.enabled()) {
            return;
        }
        applyDriverInput(cart, driver, settings);
    }

    private static void applyDriverInput(AbstractMinecart cart, ServerPlayer driver, CartSettings settings) {
        Input input = driver.getLastClientInput();
        boolean accelerating = input.forward();
        boolean braking = input.backward();
        // With both keys held or neither held, the vanilla motion is left unchanged.
        if (accelerating == braking) {
            return;
        }
        Vec3 movement = cart.getDeltaMovement();
        double horizontalSpeed = Math.hypot(movement.x, movement.z);
        if (accelerating) {
            // The defaults give a cap of 32/20 = 1.6 and a step of 4/400 = 0.01 blocks per tick,
            // so a speed of 0.5 becomes 0.51; a cart already above the cap is pulled down to it.
            double nextSpeed = Math.min(settings.maxSpeedPerTick(),
                    horizontalSpeed + settings.accelerationVelocityPerTick());
            // A near-stationary cart has no heading to normalise, so it starts off in the
            // direction the driver is facing.
            Vec3 direction = horizontalSpeed > STOP_EPSILON
                    ? new Vec3(movement.x / horizontalSpeed, 0.0, movement.z / horizontalSpeed)
                    : directionFromYaw(driver.getYRot());
            cart.setDeltaMovement(direction.x * nextSpeed, movement.y, direction.z * nextSpeed);
            return;
        }
        if (horizontalSpeed <= STOP_EPSILON) {
            cart.setDeltaMovement(0.0, movement.y, 0.0);
            return;
        }
        // The default braking removes 8/400 = 0.02 per tick, so 0.3 becomes 0.28 with a scale of
        // 0.933. Scaling both axes keeps the heading, and the result is floored at 0.
        double nextSpeed = Math.max(0.0, horizontalSpeed - settings.brakingVelocityPerTick());
        double scale = nextSpeed / horizontalSpeed;
        cart.setDeltaMovement(movement.x * scale, movement.y, movement.z * scale);
    }

    /**
     * Converts a yaw in degrees to a horizontal unit vector in Minecraft's convention: 0 faces +Z
     * and 90 faces -X.
     */
    private static Vec3 directionFromYaw(float yawDegrees) {
        double yaw = Math.toRadians(yawDegrees);
        return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
    }
}
