// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

public record Codec<A>(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
    public static final Codec<Boolean> BOOL = new Codec<>(JsonPrimitive::new, JsonElement::getAsBoolean);
    public static final Codec<Double> DOUBLE = new Codec<>(JsonPrimitive::new, JsonElement::getAsDouble);

    public MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // Always writes the field; DataFixerUpper omits values equal to the default.
        return new MapCodec<>((value, json) -> json.add(name, encoder.apply(value)),
                json -> json.has(name) ? decoder.apply(json.get(name)) : defaultValue);
    }
}
