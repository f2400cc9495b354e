// Stand-in for Minecraft's GuiGraphicsExtractor.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    public final List<String> lines = new ArrayList<>();
    private boolean blurred;

    /** The host blurs a frame's background at most once. */
    public void blur() {
        if (blurred) {
            throw new IllegalStateException("the background was already blurred in this frame");
        }
        blurred = true;
    }

    public void text(String line) {
        lines.add(line);
    }
}
