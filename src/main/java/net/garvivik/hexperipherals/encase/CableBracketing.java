package net.garvivik.hexperipherals.encase;

import net.garvivik.hexperipherals.block.CableAttach;
import net.garvivik.hexperipherals.block.HexCables;
import net.garvivik.hexperipherals.block.HighDataCableBlock;
import net.garvivik.hexperipherals.blockentity.HighDataCableBlockEntity;
import net.garvivik.hexperipherals.create.CreateBrackets;
import net.garvivik.hexperipherals.registry.HexAttachments;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Applies and removes Create brackets on cables around {@link CableBracketingRules}: the bracket
 * state is kept on the high-data cable block entity or in the {@link HexAttachments#CABLE_BRACKET}
 * attachment, and the cable block's shape is kept in sync.
 */
public final class CableBracketing {
    private CableBracketing() {}

    public static boolean isBracketItem(ItemStack stack) {
        // canApply checks this before reaching CreateBrackets, whose Create classes are only
        // usable when Create is loaded.
        if (stack.isEmpty() || !ModList.get().isLoaded("create")) return false;
        var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Matches by id only: any Create item whose path ends in "_bracket". CreateBrackets.of
        // still checks that the block really is a BracketBlock.
        return "create".equals(id.getNamespace()) && id.getPath().endsWith("_bracket");
    }

    public static boolean canBracket(BlockState state) {
        return CableBracketingRules.canBracket(HexCables.isThinHighDataCable(state), CableEncasing.isBareCcCable(state));
    }

    /**
     * Whether clicking {@code clickedFace} with {@code held} would place a bracket on this cable.
     */
    public static boolean canApply(BlockState state, ItemStack held, Player player, Direction clickedFace) {
        if (!canBracket(state) || !isBracketItem(held)) return false;
        var suitable = resolveSuitable(state, player, clickedFace);
        // Both checks are needed: the cable's connections must allow a mounting, and the item must
        // yield a bracket state.
        return suitable != null && CreateBrackets.of(held, suitable, kindOf(state)) != null;
    }

    public static boolean isBracketed(BlockGetter level, BlockPos pos) {
        return bracketAt(level, pos) != null;
    }

    /**
     * @return the stored bracket variant, shaped for the cable currently occupying {@code pos};
     * {@code null} if absent
     */
    @Nullable
    public static BlockState bracketAt(BlockGetter level, BlockPos pos) {
        var be = level.getBlockEntity(pos);
        BlockState stored = null;
        if (be instanceof HighDataCableBlockEntity cable) {
            stored = cable.bracket();
        } else if (be != null) {
            // Other cable block entities keep the bracket in a data attachment.
            stored = be.getExistingData(HexAttachments.CABLE_BRACKET).orElse(null);
        }
        // The type is re-derived from whatever cable is at pos now, so the stored state follows a
        // change of cable kind. Without Create loaded, the stored state is returned untouched.
        return stored != null && ModList.get().isLoaded("create")
                ? CreateBrackets.fit(stored, kindOf(level.getBlockState(pos)))
                : stored;
    }

    /**
     * Encases the cable: consumes one bracket, stores the variant, and — for a thin cable — forms it
     * into the centred {@code CENTER} segment. A replaced bracket is handed back to the player
     * outside creative mode.
     *
     * @return whether a bracket was applied
     */
    public static boolean apply(Level level, BlockPos pos, BlockState state, ItemStack held, Player player,
            Direction clickedFace) {
        if (!canApply(state, held, player, clickedFace)) return false;
        // Recomputed from the same inputs as canApply, so it gives the same result.
        var suitable = resolveSuitable(state, player, clickedFace);
        if (suitable == null) return false;
        var bracket = CreateBrackets.of(held, suitable, kindOf(state));
        if (bracket == null) return false;

        // Hand a replaced bracket back instead of losing it.
        var previous = store(level, pos, bracket);
        // Creative players neither spend a bracket nor get the replaced one back.
        if (previous != null && !player.getAbilities().instabuild) {
            player.getInventory().placeItemBackInInventory(new ItemStack(previous.getBlock()));
        }
        // Only thin high-data cables change shape. One already CENTER is skipped, so no block
        // update is sent for nothing.
        if (HexCables.isThinHighDataCable(state) && state.getValue(HighDataCableBlock.ATTACH) != CableAttach.CENTER) {
            level.setBlock(pos, state.setValue(HighDataCableBlock.ATTACH,
                    CableBracketingRules.formedAttach(true, state.getValue(HighDataCableBlock.ATTACH))), Block.UPDATE_ALL);
        }
        playPlaceSound(level, pos, bracket);
        if (!player.getAbilities().instabuild) {
            held.shrink(1);
        }

        // Let neighbouring cables react to the change.
        HexCables.updateAdjacentThinCables(level, pos);
        HexCables.remeshSurfaceNeighbors(level, pos);
        return true;
    }

    /**
     * Takes the bracket off, gives it back and restores the cable's natural attach.
     *
     * @param byPlayer who gets the item back; {@code null} drops it in the world instead
     * @return whether a bracket was removed
     */
    public static boolean remove(Level level, BlockPos pos, @Nullable Player byPlayer) {
        // Nothing stored means no item, no shape change and no neighbour updates.
        var bracket = take(level, pos);
        if (bracket == null) return false;

        // The item is created on the server only. A null player drops it in the world; a creative
        // player gets nothing.
        if (!level.isClientSide) {
            var item = new ItemStack(bracket.getBlock());
            if (byPlayer == null) {
                Block.popResource(level, pos, item);
            } else if (!byPlayer.getAbilities().instabuild) {
                byPlayer.getInventory().placeItemBackInInventory(item);
            }
        }
        // Done before the neighbour updates so the neighbours see the cable's final state.
        restoreAttach(level, pos);
        HexCables.updateAdjacentThinCables(level, pos);
        HexCables.remeshSurfaceNeighbors(level, pos);
        return true;
    }

    /** Takes the bracket off and drops it as an item. */
    public static void drop(Level level, BlockPos pos, BlockState state) {
        var bracket = take(level, pos);
        if (bracket != null && !level.isClientSide) {
            Block.popResource(level, pos, new ItemStack(bracket.getBlock()));
        }
    }

    /** Drops a stored bracket once the block at {@code pos} can no longer carry one. */
    public static void validate(Level level, BlockPos pos, BlockState state) {
        if (isBracketed(level, pos) && !canBracket(state)) drop(level, pos, state);
    }

    /** @return the previous bracket, if the slot was occupied */
    @Nullable
    private static BlockState store(Level level, BlockPos pos, BlockState bracket) {
        var be = level.getBlockEntity(pos);
        // The high-data cable block entity holds the bracket itself. Every other block entity uses
        // the data attachment.
        if (be instanceof HighDataCableBlockEntity cable) {
            var previous = cable.bracket();
            cable.setBracket(bracket);
            return previous;
        }
        if (be != null) {
            var previous = be.getExistingData(HexAttachments.CABLE_BRACKET).orElse(null);
            be.setData(HexAttachments.CABLE_BRACKET, bracket);
            // The attachment write is pushed to clients so the cable re-meshes with the bracket.
            notify(level, pos, be);
            return previous;
        }
        return null;
    }

    @Nullable
    private static BlockState take(Level level, BlockPos pos) {
        var be = level.getBlockEntity(pos);
        if (be instanceof HighDataCableBlockEntity cable) {
            var previous = cable.bracket();
            // Written only when a bracket is present, so an empty take changes nothing.
            if (previous != null) cable.setBracket(null);
            return previous;
        }
        if (be != null) {
            var previous = be.getExistingData(HexAttachments.CABLE_BRACKET).orElse(null);
            if (previous != null) {
                be.removeData(HexAttachments.CABLE_BRACKET);
                notify(level, pos, be);
            }
            return previous;
        }
        return null;
    }

    /** Recomputes a thin cable's connections so it leaves the bracket-formed attach. */
    private static void restoreAttach(Level level, BlockPos pos) {
        var state = level.getBlockState(pos);
        if (!HexCables.isThinHighDataCable(state)) return;
        var next = HighDataCableBlock.updateConnections(level, pos, state);
        // Block states are shared instances, so the reference compare skips setBlock when the
        // connections are unchanged.
        if (next != state) level.setBlock(pos, next, Block.UPDATE_ALL);
    }

    /** Pushes an attachment write through: re-mesh on the client and send a block update. */
    private static void notify(Level level, BlockPos pos, BlockEntity be) {
        if (level.isClientSide) be.requestModelDataUpdate();
        // Old and new state are the same: this only resends the block to clients, it does not
        // change it.
        level.sendBlockUpdated(pos, be.getBlockState(), be.getBlockState(), Block.UPDATE_CLIENTS);
    }

    private static CableBracketingRules.BracketKind kindOf(BlockState state) {
        return CableBracketingRules.kind(HexCables.isThinHighDataCable(state), CableEncasing.isBareCcCable(state));
    }

    @Nullable
    private static CableBracketingRules.SuitableBracket resolveSuitable(BlockState state, Player player, Direction clickedFace) {
        return CableBracketingRules.resolve(
                CableEncasing.connected(state, Direction.NORTH), CableEncasing.connected(state, Direction.EAST),
                CableEncasing.connected(state, Direction.SOUTH), CableEncasing.connected(state, Direction.WEST),
                CableEncasing.connected(state, Direction.UP), CableEncasing.connected(state, Direction.DOWN),
                clickedFace, Direction.orderedByNearest(player)[0]);
    }

    private static void playPlaceSound(Level level, BlockPos pos, BlockState state) {
        var sound = state.getSoundType();
        // Same scaling as a normal block placement: volume 1.0 stays 1.0, pitch 1.0 becomes 0.8.
        level.playSound(null, pos, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1) / 2, sound.getPitch() * 0.8F);
    }
}
