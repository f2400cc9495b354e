/*
 * Lets player-ridden carts with enabled settings cross powered rails without vanilla's boost or
 * halt changing their speed. Both injections run first in their methods. When the shared check
 * holds, they return the incoming movement unchanged and cancel the vanilla calculation, and
 * otherwise vanilla runs as usual.
 */
package dev.dorvovia.cartcontrol.mixin;

import dev.dorvovia.cartcontrol.internal.CartControlMixinSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.entity.vehicle.minecart.NewMinecartBehavior;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NewMinecartBehavior.class)
public abstract class NewMinecartBehaviorMixin {
    @Inject(method = "calculateHaltTrackSpeed", at = @At("HEAD"), cancellable = true)
    private void cartcontrol$disableUnpoweredRailBraking(Vec3 movement, BlockState state, CallbackInfoReturnable<Vec3> callback) {
        // Returning the input movement makes the rail leave the cart's speed as it was.
        if (cartcontrol$shouldIgnorePoweredRail(state)) {
            callback.setReturnValue(movement);
        }
    }

    @Inject(method = "calculateBoostTrackSpeed", at = @At("HEAD"), cancellable = true)
    private void cartcontrol$disablePoweredRailAcceleration(Vec3 movement, BlockPos railPos, BlockState state, CallbackInfoReturnable<Vec3> callback) {
        if (cartcontrol$shouldIgnorePoweredRail(state)) {
            callback.setReturnValue(movement);
        }
    }

    private boolean cartcontrol$shouldIgnorePoweredRail(BlockState state) {
        // The cast works because the accessor mixin is applied to MinecartBehavior, which this
        // class extends.
        final AbstractMinecart cart = ((MinecartBehaviorAccessor) this).cartcontrol$getMinecart();
        // The cart check runs before the block check, and both must hold for vanilla to be
        // skipped.
        return CartControlMixinSupport.shouldIgnorePoweredRail(cart)
                && CartControlMixinSupport.isPoweredRail(state);
    }
}
