// Stand-in for ComputerCraft's dan200.computercraft.shared.pocket.items.PocketComputerItem.
package dan200.computercraft.shared.pocket.items;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.core.ServerContext;
import dan200.computercraft.shared.computer.core.TerminalSize;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import dan200.computercraft.shared.network.container.ComputerContainerData;
import dan200.computercraft.shared.platform.PlatformHelper;
import dan200.computercraft.shared.pocket.core.PocketBrain;
import dan200.computercraft.shared.pocket.core.PocketHolder;
import dan200.computercraft.shared.util.NonNegativeId;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A pocket computer: its computer (by id, made on first use) is ticked from the holder's inventory. */
public class PocketComputerItem extends Item {
    private static final Map<ServerComputer, PocketBrain> BRAINS = new ConcurrentHashMap<>();
    private final ComputerFamily family;

    public PocketComputerItem(Properties properties, ComputerFamily family) {
        super(properties);
        this.family = family;
    }

    /**
     * Only the computer is kept alive here; ComputerCraft's item also runs its upgrade and copies
     * the computer's label and on state back onto the stack.
     */
    protected void tick(ItemStack stack, PocketHolder holder, PocketBrain brain) {
        brain.computer().keepAlive();
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Only player inventories run the computer here; ComputerCraft also keeps a dropped pocket
        // computer running.
        if (level.isClientSide || !(entity instanceof ServerPlayer player)) return;
        PocketHolder holder = new PocketHolder.PlayerHolder(player);
        tick(stack, holder, getOrCreateBrain(holder, stack));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            PocketBrain brain = getOrCreateBrain(new PocketHolder.PlayerHolder(serverPlayer), stack);
            ServerComputer computer = brain.computer();
            computer.turnOn();
            PlatformHelper.get().openMenu(player, stack.getHoverName(), (id, inventory, p) -> new ComputerMenuWithoutInventory(
                    ModRegistry.Menus.COMPUTER.get(), id, inventory, q -> !stack.isEmpty(), computer),
                    new ComputerContainerData(computer, stack.copy()));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    private PocketBrain getOrCreateBrain(PocketHolder holder, ItemStack stack) {
        var server = holder.level().getServer();
        var registry = ServerContext.get(server).registry();
        int id = NonNegativeId.getId(stack.get(ModRegistry.DataComponents.COMPUTER_ID.get()));
        ServerComputer existing = id >= 0 ? registry.get(id) : null;
        if (existing != null && BRAINS.containsKey(existing)) {
            PocketBrain brain = BRAINS.get(existing);
            brain.updateHolder(holder);
            return brain;
        }
        if (id < 0) {
            id = ComputerCraftAPI.createUniqueNumberedSaveDir(server, "computer");
            stack.set(ModRegistry.DataComponents.COMPUTER_ID.get(), new NonNegativeId(id));
            holder.setChanged();
        }
        // The stack's label is not passed and the storage capacity is fixed here, whereas
        // ComputerCraft gives the computer the stack's label and a configured capacity.
        ServerComputer.Properties properties = ServerComputer.properties(id, family)
                .terminalSize(new TerminalSize(26, 20))
                .storageCapacity(1_000_000L);
        ServerComputer computer = new ServerComputer(holder.level(), holder.blockPos(), properties);
        PocketBrain brain = new PocketBrain(holder, computer);
        computer.register();
        BRAINS.put(computer, brain);
        return brain;
    }
}
