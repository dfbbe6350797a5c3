/*
 * Block entity that joins a ComputerCraft wired network as a WiredElement, owning one WiredNode
 * and linking it to wired elements in the six neighbouring blocks. connectionsChanged rescans the
 * neighbours and reconciles the links against the set remembered from the last scan.
 * detachFromNetwork drops the node entirely. Both methods do nothing on the client or before the
 * level is set.
 */
package net.garvivik.hexperipherals.blockentity;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.network.wired.WiredElement;
import dan200.computercraft.api.network.wired.WiredElementCapability;
import dan200.computercraft.api.network.wired.WiredNode;

import java.util.HashSet;
import java.util.Set;

import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class EncasedCcCableBlockEntity extends EncasedCasingBlockEntity implements WiredElement {
    /**
     * Created once per block entity with this as its element, so the node's network can query
     * level and position through the getters below.
     */
    private final WiredNode node = ComputerCraftAPI.createWiredNodeForElement(this);
    /**
     * Neighbour nodes linked by the last scan, kept only to find links that must be cut when a
     * neighbour disappears.
     */
    private final Set<WiredNode> connected = new HashSet<>();

    public EncasedCcCableBlockEntity(BlockPos pos, BlockState state) {
        super(HexBlockEntities.ENCASED_CC_CABLE.get(), pos, state);
    }

    @Override
    public WiredNode getNode() {
        return node;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return Vec3.atCenterOf(worldPosition);
    }

    public String getSenderID() {
        return "encased_cc_cable";
    }

    public void connectionsChanged() {
        if (level == null || level.isClientSide) {
            return;
        }
        var nextConnections = new HashSet<WiredNode>();
        for (var direction : Direction.values()) {
            var other = level.getCapability(
                WiredElementCapability.get(),
                worldPosition.relative(direction),
                direction.getOpposite());
            if (other == null) {
                continue;
            }
            var otherNode = other.getNode();
            // A neighbour exposing this same node would otherwise make the node link to itself.
            if (otherNode == node) {
                continue;
            }
            nextConnections.add(otherNode);
            node.connectTo(otherNode);
        }
        // Cuts links to nodes seen last time but absent now; with previous {A, B} and found {B},
        // only A is disconnected.
        for (var previous : connected) {
            if (!nextConnections.contains(previous)) {
                node.disconnectFrom(previous);
            }
        }
        connected.clear();
        connected.addAll(nextConnections);
    }

    public void detachFromNetwork() {
        if (level == null || level.isClientSide) {
            return;
        }
        connected.clear();
        node.remove();
    }
}
