/*
 * Registers the /cartcontrol command tree and carries out its actions on the minecart that the
 * executing player is directly riding. Each action first finds that cart through riddenCart, which
 * fails with a command error when the source is not a player or the player's vehicle is not a
 * minecart. update and reset write a new CartSettings attachment to the cart, send their own
 * confirmation and then hand off to show, so the player sees the resulting values. show only
 * reads, and falls back to defaults when the cart has no settings yet.
 */
package dev.dorvovia.cartcontrol;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Locale;
import java.util.function.UnaryOperator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;

/** Commands that configure the minecart the player is riding. */
public final class CartControlCommands {
    /**
     * Error thrown by riddenCart; the type is built once, and create() produces a fresh exception
     * on each failure.
     */
    private static final SimpleCommandExceptionType NOT_RIDING_A_MINECART = new SimpleCommandExceptionType(
            Component.literal("設定するトロッコに乗った状態で実行してください。"));

    private CartControlCommands() {
    }

    /**
     * Bare /cartcontrol and /cartcontrol show both report settings. Brigadier bounds each set
     * subcommand's double argument from 0 up to the matching CartSettings maximum, so out-of-range
     * input is rejected while parsing, before update runs. The record constructor clamps again for
     * values that arrive through the codecs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("cartcontrol")
                .executes(context -> show(context.getSource()))
                .then(Commands.literal("show").executes(context -> show(context.getSource())))
                .then(Commands.literal("enable").executes(context -> update(
                        context.getSource(), settings -> settings.withEnabled(true),
                        "CartControlを有効にしました。")))
                .then(Commands.literal("disable").executes(context -> update(
                        context.getSource(), settings -> settings.withEnabled(false),
                        "CartControlを無効にしました。バニラ挙動に戻ります。")))
                .then(Commands.literal("reset").executes(context -> reset(context.getSource())))
                .then(Commands.literal("set")
                        .then(Commands.literal("maxspeed")
                                .then(Commands.argument("value", DoubleArgumentType.doubleArg(0,
                                        CartSettings.MAX_ALLOWED_SPEED))
                                        .executes(context -> update(context.getSource(),
                                                settings -> settings.withMaxSpeed(
                                                        DoubleArgumentType.getDouble(context, "value")),
                                        "最高速度を変更しました。"))))
                        .then(Commands.literal("acceleration")
                                .then(Commands.argument("value", DoubleArgumentType.doubleArg(0,
                                        CartSettings.MAX_ALLOWED_ACCELERATION))
                                        .executes(context -> update(context.getSource(),
                                                settings -> settings.withAcceleration(
                                                        DoubleArgumentType.getDouble(context, "value")),
                                        "加速度を変更しました。"))))
                        .then(Commands.literal("braking")
                                .then(Commands.argument("value", DoubleArgumentType.doubleArg(0,
                                        CartSettings.MAX_ALLOWED_BRAKING))
                                        .executes(context -> update(context.getSource(),
                                                settings -> settings.withBraking(
                                                        DoubleArgumentType.getDouble(context, "value")),
                                        "制動力を変更しました。"))))
                        .then(Commands.literal("resistance")
                                .then(Commands.argument("value", DoubleArgumentType.doubleArg(0,
                                        CartSettings.MAX_ALLOWED_RESISTANCE))
                                        .executes(context -> update(context.getSource(),
                                                settings -> settings.withResistance(
                                                        DoubleArgumentType.getDouble(context, "value")),
                                                "速度抵抗を変更しました。"))))));
    }

    /**
     * Reports the cart's enabled state, live horizontal speed and stored settings to the source,
     * and returns 1 as the Brigadier success count.
     */
    private static int show(CommandSourceStack source) throws CommandSyntaxException {
        AbstractMinecart cart = riddenCart(source);
        // Guarded with hasData so that a cart with no attachment is reported with the default
        // values.
        CartSettings settings = cart.hasData(ModAttachments.CART_SETTINGS)
                ? cart.getData(ModAttachments.CART_SETTINGS)
                : CartSettings.defaults();
        // Delta movement is in blocks per tick and a second is 20 ticks, so horizontal components
        // 0.3 and 0.4 give hypot 0.5 times 20, which is 10.00 block/s; vertical motion is ignored.
        double currentSpeed = Math.hypot(cart.getDeltaMovement().x, cart.getDeltaMovement().z) * 20.0;
        // Locale.ROOT keeps a dot as the decimal separator whatever the server locale is, and %%
        // prints a literal percent sign after the resistance.
        String message = String.format(Locale.ROOT,
                "CartControl [%s] 現在 %.2f block/s | 最高 %.2f block/s | 加速度 %.2f block/s² | 制動 %.2f block/s² | 抵抗 %.2f %%/s",
                settings.enabled() ? "有効" : "無効", currentSpeed, settings.maxSpeed(),
                settings.acceleration(), settings.braking(), settings.resistance());
        source.sendSuccess(() -> Component.literal(message), false);
        return 1;
    }

    /**
     * Applies updater to the cart's current settings, or to the defaults if none are attached,
     * stores the result, confirms with successMessage and then shows the new values. The with
     * methods return a new record instead of mutating, so the constructor's clamping runs again.
     */
    private static int update(CommandSourceStack source, UnaryOperator<CartSettings> updater,
                              String successMessage) throws CommandSyntaxException {
        AbstractMinecart cart = riddenCart(source);
        CartSettings oldSettings = cart.hasData(ModAttachments.CART_SETTINGS)
                ? cart.getData(ModAttachments.CART_SETTINGS)
                : CartSettings.defaults();
        CartSettings newSettings = updater.apply(oldSettings);
        // setData replaces the attachment, and that attachment is the copy that ModAttachments
        // saves and syncs.
        cart.setData(ModAttachments.CART_SETTINGS, newSettings);
        source.sendSuccess(() -> Component.literal(successMessage), false);
        return show(source);
    }

    /**
     * Overwrites any stored settings with the defaults instead of removing the attachment, then
     * shows them.
     */
    private static int reset(CommandSourceStack source) throws CommandSyntaxException {
        AbstractMinecart cart = riddenCart(source);
        cart.setData(ModAttachments.CART_SETTINGS, CartSettings.defaults());
        source.sendSuccess(() -> Component.literal("このトロッコの設定を初期値に戻しました。"), false);
        return show(source);
    }

    /**
     * Finds the minecart the executing player directly rides; getPlayerOrException throws its own
     * syntax error for non-player sources such as the console.
     */
    private static AbstractMinecart riddenCart(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Only the immediate vehicle counts, so a player riding anything other than a minecart is
        // rejected.
        if (player.getVehicle() instanceof AbstractMinecart cart) {
            return cart;
        }
        throw NOT_RIDING_A_MINECART.create();
    }
}
