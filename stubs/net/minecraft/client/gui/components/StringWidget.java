// Stand-in for Minecraft's StringWidget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private Integer color;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(message);
    }

    public void setFGColor(int color) {
        this.color = color;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        String text = getMessage().getString();
        graphics.text(color == null || text.isEmpty() ? text : text + " (#" + Integer.toHexString(color & 0xFFFFFF) + ")");
    }
}
