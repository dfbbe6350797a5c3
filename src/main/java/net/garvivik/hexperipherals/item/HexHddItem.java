/*
 * Hard-drive item whose files live in a numbered save directory under SAVE_PARENT, with the number
 * kept in the stack's MEDIA_ID component. The static helpers let holders assign the id, build a
 * mount with the per-tier HDD quota, or locate the folder on disk without an item instance.
 */
package net.garvivik.hexperipherals.item;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.filesystem.WritableMount;

import java.nio.file.Path;
import java.util.List;

import net.garvivik.hexperipherals.hardware.HardwareSettings;
import net.garvivik.hexperipherals.hardware.PartKind;
import net.garvivik.hexperipherals.hardware.PartTier;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class HexHddItem extends HardwarePartItem {
    public static final String SAVE_PARENT = "hexperipherals/hdd";

    public HexHddItem(Properties properties, PartTier tier) {
        super(properties.stacksTo(1), PartKind.HDD, tier);
    }

    /**
     * A missing or negative stored id counts as unassigned, so a stack holding -1 gets a fresh
     * directory on its next ensureId call.
     */
    public static boolean needsId(Integer existing) {
        return existing == null || existing < 0;
    }

    public static Integer idOf(ItemStack stack) {
        return stack.get(HexDataComponents.MEDIA_ID.get());
    }

    public static String mountPath(int id) {
        return SAVE_PARENT + "/" + id;
    }

    /**
     * Each segment of SAVE_PARENT is resolved separately. For id 7 this yields
     * storageRoot/hexperipherals/hdd/7, the same place mountPath(7) names.
     */
    public static Path folder(Path storageRoot, int id) {
        Path dest = storageRoot;
        for (String part : SAVE_PARENT.split("/")) dest = dest.resolve(part);
        return dest.resolve(Integer.toString(id));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hexperipherals.hdd.capacity", HardwareSettings.bytesFor(PartKind.HDD, tier()) / 1024));
        Integer id = idOf(stack);
        if (id != null) tooltip.add(Component.translatable("item.hexperipherals.media.id", id));
    }

    /**
     * Once an id exists, this returns it unchanged. Only the first call creates a numbered
     * directory and writes its number onto the stack, which means the stack is mutated.
     */
    public static int ensureId(MinecraftServer server, ItemStack stack) {
        Integer existing = idOf(stack);
        if (!needsId(existing)) return existing;
        int id = ComputerCraftAPI.createUniqueNumberedSaveDir(server, SAVE_PARENT);
        stack.set(HexDataComponents.MEDIA_ID.get(), id);
        return id;
    }

    /**
     * The tier comes from the argument, not the stack's item, so the quota follows whatever tier
     * the caller passes.
     */
    public static WritableMount mount(MinecraftServer server, ItemStack stack, PartTier tier) {
        int id = ensureId(server, stack);
        return ComputerCraftAPI.createSaveDirMount(server, mountPath(id), HardwareSettings.bytesFor(PartKind.HDD, tier));
    }
}
