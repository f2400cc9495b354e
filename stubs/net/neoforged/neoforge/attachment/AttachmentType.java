// Stand-in for NeoForge's AttachmentType.
package net.neoforged.neoforge.attachment;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final MapCodec<T> serializer;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializer = builder.serializer;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public T createDefault() {
        return defaultValue.get();
    }

    public boolean isSerializable() {
        return serializer != null;
    }

    @SuppressWarnings("unchecked")
    public JsonObject write(Object value) {
        JsonObject json = new JsonObject();
        // Values are written to a JSON object here, whereas NeoForge saves attachments in NBT
        // data.
        serializer.encode((T) value, json);
        return json;
    }

    public T read(JsonObject json) {
        return serializer.decode(json);
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private MapCodec<T> serializer;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(MapCodec<T> codec) {
            this.serializer = codec;
            return this;
        }

        /** Server and client share one world here, so there is nothing to send. */
        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
