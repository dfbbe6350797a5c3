/*
 * Handles right-clicks on blocks while Create compatibility is on. The first matching action is
 * run and the click is consumed on both sides, so the client sees success and the held item and
 * the block get no use of their own. The world is changed only on the server. A second listener at
 * lowest priority re-checks brackets at the clicked position on the server once other handlers
 * have run.
 */
package net.garvivik.hexperipherals.encase;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.block.HexCables;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class CableEncasingEvents {
    private CableEncasingEvents() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!HexFeatures.createCompat()) {
            return;
        }

        ItemStack held = event.getItemStack();
        // Empty hands and players who may not build never trigger any action.
        if (held.isEmpty() || !event.getEntity().mayBuild()) {
            return;
        }

        Level level = event.getLevel();
        BlockState state = level.getBlockState(event.getPos());
        // The order of the branches matters. A wrench on a bracketed position removes the brackets
        // before unencasing is considered, and modem extraction and application are checked before
        // casing-based encasing.
        if (CableEncasing.isWrench(held) && CableBracketing.isBracketed(level, event.getPos())) {
            consumeClick(event, level);
            if (!level.isClientSide) {
                CableBracketing.remove(level, event.getPos(), event.getEntity());
            }
        } else if (CableEncasing.isWrench(held) && HexCables.isEncased(state)) {
            consumeClick(event, level);
            if (!level.isClientSide) {
                CableEncasing.unencase(level, event.getPos(), state);
            }
        } else if (WiredModemCasing.canExtract(state, held)) {
            consumeClick(event, level);
            if (!level.isClientSide) {
                WiredModemCasing.extract(level, event.getPos(), state, event.getEntity());
            }
        } else if (WiredModemCasing.canApply(state, held)) {
            consumeClick(event, level);
            if (!level.isClientSide) {
                WiredModemCasing.apply(level, event.getPos(), held, event.getEntity());
            }
        } else if (held.is(CableEncasing.CREATE_CASING) && CableEncasing.canEncase(state)) {
            consumeClick(event, level);
            if (!level.isClientSide) {
                // Brackets at the position are dropped first, because the cable is replaced by its
                // encased form right after.
                CableBracketing.drop(level, event.getPos(), state);
                CableEncasing.encase(level, event.getPos(), state, held, event.getEntity());
            }
        } else if (CableBracketing.canApply(state, held, event.getEntity(), event.getFace())) {
            consumeClick(event, level);
            if (!level.isClientSide) {
                CableBracketing.apply(level, event.getPos(), state, held, event.getEntity(), event.getFace());
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void afterRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!HexFeatures.createCompat() || event.getLevel().isClientSide) {
            return;
        }

        // Reads the block state again, because earlier handlers may have changed it during this
        // click.
        CableBracketing.validate(event.getLevel(), event.getPos(), event.getLevel().getBlockState(event.getPos()));
    }

    private static void consumeClick(PlayerInteractEvent.RightClickBlock event, Level level) {
        event.setCanceled(true);
        // sidedSuccess yields SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
        event.setUseItem(TriState.FALSE);
        event.setUseBlock(TriState.FALSE);
    }
}
