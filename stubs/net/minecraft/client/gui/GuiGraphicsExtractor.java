// Stand-in for Minecraft's GuiGraphicsExtractor.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    public final List<String> lines = new ArrayList<>();

    public void text(String line) {
        lines.add(line);
    }
}
