// Stand-in for NeoForge's NeoForgeRegistries.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {
    /**
     * A plain mutable map here, not NeoForge's frozen registry.
     */
    public static final Map<Identifier, AttachmentType<?>> ATTACHMENT_TYPES = new LinkedHashMap<>();

    private NeoForgeRegistries() {
    }
}
