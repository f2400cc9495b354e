/*
 * Mod entry point: the constructor registers the attachment types and the payload handlers on the
 * mod bus. It also registers an instance of CartControlEvents on the game event bus, because that
 * class's handlers are instance methods.
 */
package dev.dorvovia.cartcontrol;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(CartControlMod.MOD_ID)
public final class CartControlMod {
    public static final String MOD_ID = "cartcontrol";

    public CartControlMod(IEventBus modBus, ModContainer modContainer) {
        ModAttachments.ATTACHMENT_TYPES.register(modBus);
        modBus.addListener(CartControlNetworking::register);
        NeoForge.EVENT_BUS.register(new CartControlEvents());
    }
}
