/*
 * Crafting recipe that makes a new personal note from paper and a dye, or re-inks an existing
 * note. find accepts exactly one paper or one note plus one dye and returns null on anything else.
 * For an existing note it also asks NoteInk whether the dye may be applied. assemble recolours a
 * copied note's printout and records the ink; matches also requires the notes feature to be
 * enabled.
 */
package net.garvivik.hexperipherals.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.note.NoteColours;
import net.garvivik.hexperipherals.note.NoteInk;
import net.garvivik.hexperipherals.note.NotePrintouts;
import net.garvivik.hexperipherals.registry.HexItems;
import net.garvivik.hexperipherals.registry.HexRecipeSerializers;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class NoteDyeRecipe extends CustomRecipe {
    public NoteDyeRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return HexFeatures.notes() && find(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        Result match = find(input);
        if (match == null) {
            return ItemStack.EMPTY;
        }

        ItemStack result;
        // An empty note means the paper path, so a fresh note is built and only gets its ink set
        // below.
        if (match.note().isEmpty()) {
            result = new ItemStack(HexItems.PERSONAL_NOTE.get());
        } else {
            result = match.note().copy();
            result.setCount(1);
            // The item-level dye colour is removed; the note's colour is carried by its ink and
            // text colours instead.
            result.remove(DataComponents.DYED_COLOR);
            List<String> texts = NotePrintouts.texts(result);
            // Text colours are recomputed from the existing texts and colours and written back
            // with the unchanged title.
            List<String> colours = NoteInk.applyDye(texts, NotePrintouts.colours(result), match.ink());
            NotePrintouts.write(result, NotePrintouts.title(result), texts, colours);
        }
        NotePrintouts.setInk(result, match.ink());
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HexRecipeSerializers.NOTE_DYE.get();
    }

    private static Result find(CraftingInput input) {
        ItemStack note = ItemStack.EMPTY;
        boolean paper = false;
        Character ink = null;

        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            // Paper is taken only while no note has been seen, and a note only while no paper has,
            // so paper plus note, a second paper, a second note or a second dye reaches the else
            // branch and rejects the grid.
            if (stack.is(Items.PAPER) && !paper && note.isEmpty()) {
                paper = true;
            } else if (stack.is(HexItems.PERSONAL_NOTE.get()) && note.isEmpty() && !paper) {
                note = stack;
            } else if (stack.getItem() instanceof DyeItem dye && ink == null) {
                ink = NoteColours.fromDyeId(dye.getDyeColor().getId());
            } else {
                return null;
            }
        }

        // Needs a dye plus either paper or a note; a lone dye or a lone note is rejected.
        if (ink == null || (!paper && note.isEmpty())) {
            return null;
        }
        if (!note.isEmpty()) {
            Character current = NotePrintouts.ink(note);
            Character lastLocked = NoteColours.lastLocked(
                    NotePrintouts.texts(note), NotePrintouts.colours(note));
            // For an existing note the dye is checked against its current ink and the lastLocked
            // value of its texts and colours; paper needs no such check.
            if (!NoteInk.canApplyDye(current, lastLocked, ink)) {
                return null;
            }
        }
        return new Result(note, ink);
    }

    /**
     * note is EMPTY on the paper path; ink is unboxed from the Character already checked non-null.
     */
    private record Result(ItemStack note, char ink) {}

    public static final class Serializer implements RecipeSerializer<NoteDyeRecipe> {
        /**
         * A recipe JSON without a category defaults to MISC; the stream codec carries only the
         * category.
         */
        public static final MapCodec<NoteDyeRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(CustomRecipe::category)
        ).apply(instance, NoteDyeRecipe::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, NoteDyeRecipe> STREAM_CODEC = StreamCodec.of(
                (buffer, recipe) -> buffer.writeEnum(recipe.category()),
                buffer -> new NoteDyeRecipe(buffer.readEnum(CraftingBookCategory.class))
        );

        @Override
        public MapCodec<NoteDyeRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, NoteDyeRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
