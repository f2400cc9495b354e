/*
 * Static helpers the mixins call to decide whether a minecart's custom settings take effect and
 * whether a block state is a powered rail. A cart counts as enabled only when it carries the
 * settings attachment and its enabled flag is set.
 */
package dev.dorvovia.cartcontrol.internal;

import dev.dorvovia.cartcontrol.ModAttachments;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class CartControlMixinSupport {
    private CartControlMixinSupport() {
    }

    public static boolean isEnabled(AbstractMinecart cart) {
        // hasData is checked first, so a cart without the attachment reads as disabled.
        return cart.hasData(ModAttachments.CART_SETTINGS)
                && cart.getData(ModAttachments.CART_SETTINGS).enabled();
    }

    /**
     * Powered-rail boost and braking are skipped for player-ridden carts with enabled settings.
     */
    public static boolean shouldIgnorePoweredRail(AbstractMinecart cart) {
        return isEnabled(cart) && cart.getFirstPassenger() instanceof Player;
    }

    public static boolean isPoweredRail(BlockState state) {
        // A PoweredRailBlock that reports itself as an activator rail is excluded, so only powered
        // rails match.
        return state.getBlock() instanceof PoweredRailBlock poweredRail && !poweredRail.isActivatorRail();
    }
}
