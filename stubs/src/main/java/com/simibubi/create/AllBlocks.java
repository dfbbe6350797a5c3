// Stand-in for Create's com.simibubi.create.AllBlocks (the casings, brackets and wrench the mod uses).
package com.simibubi.create;

import com.simibubi.create.content.decoration.bracket.BracketBlock;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Registers under create: ids when initialised: casing blocks (with items), the two bracket blocks
 * (with items) and the wrench item. The host calls {@link #init()} when it loads Create.
 */
public final class AllBlocks {
    public static final Block ANDESITE_CASING = block("andesite_casing", new Block(BlockBehaviour.Properties.of()));
    public static final Block BRASS_CASING = block("brass_casing", new Block(BlockBehaviour.Properties.of()));
    public static final Block COPPER_CASING = block("copper_casing", new Block(BlockBehaviour.Properties.of()));
    public static final BracketBlock WOODEN_BRACKET = block("wooden_bracket", new BracketBlock(BlockBehaviour.Properties.of()));
    public static final BracketBlock METAL_BRACKET = block("metal_bracket", new BracketBlock(BlockBehaviour.Properties.of()));
    public static final Item WRENCH = Registry.register(BuiltInRegistries.ITEM, id("wrench"), new Item(new Item.Properties().stacksTo(1)));

    private AllBlocks() {
    }

    public static void init() {
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("create", name);
    }

    private static <T extends Block> T block(String name, T block) {
        Registry.register(BuiltInRegistries.BLOCK, id(name), block);
        Registry.register(BuiltInRegistries.ITEM, id(name), new BlockItem(block, new Item.Properties()));
        return block;
    }
}
