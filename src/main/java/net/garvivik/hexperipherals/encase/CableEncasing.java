/*
 * Turns a thin high-data cable or a bare ComputerCraft cable into its encased block, and turns an
 * encased block back into a plain cable. Both directions build the new state by copying the
 * boolean properties that the old and new blocks share by name onto the target's default state.
 * The block is then replaced with full update flags. Encasing records which casing was used, both
 * through a per-thread pending value read while the block is being set and directly on the block
 * entity afterwards. Bracket handling and the choice of which action to run are done by the
 * caller.
 */
package net.garvivik.hexperipherals.encase;

import dan200.computercraft.shared.peripheral.modem.wired.CableBlock;
import dan200.computercraft.shared.peripheral.modem.wired.CableModemVariant;

import java.util.HashSet;
import java.util.Set;

import net.garvivik.hexperipherals.block.EncasedCcCableBlock;
import net.garvivik.hexperipherals.block.HexCables;
import net.garvivik.hexperipherals.block.HighDataCableBlock;
import net.garvivik.hexperipherals.blockentity.EncasedCasingBlockEntity;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

public final class CableEncasing {
    /**
     * Item tag that marks a held stack as a Create casing, which is what allows encasing.
     */
    public static final TagKey<Item> CREATE_CASING =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "casing"));
    public static final ResourceLocation CREATE_WRENCH =
            ResourceLocation.fromNamespaceAndPath("create", "wrench");

    private CableEncasing() {
    }

    /**
     * Matches by registry id, so only the exact create:wrench item counts; tagged or other wrench
     * items do not.
     */
    public static boolean isWrench(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(CREATE_WRENCH);
    }

    public static boolean canEncase(BlockState state) {
        return HexCables.isThinHighDataCable(state) || isBareCcCable(state);
    }

    /**
     * True only for a CC cable block that has its cable part present and no modem attached, so a
     * modem-only block or a cable with a modem is rejected.
     */
    public static boolean isBareCcCable(BlockState state) {
        if (!(state.getBlock() instanceof CableBlock)) {
            return false;
        }
        return state.getValue(CableBlock.CABLE) && state.getValue(CableBlock.MODEM) == CableModemVariant.None;
    }

    /**
     * For a block item such as a casing block, returns the id of the block it places; otherwise it
     * falls back to the item's own id.
     */
    public static ResourceLocation casingId(ItemStack stack) {
        if (stack.getItem() instanceof BlockItem blockItem) {
            return BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
        }

        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    /**
     * Does nothing when the state is neither kind of encasable cable. In that case the held stack
     * is left untouched and no sound plays.
     */
    public static void encase(Level level, BlockPos pos, BlockState state, ItemStack held, Player player) {
        BlockState encased;
        if (HexCables.isThinHighDataCable(state)) {
            encased = copySixWay(state, HexBlocks.ENCASED_HIGH_DATA_CABLE.get().defaultBlockState());
        } else if (isBareCcCable(state)) {
            encased = EncasedCcCableBlock.updateConnections(
                    level, pos, copySixWay(state, HexBlocks.ENCASED_CC_CABLE.get().defaultBlockState()));
        } else {
            return;
        }
        ResourceLocation casing = casingId(held);
        // The casing is published as pending only while setBlock runs, so a block entity created
        // inside that call can read it; the finally block in withPendingCasing clears it
        // afterwards.
        EncasedCasingIds.withPendingCasing(casing, () -> level.setBlock(pos, encased, Block.UPDATE_ALL));
        // Sets the casing again on the entity that now exists, for the case where it was not
        // created during setBlock.
        if (level.getBlockEntity(pos) instanceof EncasedCasingBlockEntity casingEntity) {
            casingEntity.setCasing(casing);
        }
        playPlaceSound(level, pos, encased);
        // Creative players keep their casing; everyone else spends one item.
        if (!player.getAbilities().instabuild) {
            held.shrink(1);
        }
    }

    public static void unencase(Level level, BlockPos pos, BlockState state) {
        BlockState restored;
        if (HexCables.isEncasedHighDataCable(state)) {
            restored = copySixWay(state, HexBlocks.HIGH_DATA_CABLE.get().defaultBlockState());
            restored = HighDataCableBlock.updateConnections(level, pos, restored);
        } else if (state.is(HexBlocks.ENCASED_CC_CABLE.get())) {
            // The CC cable block is looked up by its registry id and not through a compile-time
            // block reference.
            Block ccCable = BuiltInRegistries.BLOCK.get(
                    ResourceLocation.fromNamespaceAndPath("computercraft", "cable"));
            restored = copySixWay(state, ccCable.defaultBlockState());
            // The encased block's direction flags are copied first, then the cable part is forced
            // on with no modem, so the result is always a bare cable before its connections are
            // corrected.
            restored = restored.setValue(CableBlock.CABLE, true).setValue(CableBlock.MODEM, CableModemVariant.None);
            restored = CableBlock.correctConnections(level, pos, restored);
        } else {
            return;
        }

        // The particles use the id of the old encased state, so this has to run before setBlock
        // replaces it.
        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        level.setBlock(pos, restored, Block.UPDATE_ALL);
    }

    // Copies the direction and waterlogged flags that both states share by name.
    private static BlockState copySixWay(BlockState from, BlockState to) {
        BlockState next = to;
        // Example: if the source has north..down and waterlogged but the target lacks waterlogged,
        // only the six directions are copied.
        for (String name : CableEncasingRules.overlappingBooleans(propertyNames(from), propertyNames(to))) {
            Property<?> fromProp = namedProperty(from, name);
            Property<?> toProp = namedProperty(to, name);
            // A shared name whose property is not boolean on both sides is skipped, not cast.
            if (fromProp instanceof BooleanProperty source && toProp instanceof BooleanProperty target) {
                next = next.setValue(target, from.getValue(source));
            }
        }
        return next;
    }

    private static Set<String> propertyNames(BlockState state) {
        Set<String> names = new HashSet<>();
        for (Property<?> property : state.getProperties()) {
            names.add(property.getName());
        }
        return names;
    }

    /**
     * Returns null when the state has no property with that name; callers handle this through
     * instanceof checks.
     */
    private static Property<?> namedProperty(BlockState state, String name) {
        for (Property<?> property : state.getProperties()) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    private static void playPlaceSound(Level level, BlockPos pos, BlockState state) {
        SoundType sound = state.getSoundType();
        // A null player means no one is excluded from hearing it. The volume is the midpoint
        // between the sound's volume and 1 (0.5 gives 0.75), and the pitch is scaled down (1.0
        // gives 0.8).
        level.playSound(null, pos, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
    }

    /**
     * The direction's serialized name, for example "north", picks the property. A missing or
     * non-boolean property counts as false.
     */
    public static boolean connected(BlockState state, Direction direction) {
        String name = direction.getSerializedName();
        Property<?> property = namedProperty(state, name);
        boolean value = property instanceof BooleanProperty flag && state.getValue(flag);
        return CableEncasingRules.connected(propertyNames(state), name, value);
    }
}
