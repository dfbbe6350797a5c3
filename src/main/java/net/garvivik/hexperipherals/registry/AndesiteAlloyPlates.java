/*
 * Registers a fallback andesite alloy plate item only when no other mod has already put an
 * andesite plate or sheet item into the item registry. register runs on every RegisterEvent but
 * acts only for items. item() stays empty until the plate is registered, and for good if a foreign
 * plate was found.
 */
package net.garvivik.hexperipherals.registry;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class AndesiteAlloyPlates {
    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("hexperipherals", "andesite_alloy_plate");

    private static final Set<ResourceLocation> KNOWN_FOREIGN_IDS = Set.of(
            ResourceLocation.fromNamespaceAndPath("vintageimprovements", "andesite_sheet"),
            ResourceLocation.fromNamespaceAndPath("createdeco", "andesite_sheet")
    );

    private static final Set<String> FOREIGN_PATHS = Set.of(
            "andesite_sheet",
            "andesite_alloy_sheet",
            "andesite_alloy_plate",
            "andesite_plate"
    );

    private static Item item;

    private AndesiteAlloyPlates() {
    }

    public static Optional<Item> item() {
        return Optional.ofNullable(item);
    }

    public static void register(RegisterEvent event) {
        // RegisterEvent fires once per registry, so every other registry is ignored here.
        if (!Registries.ITEM.equals(event.getRegistryKey())) {
            return;
        }

        Registry<Item> items = event.getRegistry(Registries.ITEM);
        // Only items already in the registry when this runs are seen.
        if (hasForeignPlate(items)) {
            return;
        }

        Item created = new Item(new Item.Properties());
        event.register(Registries.ITEM, ID, () -> created);
        item = created;
    }

    public static boolean isForeignAndesitePlate(ResourceLocation id) {
        // Own-namespace IDs never count, so this mod's plate never blocks itself.
        if (id == null || "hexperipherals".equals(id.getNamespace())) {
            return false;
        }
        // Any other namespace matches by path alone, e.g. "somemod:andesite_plate" counts as
        // foreign.
        return KNOWN_FOREIGN_IDS.contains(id) || FOREIGN_PATHS.contains(id.getPath());
    }

    private static boolean hasForeignPlate(Registry<Item> items) {
        for (ResourceLocation id : items.keySet()) {
            if (isForeignAndesitePlate(id)) {
                return true;
            }
        }
        return false;
    }
}
