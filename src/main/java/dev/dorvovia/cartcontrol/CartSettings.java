/*
 * Immutable per-minecart driving settings, stored in user units and converted to per-tick values
 * on demand. The compact constructor clamps each numeric field between 0 and its MAX_ALLOWED
 * constant and replaces non-finite values with the default. CODEC, STREAM_CODEC, defaults and
 * every with method all build through that constructor, so decoded and command-supplied values
 * stay in range. CODEC fills any missing saved field with its default.
 */
package dev.dorvovia.cartcontrol;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Settings for one minecart.
 *
 * <p>Speeds are expressed in blocks per second. Acceleration and braking are
 * velocity changes in blocks per second every second. Resistance is the
 * percentage of speed lost during one second. The values are converted to
 * per-tick units by the accessor methods below.</p>
 */
public record CartSettings(
        boolean enabled,
        double maxSpeed,
        double acceleration,
        double braking,
        double resistance) {
    /**
     * These defaults are used for absent codec fields, for non-finite inputs and by reset.
     */
    public static final boolean DEFAULT_ENABLED = true;
    public static final double DEFAULT_MAX_SPEED = 32.0;
    public static final double DEFAULT_ACCELERATION = 4.0;
    public static final double DEFAULT_BRAKING = 8.0;
    public static final double DEFAULT_RESISTANCE = 6.0;

    /**
     * Upper bounds shared by the command argument ranges and the constructor clamp; every lower
     * bound is 0.
     */
    public static final double MAX_ALLOWED_SPEED = 512.0;
    public static final double MAX_ALLOWED_ACCELERATION = 64.0;
    public static final double MAX_ALLOWED_BRAKING = 128.0;
    public static final double MAX_ALLOWED_RESISTANCE = 100.0;

    /**
     * Every field is optional, so saved data that lacks a key decodes with that key's default
     * instead of failing.
     */
    public static final MapCodec<CartSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("enabled", DEFAULT_ENABLED).forGetter(CartSettings::enabled),
            Codec.DOUBLE.optionalFieldOf("max_speed", DEFAULT_MAX_SPEED).forGetter(CartSettings::maxSpeed),
            Codec.DOUBLE.optionalFieldOf("acceleration", DEFAULT_ACCELERATION).forGetter(CartSettings::acceleration),
            Codec.DOUBLE.optionalFieldOf("braking", DEFAULT_BRAKING).forGetter(CartSettings::braking),
            Codec.DOUBLE.optionalFieldOf("resistance", DEFAULT_RESISTANCE).forGetter(CartSettings::resistance)
    ).apply(instance, CartSettings::new));

    /**
     * Encodes enabled, then the four doubles in this order; the decoder reads them in the same
     * order and builds through the clamping constructor.
     */
    public static final StreamCodec<ByteBuf, CartSettings> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, CartSettings::enabled,
            ByteBufCodecs.DOUBLE, CartSettings::maxSpeed,
            ByteBufCodecs.DOUBLE, CartSettings::acceleration,
            ByteBufCodecs.DOUBLE, CartSettings::braking,
            ByteBufCodecs.DOUBLE, CartSettings::resistance,
            CartSettings::new);

    /**
     * For example, maxSpeed 600 becomes 512, -3 becomes 0, and NaN or infinity becomes 32; enabled
     * needs no check.
     */
    public CartSettings {
        maxSpeed = clampFinite(maxSpeed, 0.0, MAX_ALLOWED_SPEED, DEFAULT_MAX_SPEED);
        acceleration = clampFinite(acceleration, 0.0, MAX_ALLOWED_ACCELERATION, DEFAULT_ACCELERATION);
        braking = clampFinite(braking, 0.0, MAX_ALLOWED_BRAKING, DEFAULT_BRAKING);
        resistance = clampFinite(resistance, 0.0, MAX_ALLOWED_RESISTANCE, DEFAULT_RESISTANCE);
    }

    public static CartSettings defaults() {
        return new CartSettings(DEFAULT_ENABLED, DEFAULT_MAX_SPEED, DEFAULT_ACCELERATION,
                DEFAULT_BRAKING, DEFAULT_RESISTANCE);
    }

    /**
     * Converts blocks per second to blocks per tick: 32 / 20 = 1.6.
     */
    public double maxSpeedPerTick() {
        return maxSpeed / 20.0;
    }

    /**
     * Divides by 20 once to get the velocity change per tick and again to turn blocks per second
     * into blocks per tick: 4 / 400 = 0.01.
     */
    public double accelerationVelocityPerTick() {
        return acceleration / 400.0;
    }

    public double brakingVelocityPerTick() {
        return braking / 400.0;
    }

    /** Per-tick factor that, applied over 20 ticks, keeps the per-second share of speed. */
    public double resistanceRetentionPerTick() {
        // For example, resistance 6 keeps 0.94 per second, so the tick factor is 0.94^(1/20) ≈
        // 0.9969; resistance 100 gives 0, and the max keeps the base from going negative.
        double retainedPerSecond = 1.0 - (resistance / 100.0);
        return Math.pow(Math.max(0.0, retainedPerSecond), 1.0 / 20.0);
    }

    /**
     * Each with method copies the other fields into a new record, so the changed value passes
     * through the clamp again.
     */
    public CartSettings withEnabled(boolean value) {
        return new CartSettings(value, maxSpeed, acceleration, braking, resistance);
    }

    public CartSettings withMaxSpeed(double value) {
        return new CartSettings(enabled, value, acceleration, braking, resistance);
    }

    public CartSettings withAcceleration(double value) {
        return new CartSettings(enabled, maxSpeed, value, braking, resistance);
    }

    public CartSettings withBraking(double value) {
        return new CartSettings(enabled, maxSpeed, acceleration, value, resistance);
    }

    public CartSettings withResistance(double value) {
        return new CartSettings(enabled, maxSpeed, acceleration, braking, value);
    }

    private static double clampFinite(double value, double min, double max, double fallback) {
        // NaN and infinities fall back instead of being clamped, because Math.min and Math.max
        // would pass NaN through.
        if (!Double.isFinite(value)) {
            return fallback;
        }
        return Math.max(min, Math.min(max, value));
    }
}
