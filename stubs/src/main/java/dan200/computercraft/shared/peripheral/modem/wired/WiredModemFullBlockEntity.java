// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.modem.wired.WiredModemFullBlockEntity.
package dan200.computercraft.shared.peripheral.modem.wired;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.network.wired.WiredElement;
import dan200.computercraft.api.network.wired.WiredElementCapability;
import dan200.computercraft.api.network.wired.WiredNode;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.shared.ModRegistry;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A full wired modem: a wired node that links to the wired elements around it and shares the
 * peripherals of its neighbours on its network as {@code <type>_<n>}. Rescans on its first tick
 * and after a neighbour change.
 */
public class WiredModemFullBlockEntity extends BlockEntity implements WiredElement {
    /**
     * Numbers live only in memory and restart with the process, unlike ComputerCraft, which keeps
     * each type's next number in the world save.
     */
    private static final Map<String, Integer> NEXT_NUMBER = new HashMap<>();
    private final WiredNode node = ComputerCraftAPI.createWiredNodeForElement(this);
    private final Map<IPeripheral, String> names = new HashMap<>();
    private boolean dirty = true;

    public WiredModemFullBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.BlockEntities.WIRED_MODEM_FULL.get(), pos, state);
    }

    @Override
    public WiredNode getNode() {
        return node;
    }

    public void neighborChanged() {
        dirty = true;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, WiredModemFullBlockEntity modem) {
        if (!modem.dirty || level.isClientSide) return;
        modem.dirty = false;
        Map<String, IPeripheral> shared = new HashMap<>();
        for (Direction dir : Direction.values()) {
            BlockPos other = pos.relative(dir);
            WiredElement element = level.getCapability(WiredElementCapability.get(), other, dir.getOpposite());
            if (element != null && element.getNode() != modem.node) modem.node.connectTo(element.getNode());
            // Every neighbour's peripheral is shared, unlike ComputerCraft, where a player must
            // first switch the full modem's sharing on.
            IPeripheral peripheral = level.getCapability(PeripheralCapability.get(), other, dir.getOpposite());
            if (peripheral != null) shared.put(modem.nameOf(peripheral), peripheral);
        }
        modem.node.updatePeripherals(shared);
    }

    private String nameOf(IPeripheral peripheral) {
        for (Map.Entry<IPeripheral, String> known : names.entrySet()) {
            if (known.getKey().equals(peripheral)) return known.getValue();
        }
        String name;
        synchronized (NEXT_NUMBER) {
            int number = NEXT_NUMBER.merge(peripheral.getType(), 1, Integer::sum) - 1;
            name = peripheral.getType() + "_" + number;
        }
        names.put(peripheral, name);
        return name;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null && !level.isClientSide) node.remove();
    }
}
