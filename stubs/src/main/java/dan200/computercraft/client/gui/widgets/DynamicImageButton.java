// Stand-in for ComputerCraft's dan200.computercraft.client.gui.widgets.DynamicImageButton.
package dan200.computercraft.client.gui.widgets;

import it.unimi.dsi.fastutil.booleans.Boolean2ObjectFunction;
import java.util.function.Supplier;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** An image button whose texture and message are read when drawn. */
public class DynamicImageButton extends Button {
    private final Boolean2ObjectFunction<ResourceLocation> texture;

    public DynamicImageButton(int x, int y, int width, int height, Boolean2ObjectFunction<ResourceLocation> texture,
                              OnPress onPress, Supplier<HintedMessage> message) {
        // The message supplier is ignored here, so the button has no tooltip, unlike
        // ComputerCraft's, which sets its tooltip from it.
        super(x, y, width, height, Component.empty(), onPress, DEFAULT_NARRATION);
        this.texture = texture;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.blit(texture.get(isHovered), getX(), getY(), 0, 0, width, height);
    }

    public record HintedMessage(Component message, @Nullable Component hint) {
    }
}
