/*
 * Opens the personal note editor on the client when a note item is right-clicked, but only while
 * HexFeatures.notes() is enabled.
 */
package net.garvivik.hexperipherals.client;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.item.PersonalNoteItem;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class NoteClient {
    private NoteClient() {
    }

    public static void onUse(PlayerInteractEvent.RightClickItem event) {
        // The event also fires on the server, and only the client side opens the screen.
        if (!event.getLevel().isClientSide()) {
            return;
        }
        if (HexFeatures.notes() && event.getItemStack().getItem() instanceof PersonalNoteItem) {
            open(event.getHand(), event.getItemStack());
        }
    }

    public static void open(InteractionHand hand, ItemStack stack) {
        // The screen edits a copy, so the held stack is not changed here; any changes are sent
        // later by the screen.
        Minecraft.getInstance().setScreen(new PersonalNoteScreen(hand, stack.copy()));
    }
}
