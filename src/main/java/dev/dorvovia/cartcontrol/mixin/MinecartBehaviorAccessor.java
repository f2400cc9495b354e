/*
 * Exposes the minecart field of MinecartBehavior so behavior mixins can reach the cart they move.
 */
package dev.dorvovia.cartcontrol.mixin;

import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.entity.vehicle.minecart.MinecartBehavior;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MinecartBehavior.class)
public interface MinecartBehaviorAccessor {
    @Accessor("minecart")
    AbstractMinecart cartcontrol$getMinecart();
}
