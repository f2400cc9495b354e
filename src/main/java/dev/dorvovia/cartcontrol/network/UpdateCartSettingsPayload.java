/*
 * Carries a minecart's entity id and new settings from client to server, where handle checks that
 * the sender is riding that exact cart before attaching the settings and reporting the outcome
 * above the hotbar.
 */
package dev.dorvovia.cartcontrol.network;

import dev.dorvovia.cartcontrol.CartSettings;
import dev.dorvovia.cartcontrol.ModAttachments;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server payload that sends updated settings for the minecart
 * the player is riding.
 */
public record UpdateCartSettingsPayload(int cartEntityId, CartSettings settings) implements CustomPacketPayload {

    public static final Type<UpdateCartSettingsPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("cartcontrol", "update_cart_settings"));

    /**
     * Writes the entity id as a variable-length int and then the settings with their own codec;
     * decoding reads them in the same order and rebuilds the record through its constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateCartSettingsPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    UpdateCartSettingsPayload::cartEntityId,
                    CartSettings.STREAM_CODEC,
                    UpdateCartSettingsPayload::settings,
                    UpdateCartSettingsPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Stores the new settings on the cart if the sender is riding the cart
     * named in the payload, and tells the player the outcome.
     */
    public static void handle(UpdateCartSettingsPayload payload, IPayloadContext context) {
        // Does nothing unless the sender is a server-side player.
        if (!(context.player() instanceof ServerPlayer player)) return;

        // Rejects the request if the player rides nothing, rides a non-minecart, or rides a cart
        // with a different id, e.g. payload id 42 while riding cart 17.
        if (!(player.getVehicle() instanceof AbstractMinecart cart)
                || cart.getId() != payload.cartEntityId()) {
            player.sendSystemMessage(Component.translatable("message.cartcontrol.not_riding"), true);
            return;
        }

        // Replaces any settings already attached to this cart.
        cart.setData(ModAttachments.CART_SETTINGS, payload.settings());

        player.sendSystemMessage(Component.translatable("message.cartcontrol.saved"), true);
    }
}
