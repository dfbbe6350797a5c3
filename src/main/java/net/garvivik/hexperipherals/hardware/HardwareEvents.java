package net.garvivik.hexperipherals.hardware;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Game-bus handlers of the hardware system: the screwdriver opens the hardware GUI of a block or
 * of an item held in the other hand, and ComputerCraft floppies carried by players or lying as
 * item entities become hex disks.
 */
public final class HardwareEvents {
    private HardwareEvents() {
    }

    /**
     * A screwdriver used on a block with hardware slots opens its hardware menu instead of the
     * block's own use.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        boolean screwdriver = HardwareTools.isScrewdriver(event.getItemStack());
        boolean slots = HardwareTools.hasHardwareSlots(level.getBlockState(event.getPos()));
        if (!HardwareAccessPolicy.canOpenHardware(screwdriver, slots)) {
            return;
        }
        // Consumed on both sides as CableEncasingEvents does; only the server opens the menu.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
        event.setUseItem(TriState.FALSE);
        event.setUseBlock(TriState.FALSE);
        if (!level.isClientSide) {
            HardwareScreens.openBlock(event.getEntity(), event.getPos());
        }
    }

    /**
     * With a screwdriver in one hand and an item with hardware slots in the other, using either
     * opens the item's hardware menu.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        InteractionHand hand = event.getHand();
        InteractionHand other = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        InteractionHand hardwareHand = HardwareTools.isScrewdriver(player.getItemInHand(hand)) ? other : hand;
        InteractionHand toolHand = hardwareHand == hand ? other : hand;
        if (!HardwareAccessPolicy.canOpenHardware(HardwareTools.isScrewdriver(player.getItemInHand(toolHand)),
                HardwareTools.hasHardwareSlots(player.getItemInHand(hardwareHand)))) {
            return;
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(event.getLevel().isClientSide));
        if (!event.getLevel().isClientSide) {
            HardwareScreens.openItem(player, hardwareHand);
        }
    }

    /** Floppies in players' inventories and cursors, once per level tick (server levels only). */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        FloppyConverter.convertLevel(event.getLevel());
    }

    /** A dropped floppy is converted as its item entity joins the level. */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof ItemEntity item) {
            FloppyConverter.convertEntity(item);
        }
    }
}
