/*
 * Registers one client-to-server payload, UpdateCartSettingsPayload, with its stream codec and
 * handler when NeoForge collects payload handlers.
 */
package dev.dorvovia.cartcontrol;

import dev.dorvovia.cartcontrol.network.UpdateCartSettingsPayload;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class CartControlNetworking {
    private CartControlNetworking() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar tags the payloads it registers with the version string "1".
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(UpdateCartSettingsPayload.TYPE,
                UpdateCartSettingsPayload.STREAM_CODEC, UpdateCartSettingsPayload::handle);
    }
}
