// Stand-in for ComputerCraft's dan200.computercraft.shared.media.recipes.PrintoutRecipe.
package dan200.computercraft.shared.media.recipes;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.media.items.PrintoutData;
import dan200.computercraft.shared.media.items.PrintoutItem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** Two or more printouts or sheets of paper and one string make printed pages, in grid order, titled as the first. */
public class PrintoutRecipe extends CustomRecipe {
    public static final RecipeSerializer<PrintoutRecipe> SERIALIZER = new RecipeSerializer<>() {
        private final MapCodec<PrintoutRecipe> codec = RecordCodecBuilder.mapCodec(i -> i.group(
                CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(CustomRecipe::category)
        ).apply(i, PrintoutRecipe::new));

        @Override
        public MapCodec<PrintoutRecipe> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, PrintoutRecipe> streamCodec() {
            return StreamCodec.of((b, r) -> b.writeEnum(r.category()), b -> new PrintoutRecipe(b.readEnum(CraftingBookCategory.class)));
        }
    };

    public PrintoutRecipe(CraftingBookCategory category) {
        super(category);
    }

    private static List<ItemStack> pages(CraftingInput input) {
        List<ItemStack> pages = new ArrayList<>();
        int strings = 0;
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) continue;
            // Leather is not accepted here; in ComputerCraft one leather with the pages and string
            // makes a printed book instead of printed pages.
            if (stack.getItem() instanceof PrintoutItem || stack.is(Items.PAPER)) pages.add(stack);
            else if (stack.is(Items.STRING)) strings++;
            else return List.of();
        }
        return strings == 1 && pages.size() >= 2 ? pages : List.of();
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return !pages(input).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        List<PrintoutData.Line> lines = new ArrayList<>();
        String title = null;
        for (ItemStack page : pages(input)) {
            PrintoutData data = PrintoutData.getOrEmpty(page);
            if (title == null) title = data.title();
            int end = lines.size() + data.pages() * PrintoutData.LINES_PER_PAGE;
            lines.addAll(data.lines());
            while (lines.size() < end) lines.add(new PrintoutData.Line(" ".repeat(25), "f".repeat(25)));
        }
        ItemStack out = new ItemStack(ModRegistry.Items.PRINTED_PAGES.get());
        out.set(ModRegistry.DataComponents.PRINTOUT.get(), new PrintoutData(title == null ? "" : title, lines));
        return out;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= 3;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return SERIALIZER;
    }
}
