/*
 * Finds the hardware behind a ComputerCraft computer, collects its HDD item stacks and mounts them
 * as writable drives. find prefers the registry entry, then the computer's component, then the
 * computer or turtle block entity at its position. For HDD stacks the host can be a computer,
 * turtle or server-rack block entity, or a pocket item held by a nearby player. mountHdds goes
 * through persistHddStacks, which makes sure HDDs have media ids before they are mounted. Rack and
 * pocket lookups also push the disk list into the hardware through setHddStacks, which the
 * read-only hddStacks path reads back later.
 */
package net.garvivik.hexperipherals.hardware;

import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.util.NonNegativeId;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexServerRackBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexTurtleBlockEntity;
import net.garvivik.hexperipherals.item.HexHddItem;
import net.garvivik.hexperipherals.item.HexPocketItem;
import net.garvivik.hexperipherals.lua.HexHardwareAPI;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Resolves hardware for a CC {@link IComputerSystem}.
 *
 * <p>Checks the per-computer registry first, then the computer's hardware component, and finally
 * the block entity at the computer's position.
 */
public final class HardwareLookup {
    private HardwareLookup() {
    }

    /**
     * A registry entry wins over the component. The result is null only when both are null.
     */
    public static HardwareAccess peek(int computerId, HardwareAccess component) {
        HardwareAccess registered = HardwareRegistry.get(computerId);
        return registered != null ? registered : component;
    }

    public static HardwareAccess peek(IComputerSystem computer) {
        // A getComponent call that throws IllegalStateException yields null here instead of
        // propagating.
        return peek(computer.getID(), safe(() -> computer.getComponent(HardwareComponents.HARDWARE)));
    }

    /**
     * Returns null when there is no level or no matching block entity. Rack block entities are not
     * resolved at this step.
     */
    public static HardwareAccess find(IComputerSystem computer) {
        HardwareAccess hardware = peek(computer);
        if (hardware != null) {
            return hardware;
        }
        ServerLevel level = levelOrNull(computer);
        if (level == null) {
            return null;
        }
        BlockEntity be = level.getBlockEntity(computer.getPosition());
        if (be instanceof HexComputerBlockEntity computerBe) {
            return computerBe.access();
        }
        if (be instanceof HexTurtleBlockEntity turtleBe) {
            return turtleBe.access();
        }
        return null;
    }

    public static void mountHdds(IComputerSystem computer) {
        ServerLevel level = levelOrNull(computer);
        if (level == null) {
            return;
        }
        // n counts disks that produced a mount. The first such disk is named "hdd" and uses the
        // hardware's root mount when hardware exists. Later disks get "hdd2", "hdd3" and so on,
        // mounted from the item by tier.
        int n = 1;
        HardwareAccess hardware = find(computer);
        for (ItemStack hdd : persistHddStacks(computer, level)) {
            if (!(hdd.getItem() instanceof HexHddItem hddItem)) {
                continue;
            }
            WritableMount mount = n == 1 && hardware != null
                    ? hardware.rootHddMount(level.getServer())
                    : HexHddItem.mount(level.getServer(), hdd, hddItem.tier());
            if (mount == null) {
                continue;
            }
            String name = n == 1 ? "hdd" : "hdd" + n;
            try {
                computer.mountWritable(name, mount);
            } catch (RuntimeException ignored) {
            }
            n++;
        }
    }

    /**
     * Each branch persists HDD ids before listing the stacks, so the stacks handed out carry their
     * ids. The rack path uses the live HDD list. Without a matching host, the disks cached in the
     * hardware are returned.
     */
    static List<ItemStack> persistHddStacks(IComputerSystem computer, ServerLevel level) {
        MinecraftServer server = level.getServer();
        BlockEntity be = level.getBlockEntity(computer.getPosition());
        if (be instanceof HexComputerBlockEntity computerBe) {
            computerBe.persistHddIds(server);
            return HardwareInventories.hddStacks(computerBe.hardware(), computerBe.layout());
        }
        if (be instanceof HexTurtleBlockEntity turtleBe) {
            turtleBe.persistHddIds(server);
            return HardwareInventories.hddStacks(turtleBe.hardware(), turtleBe.layout());
        }
        if (be instanceof HexServerRackBlockEntity rackBe) {
            rackBe.persistHddIds(server);
            List<ItemStack> disks = rackBe.liveHdds();
            HardwareAccess hardware = find(computer);
            if (hardware != null) {
                hardware.setHddStacks(disks);
            }
            return disks;
        }
        // With no matching block entity, the nearest player within 8 blocks of the block centre is
        // checked. The HexPocketItem of this computer, in the main inventory or the off hand, is used.
        Player player = level.getNearestPlayer(
                computer.getPosition().getX() + 0.5,
                computer.getPosition().getY() + 0.5,
                computer.getPosition().getZ() + 0.5,
                8,
                false);
        if (player != null) {
            for (ItemStack stack : pocketSlots(player)) {
                if (stack.getItem() instanceof HexPocketItem pocket && isComputerOf(stack, computer)) {
                    // Math.max keeps the wrapper at least one slot even when the pocket layout is
                    // empty.
                    ItemStackContainer container = new ItemStackContainer(stack, Math.max(1, pocket.layout().size()));
                    HardwareInventories.ensureHddIds(server, container, pocket.layout());
                    List<ItemStack> disks = HardwareInventories.hddStacks(container, pocket.layout());
                    HardwareAccess hardware = find(computer);
                    if (hardware != null) {
                        hardware.setHddStacks(disks);
                    }
                    return disks;
                }
            }
        }
        return hddStacks(computer);
    }

    /**
     * Read-only counterpart of persistHddStacks: no ids are assigned and nothing is pushed into
     * the hardware. A non-empty list already in the hardware takes priority. Racks return their
     * shared HDD list here.
     */
    public static List<ItemStack> hddStacks(IComputerSystem computer) {
        HardwareAccess hardware = find(computer);
        if (hardware != null && !hardware.hddStacks().isEmpty()) {
            return hardware.hddStacks();
        }
        ServerLevel level = levelOrNull(computer);
        if (level == null) {
            return List.of();
        }
        BlockEntity be = level.getBlockEntity(computer.getPosition());
        if (be instanceof HexComputerBlockEntity computerBe) {
            return HardwareInventories.hddStacks(computerBe.hardware(), computerBe.layout());
        }
        if (be instanceof HexTurtleBlockEntity turtleBe) {
            return HardwareInventories.hddStacks(turtleBe.hardware(), turtleBe.layout());
        }
        if (be instanceof HexServerRackBlockEntity rackBe) {
            return rackBe.sharedHdds();
        }
        Player player = level.getNearestPlayer(
                computer.getPosition().getX() + 0.5,
                computer.getPosition().getY() + 0.5,
                computer.getPosition().getZ() + 0.5,
                8,
                false);
        if (player != null) {
            for (ItemStack stack : pocketSlots(player)) {
                if (stack.getItem() instanceof HexPocketItem pocket && isComputerOf(stack, computer)) {
                    ItemStackContainer container = new ItemStackContainer(stack, Math.max(1, pocket.layout().size()));
                    return HardwareInventories.hddStacks(container, pocket.layout());
                }
            }
        }
        return List.of();
    }

    private static List<ItemStack> pocketSlots(Player player) {
        // Main inventory first, then the off hand. Callers take the first match, so a pocket in
        // the main inventory wins.
        return Stream.concat(player.getInventory().items.stream(), player.getInventory().offhand.stream()).toList();
    }

    private static boolean isComputerOf(ItemStack pocket, IComputerSystem computer) {
        // A pocket belongs to this computer when its COMPUTER_ID component matches the computer's
        // id.
        return NonNegativeId.getId(pocket.get(ModRegistry.DataComponents.COMPUTER_ID.get())) == computer.getID();
    }

    /**
     * If the hardware lookup throws, the API is still built, with null hardware.
     */
    public static ILuaAPI api(IComputerSystem computer) {
        try {
            return new HexHardwareAPI(computer, peek(computer));
        } catch (RuntimeException ignored) {
            return new HexHardwareAPI(computer, null);
        }
    }

    static ServerLevel levelOrNull(IComputerSystem computer) {
        return safe(computer::getLevel);
    }

    /**
     * Only IllegalStateException is turned into null. Any other exception propagates.
     */
    static <T> T safe(Supplier<T> supplier) {
        try {
            return supplier.get();
        } catch (IllegalStateException ignored) {
            return null;
        }
    }
}
