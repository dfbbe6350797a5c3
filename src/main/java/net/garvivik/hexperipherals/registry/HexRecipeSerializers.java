/*
 * Registers the serializers for the two dye recipes, note and disk, in the hexperipherals
 * namespace; each holder resolves to a new Serializer instance when the deferred register fires.
 */
package net.garvivik.hexperipherals.registry;

import net.garvivik.hexperipherals.recipe.DiskDyeRecipe;
import net.garvivik.hexperipherals.recipe.NoteDyeRecipe;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Recipe serializers. */
public final class HexRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "hexperipherals");

    /**
     * Recipe data selects these serializers by type, as hexperipherals:note_dye and
     * hexperipherals:disk_dye, so renaming a registry name here breaks every recipe that uses it.
     */
    public static final DeferredHolder<RecipeSerializer<?>, NoteDyeRecipe.Serializer> NOTE_DYE =
            SERIALIZERS.register("note_dye", NoteDyeRecipe.Serializer::new);
    public static final DeferredHolder<RecipeSerializer<?>, DiskDyeRecipe.Serializer> DISK_DYE =
            SERIALIZERS.register("disk_dye", DiskDyeRecipe.Serializer::new);

    private HexRecipeSerializers() {}
}
