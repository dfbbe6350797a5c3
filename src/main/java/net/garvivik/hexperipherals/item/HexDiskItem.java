/*
 * Disk item that ComputerCraft treats as removable media. Its capacity is the DISK byte count for
 * its tier, its label lives in the stack's custom name, and its files sit in a save-directory
 * mount keyed by a numeric id. The id is written to the stack only when a mount is first created,
 * so the tooltip shows no id until then.
 */
package net.garvivik.hexperipherals.item;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.media.IMedia;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.util.NonNegativeId;

import java.util.List;

import net.garvivik.hexperipherals.hardware.HardwareSettings;
import net.garvivik.hexperipherals.hardware.PartKind;
import net.garvivik.hexperipherals.hardware.PartTier;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.Nullable;

public final class HexDiskItem extends HardwarePartItem implements IMedia {
    public HexDiskItem(Properties properties, PartTier tier) {
        // Stack size is forced to one whatever the passed properties say.
        super(properties.stacksTo(1), PartKind.DISK, tier);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Capacity is shown in KiB by integer division, so a size of 1536 bytes would show as 1.
        tooltip.add(Component.translatable("item.hexperipherals.disk.capacity", HardwareSettings.bytesFor(PartKind.DISK, tier()) / 1024));
        var id = stack.get(ModRegistry.DataComponents.DISK_ID.get());
        if (id != null) {
            tooltip.add(Component.translatable("item.hexperipherals.media.id", id.id()));
        }
    }

    @Override
    public String getLabel(HolderLookup.Provider registries, ItemStack stack) {
        var name = stack.get(DataComponents.CUSTOM_NAME);
        return name == null ? null : name.getString();
    }

    @Override
    public boolean setLabel(ItemStack stack, String label) {
        // A null or blank label clears the custom name rather than storing an empty one; the
        // method reports success in every case.
        if (label == null || label.isBlank()) stack.remove(DataComponents.CUSTOM_NAME);
        else stack.set(DataComponents.CUSTOM_NAME, Component.literal(label));
        return true;
    }

    @Override
    public WritableMount createDataMount(ItemStack stack, ServerLevel level) {
        // Assigns the id on first mount and stores it on the stack. The id allocation and the
        // mount path are ComputerCraft's own floppy ones (under <world>/computercraft), so a
        // converted floppy keeps its files and ids never collide.
        int id = NonNegativeId.getOrCreate(level.getServer(), stack, ModRegistry.DataComponents.DISK_ID.get(), "disk");
        // The quota here is the same per-tier byte count the tooltip shows, so the displayed
        // capacity matches the mount's limit.
        return ComputerCraftAPI.createSaveDirMount(level.getServer(), "disk/" + id, HardwareSettings.bytesFor(PartKind.DISK, tier()));
    }

    @Nullable
    public static HexDiskItem of(ItemStack stack) {
        // Narrower than HardwarePartItem.of: only disk items match, and other hardware parts give
        // null.
        return stack.getItem() instanceof HexDiskItem disk ? disk : null;
    }
}
