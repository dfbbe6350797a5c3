package net.garvivik.hexperipherals.item;

import net.minecraft.world.item.Item;

/**
 * The screwdriver. Code finds it through the item tag {@code hexperipherals:screwdriver}; opening
 * the hardware GUI with it is handled by {@code HardwareEvents}.
 */
public final class ScrewdriverItem extends Item {
    public ScrewdriverItem(Properties properties) {
        super(properties);
    }
}
