package net.garvivik.hexperipherals.hardware;

import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Converts a floppy disk stack into the HexPeripherals tier-1 disk (see {@link
 * FloppyConversion}). {@link #convert} is a side-effect-free transform; the rest apply it
 * to a container/player/entity/level.
 */
public final class FloppyConverter {
    private FloppyConverter() {}

    /**
     * Returns {@code stack} unchanged if it is empty or isn't a convertible floppy, else a new
     * tier-1 Hex disk stack (same count) carrying over every data component the original had.
     */
    public static ItemStack convert(ItemStack stack) {
        // Returns the very same instance when nothing converts. Callers below detect a conversion
        // by identity (converted != stack).
        if (stack.isEmpty()) {
            return stack;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!FloppyConversion.isConvertibleFloppy(id.toString())) {
            return stack;
        }
        ItemStack converted = new ItemStack(HexItems.DISK_1.get(), stack.getCount());
        // Every data component is copied onto the new stack, whatever it holds.
        converted.applyComponents(stack.getComponents());
        return converted;
    }

    /**
     * Empties {@code stack} if it would convert to a different stack, returning whether it did.
     */
    public static boolean convertInPlace(ItemStack stack) {
        ItemStack converted = convert(stack);
        // Unchanged means either the same instance or an equal item with equal components.
        if (converted == stack || ItemStack.isSameItemSameComponents(converted, stack)) {
            return false;
        }
        // This only empties the stack. The converted copy is dropped here, so the caller must
        // build it with convert.
        stack.setCount(0);
        return true;
    }

    /** Returns {@code stack} itself if it doesn't convert, or the converted copy otherwise. */
    public static ItemStack replace(ItemStack stack) {
        return convert(stack);
    }

    /** Converts every slot of a {@link Container}. */
    public static void convertContainer(Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            ItemStack converted = convert(stack);
            // Slots are written only when a conversion happened.
            if (converted != stack) {
                container.setItem(i, converted);
            }
        }
    }

    /** Converts the player's inventory plus the stack carried on their open menu's cursor. */
    public static void convertPlayer(Player player) {
        convertContainer(player.getInventory());
        // The cursor stack is not part of the inventory, so it is handled separately.
        ItemStack carried = player.containerMenu.getCarried();
        ItemStack converted = convert(carried);
        if (converted != carried) {
            player.containerMenu.setCarried(converted);
        }
    }

    /** Converts an {@code ItemEntity}'s stack. */
    public static void convertEntity(ItemEntity entity) {
        ItemStack converted = convert(entity.getItem());
        if (converted != entity.getItem()) {
            entity.setItem(converted);
        }
    }

    /** Converts every player's inventory/cursor stack on a server-side {@link Level}. */
    public static void convertLevel(Level level) {
        // Runs on the server side only; a client level is left alone.
        if (level.isClientSide) {
            return;
        }
        for (Player player : level.players()) {
            convertPlayer(player);
        }
    }
}
