/*
 * Builds the mod's single creative tab. Its contents are chosen by the displayItems callback each
 * time the game builds tab contents, not at registration. The callback adds items in a fixed
 * order: the screwdriver, the Create-only intermediates, the CPU, RAM and drive tiers, one dyed
 * floppy per colour, the computer and turtle blocks, then entries gated by HexFeatures switches.
 * Because ModList and HexFeatures are read when the callback runs, their values at that moment
 * decide what the tab shows.
 */
package net.garvivik.hexperipherals.registry;

import net.garvivik.hexperipherals.HexFeatures;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Deferred registrations for creative tabs. */
public final class HexCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "hexperipherals");

    /**
     * The registry id is hexperipherals:hexperipherals, and the title is a translation key, so the
     * shown name comes from the language files. The icon supplier is called lazily, so HexItems.PC
     * only has to be registered by the time the tab is drawn.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            CREATIVE_TABS.register("hexperipherals", () -> CreativeModeTab.builder()
                            .title(Component.translatable("itemGroup.hexperipherals"))
                            .icon(() -> HexItems.PC.get().getDefaultInstance())
                            .displayItems((parameters, output) -> {
                                output.accept(HexItems.SCREWDRIVER.get());
                                // The Andesite Alloy Plate and the integrated-circuit line are only
                                // offered when Create is loaded.
                                if (ModList.get().isLoaded("create")) {
                                    // andesiteAlloyPlate() can be empty even with Create loaded.
                                    // In that case ifPresent adds nothing and the remaining
                                    // intermediates are still listed.
                                    HexItems.andesiteAlloyPlate().ifPresent(output::accept);
                                    output.accept(HexItems.CHIP.get());
                                    output.accept(HexItems.STORAGE_CHIP.get());
                                    output.accept(HexItems.STORAGE_DISK.get());
                                    output.accept(HexItems.DUO_STORAGE_DISK.get());
                                    output.accept(HexItems.TRIPLE_STORAGE_DISK.get());
                                    output.accept(HexItems.PROCESSOR.get());
                                    output.accept(HexItems.DRIVE.get());
                                    output.accept(HexItems.PC_MAINBOARD.get());
                                    output.accept(HexItems.PC_MAINBOARD_ADVANCED.get());
                                    output.accept(HexItems.SERVER_MAINBOARD.get());
                                    output.accept(HexItems.SERVER_MAINBOARD_ADVANCED.get());
                                }
                                // Tiers are added lowest first, which fixes their order inside the
                                // tab.
                                output.accept(HexItems.CPU_1.get());
                                output.accept(HexItems.CPU_2.get());
                                output.accept(HexItems.CPU_3.get());
                                output.accept(HexItems.RAM_1.get());
                                output.accept(HexItems.RAM_2.get());
                                output.accept(HexItems.RAM_3.get());
                                output.accept(HexItems.HDD_1.get());
                                output.accept(HexItems.HDD_2.get());
                                output.accept(HexItems.HDD_3.get());
                                // Floppies, one of each dye colour.
                                for (DyeColor colour : DyeColor.values()) {
                                    // A new stack is made per colour. Setting DYED_COLOR to the
                                    // dye's diffuse RGB turns one DISK_1 item into 16 distinct
                                    // entries, one per DyeColor. The true flag shows the colour in
                                    // the tooltip.
                                    var stack = new ItemStack(HexItems.DISK_1.get());
                                    stack.set(DataComponents.DYED_COLOR,
                                            new DyedItemColor(colour.getTextureDiffuseColor(), true));
                                    output.accept(stack);
                                }
                                output.accept(HexItems.PC.get());
                                output.accept(HexItems.PC_ADVANCED.get());
                                output.accept(HexItems.SERVER.get());
                                output.accept(HexItems.SERVER_ADVANCED.get());
                                output.accept(HexItems.MAINFRAME.get());
                                output.accept(HexItems.MAINFRAME_ADVANCED.get());
                                output.accept(HexItems.TURTLE.get());
                                output.accept(HexItems.TURTLE_ADVANCED.get());
                                // The feature checks run at build time. With networkExchange()
                                // off, the exchange and the cable are left out together.
                                if (HexFeatures.networkExchange()) {
                                    output.accept(HexItems.NETWORK_EXCHANGE.get());
                                    output.accept(HexItems.HIGH_DATA_CABLE.get());
                                }
                                // The modem and the note each follow their own switch, independent
                                // of the exchange.
                                if (HexFeatures.http()) {
                                    output.accept(HexItems.TRANSVERSAL_MODEM.get());
                                }
                                if (HexFeatures.notes()) {
                                    output.accept(HexItems.PERSONAL_NOTE.get());
                                }
                            })
                            .build());

    private HexCreativeTabs() {}
}
