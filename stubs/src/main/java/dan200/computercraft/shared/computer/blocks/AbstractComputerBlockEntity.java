// Stand-in for ComputerCraft's dan200.computercraft.shared.computer.blocks.AbstractComputerBlockEntity.
package dan200.computercraft.shared.computer.blocks;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.core.ServerContext;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import dan200.computercraft.shared.util.NonNegativeId;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.jetbrains.annotations.Nullable;

/**
 * A computer block: owns the computer id and label, makes and ticks its ServerComputer, turns it
 * on when it was on when saved, and gives it the peripherals of the neighbouring blocks.
 */
public abstract class AbstractComputerBlockEntity extends BlockEntity implements MenuProvider {
    private int computerID = -1;
    protected @Nullable String label;
    private boolean on;
    private boolean startOn;
    private boolean peripheralsDirty = true;
    private @Nullable UUID instanceID;
    private final ComputerFamily family;
    private @Nullable IPeripheral peripheral;

    protected AbstractComputerBlockEntity(BlockEntityType<? extends AbstractComputerBlockEntity> type, BlockPos pos, BlockState state, ComputerFamily family) {
        super(type, pos, state);
        this.family = family;
    }

    public static void tickServer(Level level, BlockPos pos, BlockState state, AbstractComputerBlockEntity computer) {
        computer.serverTick();
    }

    protected abstract ServerComputer createComputer(int id);

    public ComputerFamily getFamily() {
        return family;
    }

    public int getComputerID() {
        return computerID;
    }

    public void setComputerID(int id) {
        if (computerID == id) return;
        computerID = id;
        setChanged();
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
        ServerComputer computer = getServerComputer();
        if (computer != null) computer.setLabel(label);
        setChanged();
    }

    public boolean isUsable(Player player) {
        return !isRemoved() && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    /** This computer as a peripheral of its neighbours. */
    public IPeripheral peripheral() {
        if (peripheral == null) peripheral = new ComputerPeripheral(this instanceof dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity ? "turtle" : "computer", this);
        return peripheral;
    }

    @Nullable
    public ServerComputer getServerComputer() {
        if (!(level instanceof ServerLevel serverLevel) || instanceID == null) return null;
        return ServerContext.get(serverLevel.getServer()).registry().get(instanceID);
    }

    public ServerComputer createServerComputer() {
        ServerLevel serverLevel = (ServerLevel) level;
        ServerComputer computer = getServerComputer();
        if (computer != null) return computer;
        if (computerID < 0) {
            computerID = ComputerCraftAPI.createUniqueNumberedSaveDir(serverLevel.getServer(), "computer");
            setChanged();
        }
        computer = createComputer(computerID);
        instanceID = computer.register();
        peripheralsDirty = true;
        return computer;
    }

    /**
     * This stub never reads or writes redstone, whereas ComputerCraft's computer block entity
     * feeds neighbouring redstone signals into the computer and sends the computer's redstone
     * output back to the world as part of its tick.
     */
    protected void serverTick() {
        if (!(level instanceof ServerLevel)) return;
        ServerComputer computer = createServerComputer();
        computer.keepAlive();
        computer.setPosition((ServerLevel) level, worldPosition);
        if (startOn) {
            startOn = false;
            computer.turnOn();
        }
        if (peripheralsDirty) {
            peripheralsDirty = false;
            updatePeripherals(computer);
        }
        if (on != computer.isOn() || !java.util.Objects.equals(label, computer.getLabel())) {
            on = computer.isOn();
            label = computer.getLabel();
            setChanged();
        }
    }

    /** Marks the neighbour peripherals for a rescan on the next tick. */
    public void neighborChanged() {
        peripheralsDirty = true;
    }

    private void updatePeripherals(ServerComputer computer) {
        Direction facing = getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH;
        for (Direction dir : Direction.values()) {
            IPeripheral peripheral = level.getCapability(PeripheralCapability.get(), worldPosition.relative(dir), dir.getOpposite());
            computer.setPeripheral(sideOf(facing, dir), peripheral);
        }
    }

    /** The computer side that faces {@code dir} for a block whose front is {@code facing}. */
    public static ComputerSide sideOf(Direction facing, Direction dir) {
        if (dir == Direction.UP) return ComputerSide.TOP;
        if (dir == Direction.DOWN) return ComputerSide.BOTTOM;
        if (dir == facing) return ComputerSide.FRONT;
        if (dir == facing.getOpposite()) return ComputerSide.BACK;
        return dir == facing.getCounterClockWise() ? ComputerSide.RIGHT : ComputerSide.LEFT;
    }

    @Override
    public void setRemoved() {
        ServerComputer computer = getServerComputer();
        if (computer != null) computer.close();
        instanceID = null;
        super.setRemoved();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (computerID >= 0) tag.putInt("ComputerId", computerID);
        if (label != null) tag.putString("Label", label);
        tag.putBoolean("On", on);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        loadServer(tag, registries);
    }

    protected void loadServer(CompoundTag tag, HolderLookup.Provider registries) {
        computerID = tag.contains("ComputerId") ? tag.getInt("ComputerId") : -1;
        label = tag.contains("Label") ? tag.getString("Label") : null;
        on = startOn = tag.getBoolean("On");
    }

    protected void loadClient(CompoundTag tag, HolderLookup.Provider registries) {
        label = tag.contains("Label") ? tag.getString("Label") : null;
        computerID = tag.contains("ComputerId") ? tag.getInt("ComputerId") : -1;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        if (label != null) tag.putString("Label", label);
        if (computerID >= 0) tag.putInt("ComputerId", computerID);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadClient(tag, registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** The client copy reads the update packet as it reads an update tag. */
    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        handleUpdateTag(packet.getTag(), registries);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        if (computerID >= 0) builder.set(ModRegistry.DataComponents.COMPUTER_ID.get(), new NonNegativeId(computerID));
        if (label != null) builder.set(DataComponents.CUSTOM_NAME, Component.literal(label));
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        computerID = NonNegativeId.getId(input.get(ModRegistry.DataComponents.COMPUTER_ID.get()));
        Component name = input.get(DataComponents.CUSTOM_NAME);
        label = name == null ? null : name.getString();
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        tag.remove("ComputerId");
        tag.remove("Label");
    }

    @Override
    public Component getDisplayName() {
        return getName();
    }

    public Component getName() {
        return label != null ? Component.literal(label) : Component.translatable(descriptionId());
    }

    private String descriptionId() {
        var key = BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock());
        return key == null ? "block.computercraft.computer" : "block." + key.getNamespace() + "." + key.getPath();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ComputerMenuWithoutInventory(ModRegistry.Menus.COMPUTER.get(), id, inventory, this::isUsable, createServerComputer());
    }
}
