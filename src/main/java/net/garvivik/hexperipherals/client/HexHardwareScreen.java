/*
 * A container screen whose size, background sheet and slot frames all come from the menu's layout
 * family. The size is set in the constructor, so it is in place before the base screen centres
 * itself using imageWidth and imageHeight. renderBg draws the sheet and then one frame sprite per
 * layout slot. The tooltip override names the expected hardware kind when a hardware slot is
 * empty.
 */
package net.garvivik.hexperipherals.client;

import net.garvivik.hexperipherals.hardware.SlotKind;
import net.garvivik.hexperipherals.hardware.SlotSpec;
import net.garvivik.hexperipherals.menu.HexHardwareMenu;
import net.garvivik.hexperipherals.menu.HexHardwareSlot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** Draws the family's background sheet, then a frame behind each hardware slot. */
public final class HexHardwareScreen extends AbstractContainerScreen<HexHardwareMenu> {
    public HexHardwareScreen(HexHardwareMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        var family = menu.layout().family();
        imageWidth = family.width();
        imageHeight = family.height();
        // Puts the "Inventory" label 11 pixels above the family's player-inventory row.
        inventoryLabelY = family.playerInvY() - 11;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        var family = menu.layout().family();
        var sheet = ResourceLocation.fromNamespaceAndPath("hexperipherals", family.texturePath());
        // This blit overload samples a 256×256 texture, so the sheet is copied 1:1 from its
        // top-left corner.
        graphics.blit(sheet, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        for (var slot : menu.layout().slots()) blitSlot(graphics, slot);
    }

    /**
     * The frame overhangs the 18-pixel slot cell by 1 pixel per side (20×20), or by 2 pixels for
     * CPU slots (22×22). E.g. a CPU slot at (10, 20) gets a 22-pixel frame at (8, 18) from the
     * screen's corner. The whole sprite is drawn, with its texture size equal to the frame size.
     */
    private void blitSlot(GuiGraphics graphics, SlotSpec spec) {
        int inset = spec.kind() == SlotKind.CPU ? 2 : 1;
        int size = 18 + inset * 2;
        var sprite = ResourceLocation.fromNamespaceAndPath("hexperipherals", spec.kind().spritePath());
        graphics.blit(sprite, leftPos + spec.x() - inset, topPos + spec.y() - inset, 0f, 0f, size, size, size, size);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after the base render so the tooltip sits above slots and items.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // An empty hardware slot shows its kind's translated hint; filled slots and all other
        // slots fall back to the normal item tooltip.
        if (hoveredSlot instanceof HexHardwareSlot slot && !slot.hasItem()) {
            graphics.renderTooltip(font, Component.translatable(slot.kind().tooltipKey()), mouseX, mouseY);
        } else {
            super.renderTooltip(graphics, mouseX, mouseY);
        }
    }
}
