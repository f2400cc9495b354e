/*
 * Hooks two minecart methods so carts whose settings attachment is enabled use their own limits:
 * the maximum speed comes from the settings, and the per-tick horizontal slowdown uses the
 * settings' retention factor. Both injections run at method entry. Returning without setting a
 * value lets the vanilla code run unchanged, while setting one cancels it and returns that value.
 */
package dev.dorvovia.cartcontrol.mixin;

import dev.dorvovia.cartcontrol.CartSettings;
import dev.dorvovia.cartcontrol.ModAttachments;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractMinecart.class)
public abstract class AbstractMinecartMixin {
    @Inject(method = "getMaxSpeed", at = @At("HEAD"), cancellable = true)
    private void cartcontrol$useIndividualMaxSpeed(ServerLevel level, CallbackInfoReturnable<Double> callback) {
        final AbstractMinecart cart = (AbstractMinecart) (Object) this;
        if (!cart.hasData(ModAttachments.CART_SETTINGS)) {
            return;
        }
        final CartSettings settings = cart.getData(ModAttachments.CART_SETTINGS);
        if (settings.enabled()) {
            // Cancels vanilla's speed limit for this call and returns the cart's own per-tick
            // value instead.
            callback.setReturnValue(settings.maxSpeedPerTick());
        }
    }

    @Inject(method = "applyNaturalSlowdown", at = @At("HEAD"), cancellable = true)
    private void cartcontrol$useIndividualResistance(Vec3 movement, CallbackInfoReturnable<Vec3> callback) {
        final AbstractMinecart cart = (AbstractMinecart) (Object) this;
        if (!cart.hasData(ModAttachments.CART_SETTINGS)) {
            return;
        }
        final CartSettings settings = cart.getData(ModAttachments.CART_SETTINGS);
        if (!settings.enabled()) {
            return;
        }

        // The factor multiplies velocity each tick, so a value below 1 slows the cart and 1 keeps
        // its speed.
        double factor = settings.resistanceRetentionPerTick();
        if (cart.isInWater()) {
            // Extra slowdown while in water.
            factor *= 0.95D;
        }
        // Only x and z are scaled, and vertical motion passes through unchanged.
        callback.setReturnValue(new Vec3(movement.x * factor, movement.y, movement.z * factor));
    }
}
