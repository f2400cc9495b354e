/*
 * Adds a client-side key binding, G by default, that opens the cart settings screen for the
 * minecart the local player is riding. The constructor registers the mapping on the mod event bus
 * and subscribes the instance to the game event bus, where the end-of-tick handler polls the key.
 * The screen is seeded from the cart's settings attachment when one is present, and from defaults
 * otherwise.
 */
package dev.dorvovia.cartcontrol.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.dorvovia.cartcontrol.CartSettings;
import dev.dorvovia.cartcontrol.ModAttachments;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "cartcontrol", dist = Dist.CLIENT)
public final class CartControlClient {
    private static final KeyMapping OPEN_SETTINGS = new KeyMapping(
            "key.cartcontrol.open_settings",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_G,
            KeyMapping.Category.MISC
    );

    public CartControlClient(IEventBus modBus) {
        // Key mappings are registered through the mod bus event, while the tick handler is found
        // on the game bus through register(this), which picks up the annotated instance method.
        modBus.addListener(this::registerKeyMappings);
        NeoForge.EVENT_BUS.register(this);
    }

    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_SETTINGS);
    }

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        // Every queued press is drained each tick, so presses made while a screen is open or with
        // no player are dropped rather than replayed later.
        while (OPEN_SETTINGS.consumeClick()) {
            final Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.screen != null || minecraft.player == null) {
                continue;
            }
            if (minecraft.player.getVehicle() instanceof AbstractMinecart cart) {
                final CartSettings settings = cart.hasData(ModAttachments.CART_SETTINGS)
                        ? cart.getData(ModAttachments.CART_SETTINGS)
                        : CartSettings.defaults();
                // The cart's entity id is passed so the saved values can be sent back for this
                // specific cart.
                minecraft.setScreen(new CartControlScreen(cart.getId(), settings));
            } else {
                minecraft.player.sendOverlayMessage(Component.translatable("message.cartcontrol.not_riding"));
            }
        }
    }
}
