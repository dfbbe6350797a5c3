// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.modem.wired.CableBlockEntity.
package dan200.computercraft.shared.peripheral.modem.wired;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.network.wired.WiredElement;
import dan200.computercraft.api.network.wired.WiredElementCapability;
import dan200.computercraft.api.network.wired.WiredNode;
import dan200.computercraft.shared.ModRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A cable's wired node: links to the wired elements around it on its first tick and after a neighbour change. */
public class CableBlockEntity extends BlockEntity implements WiredElement {
    private final WiredNode node = ComputerCraftAPI.createWiredNodeForElement(this);
    private boolean dirty = true;

    public CableBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.BlockEntities.CABLE.get(), pos, state);
    }

    @Override
    public WiredNode getNode() {
        return node;
    }

    public void neighborChanged() {
        dirty = true;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CableBlockEntity cable) {
        if (!cable.dirty || level.isClientSide) return;
        cable.dirty = false;
        for (Direction dir : Direction.values()) {
            WiredElement element = level.getCapability(WiredElementCapability.get(), pos.relative(dir), dir.getOpposite());
            // Links are only ever added here; ComputerCraft's cable also disconnects from sides
            // that no longer hold a wired element.
            if (element != null && element.getNode() != cable.node) cable.node.connectTo(element.getNode());
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null && !level.isClientSide) node.remove();
    }
}
