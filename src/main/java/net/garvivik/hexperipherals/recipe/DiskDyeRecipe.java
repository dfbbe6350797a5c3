/*
 * Crafting recipe that recolours one hex disk with one dye. find scans the grid and both matches
 * and assemble call it; assemble then returns a single copy of the disk carrying the dye's colour.
 * The grid must hold exactly one disk, one dye and nothing else, and the dye must change the
 * disk's colour. Only the crafting-book category is serialized, and it defaults to REDSTONE.
 */
package net.garvivik.hexperipherals.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.garvivik.hexperipherals.item.HexDiskItem;
import net.garvivik.hexperipherals.registry.HexRecipeSerializers;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class DiskDyeRecipe extends CustomRecipe {
    public DiskDyeRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return find(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        Match match = find(input);
        if (match == null) {
            return ItemStack.EMPTY;
        }

        // Copying leaves the grid stack untouched, and the count is reset because the grid slot
        // may hold several disks.
        ItemStack result = match.disk().copy();
        result.setCount(1);
        result.set(DataComponents.DYED_COLOR, new DyedItemColor(DiskDye.color(match.dyeRgb()), true));
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Two slots is the least that fits one disk and one dye.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HexRecipeSerializers.DISK_DYE.get();
    }

    private static Match find(CraftingInput input) {
        ItemStack disk = ItemStack.EMPTY;
        DyeItem dye = null;
        int others = 0;

        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            // A second disk or dye fails its guard and falls through to others, so duplicates
            // reject the recipe just as foreign items do.
            if (stack.getItem() instanceof HexDiskItem && disk.isEmpty()) {
                disk = stack;
            } else if (stack.getItem() instanceof DyeItem item && dye == null) {
                dye = item;
            } else {
                others++;
            }
        }

        if (disk.isEmpty() || dye == null) {
            return null;
        }
        // An undyed disk gives null here, which DiskDye treats as its default colour.
        DyedItemColor dyed = disk.get(DataComponents.DYED_COLOR);
        Integer current = dyed == null ? null : dyed.rgb();
        int dyeRgb = dye.getDyeColor().getTextureDiffuseColor();
        // The counts are fixed at one because the loop keeps at most one disk and one dye and has
        // already checked that both exist.
        if (!DiskDye.matches(1, 1, others, current, dyeRgb)) {
            return null;
        }
        return new Match(disk, dyeRgb);
    }

    private record Match(ItemStack disk, int dyeRgb) {}

    public static final class Serializer implements RecipeSerializer<DiskDyeRecipe> {
        /**
         * A recipe JSON without a category field gets REDSTONE.
         */
        public static final MapCodec<DiskDyeRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.REDSTONE).forGetter(CustomRecipe::category)
        ).apply(instance, DiskDyeRecipe::new));

        /**
         * Only the category crosses the network; the recipe carries no other state.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, DiskDyeRecipe> STREAM_CODEC = StreamCodec.of(
                (buffer, recipe) -> buffer.writeEnum(recipe.category()),
                buffer -> new DiskDyeRecipe(buffer.readEnum(CraftingBookCategory.class))
        );

        @Override
        public MapCodec<DiskDyeRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, DiskDyeRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
