/*
 * Mod entry point. The constructor registers the game rule, the common feature config and the
 * server config, then hooks each deferred register and mod-bus listener, then the game-bus event
 * classes. Common setup later registers ComputerCraft Lua API factories according to the
 * HexFeatures switches, along with a media provider for HexDiskItem. onConfig passes loaded server
 * config values through HexPeripheralsConfig.apply.
 */
package net.garvivik.hexperipherals;

import com.mojang.logging.LogUtils;

import dan200.computercraft.api.ComputerCraftAPI;

import net.garvivik.hexperipherals.encase.CableEncasingEvents;
import net.garvivik.hexperipherals.hardware.HardwareEvents;
import net.garvivik.hexperipherals.hardware.HardwareLookup;
import net.garvivik.hexperipherals.item.HexDiskItem;
import net.garvivik.hexperipherals.lua.HexBootAPI;
import net.garvivik.hexperipherals.lua.HexHttpAPI;
import net.garvivik.hexperipherals.lua.HexSignAPI;
import net.garvivik.hexperipherals.network.HexPayloads;
import net.garvivik.hexperipherals.registry.AndesiteAlloyPlates;
import net.garvivik.hexperipherals.registry.HexAttachments;
import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexConditionCodecs;
import net.garvivik.hexperipherals.registry.HexCreativeTabs;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.garvivik.hexperipherals.registry.HexItems;
import net.garvivik.hexperipherals.registry.HexMenuTypes;
import net.garvivik.hexperipherals.registry.HexRecipeSerializers;
import net.garvivik.hexperipherals.world.CableWorldEvents;
import net.garvivik.hexperipherals.world.ComputerWorldEvents;
import net.garvivik.hexperipherals.world.NoteWorldEvents;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * ComputerCraft: Hex Peripherals.
 *
 * <p>Entry point. Registers configs, deferred registers and event listeners.
 */
@Mod(HexPeripherals.MOD_ID)
public final class HexPeripherals {
    public static final String MOD_ID = "hexperipherals";

    public static final Logger LOGGER = LogUtils.getLogger();

    public HexPeripherals(IEventBus modEventBus, ModContainer container) {
        // Calling into HexGameRules here runs its static initialiser, so the rule is registered
        // while the mod is still being constructed.
        HexGameRules.bootstrap();
        container.registerConfig(ModConfig.Type.COMMON, HexFeatures.SPEC);
        container.registerConfig(ModConfig.Type.SERVER, HexPeripheralsConfig.SPEC);

        // Deferred registers.
        HexBlocks.BLOCKS.register(modEventBus);
        HexItems.ITEMS.register(modEventBus);
        HexBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        HexAttachments.ATTACHMENTS.register(modEventBus);
        HexCreativeTabs.CREATIVE_TABS.register(modEventBus);
        HexDataComponents.COMPONENTS.register(modEventBus);
        HexRecipeSerializers.SERIALIZERS.register(modEventBus);
        HexConditionCodecs.CONDITION_CODECS.register(modEventBus);
        HexMenuTypes.MENUS.register(modEventBus);

        // Mod-bus listeners.
        modEventBus.addListener(EventPriority.LOWEST, AndesiteAlloyPlates::register);
        modEventBus.addListener(HexCapabilities::register);
        modEventBus.addListener(HexPayloads::register);
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::onConfig);

        // Game-bus listeners.
        NeoForge.EVENT_BUS.register(CableWorldEvents.class);
        NeoForge.EVENT_BUS.register(ComputerWorldEvents.class);
        NeoForge.EVENT_BUS.register(NoteWorldEvents.class);
        NeoForge.EVENT_BUS.register(CableEncasingEvents.class);
        NeoForge.EVENT_BUS.register(HardwareEvents.class);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs this block on the main thread after the parallel setup stage. The
        // switches are read only here, so a switch changed later does not add or remove these APIs
        // in this code.
        event.enqueueWork(() -> {
            // The signing API serves both notes and the BIOS, so it is registered when either
            // switch is on and skipped only when both are off.
            if (HexFeatures.notes() || HexFeatures.bios()) {
                ComputerCraftAPI.registerAPIFactory(HexSignAPI::create);
            }
            if (HexFeatures.bios()) {
                ComputerCraftAPI.registerAPIFactory(HexBootAPI::create);
            }
            if (HexFeatures.http()) {
                ComputerCraftAPI.registerAPIFactory(HexHttpAPI::create);
            }
            // The hardware lookup API has no switch and is registered in every case.
            ComputerCraftAPI.registerAPIFactory(HardwareLookup::api);
            // Expose HexDiskItem as CC media so disk drives can mount it.
            ComputerCraftAPI.registerMediaProvider(stack -> {
                // Returning null for any other item tells ComputerCraft that this provider does
                // not handle that stack.
                return stack.getItem() instanceof HexDiskItem diskItem ? diskItem : null;
            });
        });
    }

    private void onConfig(ModConfigEvent event) {
        // This listener gets events for both of the mod's configs. Only the server spec is applied
        // here, while the common HexFeatures spec is read through its own getters.
        if (event.getConfig().getSpec() == HexPeripheralsConfig.SPEC) {
            HexPeripheralsConfig.apply();
        }
    }
}
