/*
 * Shows an editable form for one minecart's settings and sends the result to the server. init lays
 * out an enable toggle, four numeric fields, max-speed presets, a status line and Save, Reset and
 * Cancel buttons. Edits stay in the widgets and the enabled flag until Save. save reads each field
 * through readInRange, then either sends one update payload and closes, or shows an error and
 * keeps the screen open. The input filter, parser and formatter keep field text to plain digits
 * with at most one decimal point.
 */
package dev.dorvovia.cartcontrol.client;

import dev.dorvovia.cartcontrol.CartSettings;
import dev.dorvovia.cartcontrol.network.UpdateCartSettingsPayload;

import java.math.BigDecimal;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class CartControlScreen extends Screen {
    private static final int PANEL_WIDTH = 326;
    private static final int ROW_HEIGHT = 24;
    private static final int FIELD_WIDTH = 142;

    private final int cartEntityId;
    private final CartSettings initialSettings;

    /**
     * Working copy of the toggle, while initialSettings keeps the values the screen opened with
     * and is only read when building the fields.
     */
    private boolean enabled;
    private Button enabledButton;
    private EditBox maxSpeedBox;
    private EditBox accelerationBox;
    private EditBox brakingBox;
    private EditBox resistanceBox;
    private StringWidget statusLabel;

    public CartControlScreen(int cartEntityId, CartSettings settings) {
        super(Component.translatable("screen.cartcontrol.title"));
        this.cartEntityId = cartEntityId;
        this.initialSettings = settings;
        this.enabled = settings.enabled();
    }

    @Override
    protected void init() {
        // Centres the 326-wide panel horizontally and centres the top on a 250-high block, clamped
        // to 12. For example, a 200-high window gives (200 - 250) / 2 = -25, so the panel starts
        // at y 12.
        final int left = (this.width - PANEL_WIDTH) / 2;
        final int top = Math.max(12, (this.height - 250) / 2);
        final int labelWidth = 172;
        // Fields start 12 pixels right of the 172-wide labels, which leaves 326 - 184 = 142, equal
        // to FIELD_WIDTH, so each field ends flush with the panel edge.
        final int fieldX = left + labelWidth + 12;

        this.addRenderableWidget(new StringWidget(left, top, PANEL_WIDTH, 20, this.title, this.font));

        // The lambda reads enabledButton, which this statement assigns before any click can fire.
        // Flipping changes only the local flag, and nothing is sent until Save.
        this.enabledButton = this.addRenderableWidget(Button.builder(this.enabledMessage(), button -> {
            this.enabled = !this.enabled;
            this.enabledButton.setMessage(this.enabledMessage());
        }).bounds(left, top + 26, PANEL_WIDTH, 20).build());

        int y = top + 54;
        // Each label shows the allowed maximum, formatted the same way as the field values.
        this.maxSpeedBox = addNumberRow(left, fieldX, y, labelWidth,
                Component.translatable("screen.cartcontrol.max_speed", format(CartSettings.MAX_ALLOWED_SPEED)),
                this.initialSettings.maxSpeed(), Component.translatable("screen.cartcontrol.hint.max_speed"));
        y += ROW_HEIGHT;
        this.accelerationBox = addNumberRow(left, fieldX, y, labelWidth,
                Component.translatable("screen.cartcontrol.acceleration", format(CartSettings.MAX_ALLOWED_ACCELERATION)),
                this.initialSettings.acceleration(), Component.translatable("screen.cartcontrol.hint.acceleration"));
        y += ROW_HEIGHT;
        this.brakingBox = addNumberRow(left, fieldX, y, labelWidth,
                Component.translatable("screen.cartcontrol.braking", format(CartSettings.MAX_ALLOWED_BRAKING)),
                this.initialSettings.braking(), Component.translatable("screen.cartcontrol.hint.braking"));
        y += ROW_HEIGHT;
        this.resistanceBox = addNumberRow(left, fieldX, y, labelWidth,
                Component.translatable("screen.cartcontrol.resistance", format(CartSettings.MAX_ALLOWED_RESISTANCE)),
                this.initialSettings.resistance(), Component.translatable("screen.cartcontrol.hint.resistance"));
        y += 29;

        this.addRenderableWidget(new StringWidget(left, y, 92, 20, Component.translatable("screen.cartcontrol.presets"), this.font));
        int presetX = left + 98;
        final int presetWidth = 70;
        // Presets overwrite only the max speed text and are checked like typed input when saving.
        this.addRenderableWidget(Button.builder(Component.literal("32"), button -> this.maxSpeedBox.setValue("32"))
                .bounds(presetX, y, presetWidth, 20).build());
        presetX += 76;
        this.addRenderableWidget(Button.builder(Component.literal("128"), button -> this.maxSpeedBox.setValue("128"))
                .bounds(presetX, y, presetWidth, 20).build());
        presetX += 76;
        this.addRenderableWidget(Button.builder(Component.literal("512"), button -> this.maxSpeedBox.setValue("512"))
                .bounds(presetX, y, presetWidth, 20).build());
        y += 27;

        this.statusLabel = this.addRenderableWidget(new StringWidget(left, y, PANEL_WIDTH, 18, Component.empty(), this.font));
        this.statusLabel.setFGColor(0xFFFF5555);
        y += 23;

        final int buttonWidth = 102;
        this.addRenderableWidget(Button.builder(Component.translatable("screen.cartcontrol.save"), button -> this.save())
                .bounds(left, y, buttonWidth, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.cartcontrol.reset"), button -> this.resetFields())
                .bounds(left + 112, y, buttonWidth, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.cartcontrol.cancel"), button -> this.onClose())
                .bounds(left + 224, y, buttonWidth, 20).build());
    }

    /**
     * Adds a label and a numeric field on one row and returns the field, which the caller keeps so
     * save and resetFields can read and rewrite it.
     */
    private EditBox addNumberRow(
            int labelX,
            int fieldX,
            int y,
            int labelWidth,
            Component label,
            double initialValue,
            Component hint
    ) {
        this.addRenderableWidget(new StringWidget(labelX, y, labelWidth, 20, label, this.font));
        final EditBox box = new EditBox(this.font, fieldX, y, FIELD_WIDTH, 20, label);
        // The length limit and filter are set before the initial text so they apply to it as well.
        box.setMaxLength(16);
        box.setFilter(CartControlScreen::isPotentialNumber);
        box.setHint(hint);
        box.setValue(format(initialValue));
        return this.addRenderableWidget(box);
    }

    /**
     * Any readInRange failure throws before the payload is built. So either all four values are
     * sent together, or nothing is sent and the screen stays open showing the invalid message.
     */
    private void save() {
        try {
            final CartSettings settings = new CartSettings(
                    this.enabled,
                    readInRange(this.maxSpeedBox, CartSettings.MAX_ALLOWED_SPEED),
                    readInRange(this.accelerationBox, CartSettings.MAX_ALLOWED_ACCELERATION),
                    readInRange(this.brakingBox, CartSettings.MAX_ALLOWED_BRAKING),
                    readInRange(this.resistanceBox, CartSettings.MAX_ALLOWED_RESISTANCE)
            );
            // Carries only the entity id and the values.
            ClientPacketDistributor.sendToServer(new UpdateCartSettingsPayload(this.cartEntityId, settings));
            this.onClose();
        } catch (IllegalArgumentException exception) {
            this.statusLabel.setMessage(Component.translatable("screen.cartcontrol.invalid"));
        }
    }

    /**
     * Restores defaults only in the widgets, and the cart keeps its settings until Save. Clearing
     * the status removes any earlier invalid message.
     */
    private void resetFields() {
        final CartSettings defaults = CartSettings.defaults();
        this.enabled = defaults.enabled();
        this.enabledButton.setMessage(this.enabledMessage());
        this.maxSpeedBox.setValue(format(defaults.maxSpeed()));
        this.accelerationBox.setValue(format(defaults.acceleration()));
        this.brakingBox.setValue(format(defaults.braking()));
        this.resistanceBox.setValue(format(defaults.resistance()));
        this.statusLabel.setMessage(Component.empty());
    }

    private Component enabledMessage() {
        return Component.translatable(this.enabled
                ? "screen.cartcontrol.enabled"
                : "screen.cartcontrol.disabled");
    }

    /**
     * Accepts values in the closed range 0 to max. With a max of 8, "8" passes and "8.01" fails.
     * Empty text and unparsable text such as a lone "." become IllegalArgumentException, the only
     * type save catches.
     */
    private static double readInRange(EditBox box, double max) {
        final String text = box.getValue().trim();
        if (text.isEmpty()) {
            throw new IllegalArgumentException("empty value");
        }
        final double value;
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("not a number", exception);
        }
        // NaN would pass both comparisons, since every comparison with NaN is false, so the
        // finiteness test is what rejects it along with infinities.
        if (!Double.isFinite(value) || value < 0.0D || value > max) {
            throw new IllegalArgumentException("value out of range");
        }
        return value;
    }

    /**
     * Runs on every edit and allows empty text and any mix of digits with at most one '.', so
     * partial input like "5." or "." can be typed. "1.2.3" is refused at the second dot, and '-'
     * or 'e' are refused outright, so negative numbers and exponent notation cannot be entered.
     */
    private static boolean isPotentialNumber(String text) {
        if (text.isEmpty()) {
            return true;
        }
        int decimalPoints = 0;
        for (int index = 0; index < text.length(); index++) {
            final char character = text.charAt(index);
            if (character == '.') {
                if (++decimalPoints > 1) {
                    return false;
                }
            } else if (!Character.isDigit(character)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Produces the shortest plain decimal. For example, 8.0 becomes "8", 0.050 becomes "0.05", and
     * 1.0E-5 becomes "0.00001" rather than exponent notation, which the field filter would refuse.
     */
    private static String format(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Keeps the game running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
