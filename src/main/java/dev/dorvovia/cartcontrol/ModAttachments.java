/*
 * Declares the cart_settings data attachment under the mod's namespace. Its default comes from
 * CartSettings.defaults; it is saved with CODEC and synced with STREAM_CODEC. CART_SETTINGS
 * resolves only once ATTACHMENT_TYPES has been registered on the mod bus.
 */
package dev.dorvovia.cartcontrol;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, CartControlMod.MOD_ID);

    public static final Supplier<AttachmentType<CartSettings>> CART_SETTINGS =
            ATTACHMENT_TYPES.register("cart_settings", () -> AttachmentType
                    .builder(CartSettings::defaults)
                    .serialize(CartSettings.CODEC)
                    .sync(CartSettings.STREAM_CODEC)
                    .build());

    private ModAttachments() {
    }
}
