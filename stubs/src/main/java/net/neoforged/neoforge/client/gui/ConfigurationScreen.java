// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.ConfigurationScreen: one button per config of the mod.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    protected final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable("neoforge.configuration.uitext.title", mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    protected void init() {
        int y = 40;
        for (ModConfig config : mod.getConfigs()) {
            // Each button does nothing here; NeoForge's opens an editor for that config.
            addRenderableWidget(Button.builder(Component.literal(config.getFileName()), button -> { })
                .bounds(width / 2 - 100, y, 200, 20).build());
            y += 24;
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
