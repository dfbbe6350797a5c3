/*
 * Swaps between Create's andesite casing block and ComputerCraft's full wired modem block. Using a
 * wired modem item on the casing places the full modem, and using a wrench on the full modem gives
 * back the casing block and one modem item. Block and item ids are turned into strings and checked
 * by WiredModemCasingRules, and the target blocks are looked up by id at use time.
 */
package net.garvivik.hexperipherals.encase;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

public final class WiredModemCasing {
    private WiredModemCasing() {
    }

    public static boolean canApply(BlockState state, ItemStack held) {
        return WiredModemCasingRules.canApply(blockId(state), itemId(held));
    }

    public static boolean canExtract(BlockState state, ItemStack held) {
        return WiredModemCasingRules.canExtract(blockId(state), itemId(held));
    }

    public static void apply(Level level, BlockPos pos, ItemStack held, Player player) {
        Block full = BuiltInRegistries.BLOCK.get(id(WiredModemCasingRules.WIRED_MODEM_FULL));
        // The block registry returns air for an unknown id, so nothing happens when
        // ComputerCraft's full modem is not registered.
        if (full == Blocks.AIR) {
            return;
        }

        BlockState next = full.defaultBlockState();
        level.setBlock(pos, next, Block.UPDATE_ALL);
        playPlaceSound(level, pos, next);
        if (!player.getAbilities().instabuild) {
            held.shrink(1);
        }
    }

    public static void extract(Level level, BlockPos pos, BlockState state, Player player) {
        Block casing = BuiltInRegistries.BLOCK.get(id(WiredModemCasingRules.ANDESITE_CASING));
        Item modem = BuiltInRegistries.ITEM.get(id(WiredModemCasingRules.WIRED_MODEM));
        // Only the casing lookup is checked for air before the block is replaced.
        if (casing == Blocks.AIR) {
            return;
        }

        // The particles use the modem block's state id, so this has to run before setBlock.
        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        level.setBlock(pos, casing.defaultBlockState(), Block.UPDATE_ALL);
        player.getInventory().placeItemBackInInventory(new ItemStack(modem));
    }

    private static ResourceLocation id(String key) {
        return ResourceLocation.parse(key);
    }

    private static String blockId(BlockState state) {
        // Gives the full "namespace:path" form, for example "create:andesite_casing", which is
        // what the rule constants are compared against.
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    private static String itemId(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    private static void playPlaceSound(Level level, BlockPos pos, BlockState state) {
        SoundType sound = state.getSoundType();
        level.playSound(null, pos, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
    }
}
