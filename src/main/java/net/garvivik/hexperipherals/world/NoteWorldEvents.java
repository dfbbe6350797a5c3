/*
 * Hooks two game events for notes: after a craft it copies every slot of the crafting inventory
 * into a list and hands that list, with the result stack, to NoteBind.copy, and when a tooltip is
 * built it appends a translated line naming the signers of any stack that carries a certified-copy
 * component with signers.
 */
package net.garvivik.hexperipherals.world;

import java.util.ArrayList;
import java.util.List;

import net.garvivik.hexperipherals.note.CertifiedCopy;
import net.garvivik.hexperipherals.note.NoteBind;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class NoteWorldEvents {
    private NoteWorldEvents() {}

    @SubscribeEvent
    public static void onCraft(PlayerEvent.ItemCraftedEvent event) {
        if (event.getInventory() instanceof CraftingContainer) {
            NoteBind.copy(inventory(event), event.getCrafting());
            return;
        }
        NoteBind.copy(inventory(event), event.getCrafting());
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // get yields null when the stack has no certified-copy component.
        CertifiedCopy copy = event.getItemStack().get(HexDataComponents.CERTIFIED_COPY.get());
        if (copy != null && !copy.signers().isEmpty()) {
            // The signers are joined into one argument, so signers A and B give "A, B".
            event.getToolTip().add(Component.translatable("item.hexperipherals.certified_copy", String.join(", ", copy.signers())));
        }
    }

    private static List<ItemStack> inventory(PlayerEvent.ItemCraftedEvent event) {
        List<ItemStack> items = new ArrayList<>();
        // Empty slots are included, so list index i matches container slot i.
        for (int i = 0; i < event.getInventory().getContainerSize(); i++) items.add(event.getInventory().getItem(i));
        return items;
    }
}
