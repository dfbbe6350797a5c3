// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: records every draw call instead of drawing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One draw call: its kind ("blit", "fill", "text", "tooltip", ...) and its arguments in call order. */
    public record Call(String op, List<Object> args) {
        @Override
        public String toString() {
            return op + args;
        }
    }

    public final List<Call> calls = new ArrayList<>();

    private void record(String op, Object... args) {
        calls.add(new Call(op, List.of(args)));
    }

    public List<Call> calls(String op) {
        return calls.stream().filter(call -> call.op().equals(op)).toList();
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, (float) u, (float) v, width, height, 256, 256);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        record("blit", texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        record("gradient", x1, y1, x2, y2, colorFrom, colorTo);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        record("text", text, x, y, color, dropShadow);
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        // Only the component's plain text is recorded, while Minecraft draws its formatted
        // sequence, so styles such as colour or bold never reach the recorded call.
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        record("item", stack, x, y);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        record("tooltip", text.getString(), x, y);
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        record("tooltip", stack, x, y);
    }
}
