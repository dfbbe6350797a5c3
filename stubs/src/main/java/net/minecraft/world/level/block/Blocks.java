// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /**
     * Air here keeps the full-cube default shape, unlike Minecraft's shapeless air, and only three
     * blocks exist.
     */
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollission()) {
        @Override
        public boolean isAirBlock() {
            return true;
        }
    });
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    public static final Block CRAFTING_TABLE = register("crafting_table", new CraftingTableBlock(BlockBehaviour.Properties.of()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
