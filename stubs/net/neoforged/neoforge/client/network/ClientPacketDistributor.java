// Stand-in for NeoForge's ClientPacketDistributor.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Calls the server handler directly, with Main.serverPlayer as the sender, instead of
        // sending over a connection.
        PayloadRegistrar.TO_SERVER.get(payload.type()).accept(payload, () -> Main.serverPlayer);
        for (CustomPacketPayload other : payloads) {
            sendToServer(other);
        }
    }
}
