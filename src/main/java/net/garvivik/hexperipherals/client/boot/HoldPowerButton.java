/*
 * Splits presses of the computer power button by how long they are held. mouseClicked only records
 * when a press starts. renderWidget checks the elapsed time each frame and sends BiosEnterPayload
 * once the hold threshold passes, drawing a fill bar until then. mouseReleased toggles power only
 * for a short press. The three methods share pressStart and openedBios, so a release that follows
 * a BIOS hold is swallowed and does not also toggle.
 */
package net.garvivik.hexperipherals.client.boot;

import dan200.computercraft.client.gui.widgets.DynamicImageButton;

import it.unimi.dsi.fastutil.booleans.Boolean2ObjectFunction;

import java.util.function.Supplier;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.boot.HoldThreshold;
import net.garvivik.hexperipherals.network.BiosEnterPayload;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Power button that toggles the computer on a short click; held past the BIOS hold threshold it
 * instead opens the CCBios firmware, filling a progress bar while held. With
 * {@link HexFeatures#bios()} off, any click toggles.
 */
public final class HoldPowerButton extends DynamicImageButton {
    /**
     * The real power action, run only from mouseReleased. The parent gets a no-op so a press alone
     * never toggles.
     */
    private final Button.OnPress toggle;

    // Time the current press started, or -1 while no press is held.
    private long pressStart = -1L;
    /**
     * Set once a hold opened the BIOS, so the matching release is consumed.
     */
    private boolean openedBios;

    public HoldPowerButton(int x, int y, int width, int height,
            Boolean2ObjectFunction<ResourceLocation> texture, OnPress toggle,
            Supplier<HintedMessage> message) {
        // The tooltip keeps the supplied message but replaces its hint with the hold hint.
        super(x, y, width, height, texture, b -> {}, () -> hint(message.get()));
        this.toggle = toggle;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click inside an active, visible button starts a press.
        if (!active || !visible || button != 0 || !clicked(mouseX, mouseY)) {
            return false;
        }
        playDownSound(Minecraft.getInstance().getSoundManager());
        pressStart = Util.getMillis();
        openedBios = false;
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button != 0 || pressStart < 0) {
            // A release with no tracked press, or from another button, is left to the parent.
            return super.mouseReleased(mouseX, mouseY, button);
        }
        var held = Util.getMillis() - pressStart;
        // Cleared before any branch, so every tracked release ends the press.
        pressStart = -1L;
        if (openedBios) {
            openedBios = false; // consume the release that ended the hold — not a power-off toggle
            return true;
        }
        // The cursor must still be over the button, so dragging off before release cancels the
        // toggle. With the feature off, any non-negative hold counts.
        if ((HexFeatures.bios() ? HoldThreshold.isShortPress(held) : held >= 0L) && clicked(mouseX, mouseY)) {
            toggle.onPress(this);
        }
        return true;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Checked here because the widget has no tick. Resetting pressStart makes the payload send
        // once per hold.
        if (HexFeatures.bios() && pressStart >= 0 && !openedBios
                && HoldThreshold.shouldOpenBios(Util.getMillis() - pressStart)) {
            openedBios = true;
            pressStart = -1L;
            PacketDistributor.sendToServer(new BiosEnterPayload());
        }
        super.renderWidget(graphics, mouseX, mouseY, partialTicks);
        if (HexFeatures.bios() && pressStart >= 0 && !openedBios) {
            float progress = HoldThreshold.progress(Util.getMillis() - pressStart);
            // At least one row. For example, height 20 at progress 0.5 fills the bottom 10 rows.
            int fill = Math.max(1, Math.round(height * progress));
            graphics.fill(getX(), getY() + height - fill, getX() + width, getY() + height,
                    0xAAF7D44A);
        }
    }

    private static HintedMessage hint(HintedMessage base) {
        return new HintedMessage(base.message(),
                Component.translatable("gui.hexperipherals.ccbios.hold"));
    }
}
