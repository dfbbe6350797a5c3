/*
 * Builds item and block tag keys in the hexperipherals namespace for lookups in code. Fixed tags
 * are constants, while slot and chassis tags are built per kind from paths that HardwareTagNames
 * supplies. Creating a key does not check that tag data exists, so an undefined tag matches
 * nothing.
 */
package net.garvivik.hexperipherals.registry;

import net.garvivik.hexperipherals.hardware.ChassisKind;
import net.garvivik.hexperipherals.hardware.HardwareTagNames;
import net.garvivik.hexperipherals.hardware.SlotKind;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Tag keys referenced from code. */
public final class HexTags {
    public static final class Items {
        public static final TagKey<Item> SCREWDRIVER = tag("screwdriver");
        public static final TagKey<Item> HARDWARE_SLOTS = tag("hardware_slots");

        /** The item tag matching a slot's kind. */
        public static TagKey<Item> slot(SlotKind kind) {
            // The path comes wholly from HardwareTagNames, so changing a path there changes which
            // item tag this slot kind checks.
            return tag(HardwareTagNames.slotPath(kind));
        }

        /** The item tag matching a chassis kind. */
        public static TagKey<Item> chassis(ChassisKind kind) {
            return tag(HardwareTagNames.chassisPath(kind));
        }

        private static TagKey<Item> tag(String path) {
            return TagKey.create(Registries.ITEM,
                    ResourceLocation.fromNamespaceAndPath("hexperipherals", path));
        }

        private Items() {}
    }

    public static final class Blocks {
        /**
         * Shares the name hardware_slots with the item tag, but it lives in the block registry, so
         * block and item tag data are defined separately.
         */
        public static final TagKey<Block> HARDWARE_SLOTS = TagKey.create(Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("hexperipherals", "hardware_slots"));

        private Blocks() {}
    }

    private HexTags() {}
}
