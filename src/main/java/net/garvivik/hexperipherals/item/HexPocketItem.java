/*
 * Pocket computer whose boot rules come from hardware parts stored in the stack itself. Each tick
 * wraps the stack as a container sized by the chassis layout and gives drives ids. It then builds
 * or refreshes a HardwareAccess bound to the computer id in HardwareRegistry, prepares it and runs
 * the normal pocket tick. Afterwards it shuts the computer down if the profile cannot boot, then
 * resets the budget. Using the item when it cannot boot also sends the player a hint.
 */
package net.garvivik.hexperipherals.item;

import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.pocket.core.PocketBrain;
import dan200.computercraft.shared.pocket.core.PocketHolder;
import dan200.computercraft.shared.pocket.items.PocketComputerItem;

import net.garvivik.hexperipherals.hardware.ChassisKind;
import net.garvivik.hexperipherals.hardware.ChassisTier;
import net.garvivik.hexperipherals.hardware.HardwareAccess;
import net.garvivik.hexperipherals.hardware.HardwareInventories;
import net.garvivik.hexperipherals.hardware.HardwareLayouts;
import net.garvivik.hexperipherals.hardware.HardwareRegistry;
import net.garvivik.hexperipherals.hardware.HardwareScreens;
import net.garvivik.hexperipherals.hardware.ItemStackContainer;
import net.garvivik.hexperipherals.hardware.SlotLayout;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class HexPocketItem extends PocketComputerItem {
    private final ChassisKind chassisKind;
    private final ChassisTier chassisTier;

    public HexPocketItem(Properties properties, ChassisKind chassisKind, ChassisTier chassisTier) {
        // ADVANCED chassis use ComputerCraft's advanced family; any other tier uses the normal
        // family.
        super(properties.stacksTo(1), chassisTier == ChassisTier.ADVANCED ? ComputerFamily.ADVANCED : ComputerFamily.NORMAL);
        this.chassisKind = chassisKind;
        this.chassisTier = chassisTier;
    }

    public ChassisKind chassisKind() {
        return chassisKind;
    }

    public ChassisTier chassisTier() {
        return chassisTier;
    }

    public SlotLayout layout() {
        return HardwareLayouts.layout(chassisKind, chassisTier);
    }

    public HardwareAccess accessFor(ItemStack stack) {
        // Passes a null server on, for callers such as canBoot that run from use on either side.
        return accessFor(stack, null);
    }

    public HardwareAccess accessFor(ItemStack stack, MinecraftServer server) {
        // Math.max keeps the container size at least one even when the layout has no slots.
        ItemStackContainer container = new ItemStackContainer(stack, Math.max(1, layout().size()));
        HardwareInventories.ensureHddIds(server, container, layout());
        HardwareAccess access = new HardwareAccess(HardwareInventories.profile(chassisKind, chassisTier, container));
        access.setHddStacks(HardwareInventories.hddStacks(container, layout()));
        return access;
    }

    public boolean canBoot(ItemStack stack) {
        return accessFor(stack).profile().canBoot();
    }

    @Override
    public void tick(ItemStack stack, PocketHolder holder, PocketBrain brain) {
        int id = brain.computer().getID();
        MinecraftServer server = holder.level().getServer();
        ItemStackContainer container = new ItemStackContainer(stack, Math.max(1, layout().size()));
        // The holder is flagged only on ticks where new drive ids were written into the stack.
        if (HardwareInventories.ensureHddIds(server, container, layout())) holder.setChanged();
        HardwareAccess access = HardwareRegistry.get(id);
        // The first tick for a computer id creates and binds a fresh access. Later ticks reuse it,
        // swapping in only a profile and drive list rebuilt from the stack's current contents, so
        // parts changed since the last tick take effect.
        if (access == null) {
            access = accessFor(stack, server);
            HardwareRegistry.bind(id, access);
        } else {
            access.setProfile(HardwareInventories.profile(chassisKind, chassisTier, container));
            access.setHddStacks(HardwareInventories.hddStacks(container, layout()));
        }
        // Prepared before the normal pocket tick so the access is ready while it runs; the budget
        // reset comes only after it.
        HardwareRegistry.prepare(access);
        super.tick(stack, holder, brain);
        // Checked after the normal tick, so a computer switched on during that tick is still
        // stopped when the parts cannot boot.
        if (!access.profile().canBoot() && brain.computer().isOn()) brain.computer().shutdown();
        access.resetBudget();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The hint is sent only on the server side, and the normal use still proceeds either way.
        if (!canBoot(stack) && !level.isClientSide) HardwareScreens.hintNeedScrewdriver(player);
        return super.use(level, player, hand);
    }
}
