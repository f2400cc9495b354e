/*
 * Checks CartSettings without starting the game: clamping to each range, conversion from
 * per-second to per-tick values, and round trips through the JSON and byte codecs.
 */
package dev.dorvovia.cartcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.jupiter.api.Test;

class CartSettingsTest {
    @Test
    void clampsToEachRangeAndTurnsNonFiniteIntoTheDefault() {
        assertEquals(new CartSettings(true, 0, 0, 0, 0), new CartSettings(true, -1, -0.5, -8, -100));
        assertEquals(new CartSettings(true, 512, 64, 128, 100), new CartSettings(true, 512.5, 65, 1e9, 101));
        // Non-finite values take the field's default instead of being clamped: positive infinity
        // gives acceleration 4, not 64.
        assertEquals(CartSettings.defaults(), new CartSettings(true, Double.NaN, Double.POSITIVE_INFINITY,
                Double.NEGATIVE_INFINITY, Double.NaN));
        assertEquals(0.0, CartSettings.defaults().withBraking(-3).braking());
    }

    @Test
    void convertsPerSecondValuesToPerTick() {
        CartSettings settings = CartSettings.defaults();
        assertEquals(1.6, settings.maxSpeedPerTick(), 1e-12);
        // Per-second values are divided by 20 ticks, and rates are divided once more: 32/20 = 1.6,
        // 4/20/20 = 0.01, 8/20/20 = 0.02.
        assertEquals(0.01, settings.accelerationVelocityPerTick(), 1e-12);
        assertEquals(0.02, settings.brakingVelocityPerTick(), 1e-12);
        // 6 %/s keeps 94% per second, so the per-tick factor raised to the 20th power gives 0.94.
        assertEquals(0.94, Math.pow(settings.resistanceRetentionPerTick(), 20), 1e-12);
        assertEquals(1.0, settings.withResistance(0).resistanceRetentionPerTick());
        assertEquals(0.0, settings.withResistance(100).resistanceRetentionPerTick());
    }

    @Test
    void codecLoadsMissingKeysAsDefaults() {
        assertEquals(CartSettings.defaults().withEnabled(false).withBraking(2.5), CartSettings.CODEC.decode(
                JsonParser.parseString("{\"enabled\":false,\"braking\":2.5}").getAsJsonObject()));
    }

    @Test
    void streamCodecKeepsEachFieldThroughAWriteAndARead() {
        // Every field holds a different value, so two swapped fields would fail the comparison.
        CartSettings settings = new CartSettings(false, 1, 2, 3, 4);
        ByteBuf buffer = Unpooled.buffer();
        CartSettings.STREAM_CODEC.encode(buffer, settings);
        assertEquals(settings, CartSettings.STREAM_CODEC.decode(buffer));
    }
}
