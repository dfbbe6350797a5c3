// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One canonical instance per combination of its block's property values. */
public class BlockState {
    public static final Codec<BlockState> CODEC = Codec.lazyInitialized(() -> RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("Name").forGetter(s -> BuiltInRegistries.BLOCK.getKey(s.getBlock())),
            Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("Properties", Map.of())
                    .forGetter(BlockState::propertyNames)
    ).apply(i, BlockState::fromNames)));

    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    /**
     * Membership comes from TagFiles by the block's registry key, and a block without a key is in
     * no tag; Minecraft asks the block's registry holder instead.
     */
    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.getKey(owner) != null
                && net.minecraft.tags.TagFiles.contains(tag, BuiltInRegistries.BLOCK.getKey(owner));
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (current.equals(value)) return this;
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return owner.getStateDefinition().stateFor(next);
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public boolean isAir() {
        return owner.isAirBlock();
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public SoundType getSoundType() {
        return owner.getSoundType(this);
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
            boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand,
            BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    private Map<String, String> propertyNames() {
        Map<String, String> names = new java.util.LinkedHashMap<>();
        values.forEach((p, v) -> names.put(p.getName(), name(p, v)));
        return names;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property property, Comparable value) {
        return property.getName(value);
    }

    private static BlockState fromNames(ResourceLocation id, Map<String, String> names) {
        BlockState state = BuiltInRegistries.BLOCK.get(id).defaultBlockState();
        for (Map.Entry<String, String> entry : names.entrySet()) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(entry.getKey());
            if (property != null) state = withName(state, property, entry.getValue());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withName(BlockState state, Property<T> property, String name) {
        return property.getValue(name).map(v -> state.setValue(property, v)).orElse(state);
    }

    @Override
    public String toString() {
        String props = values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + name(e.getKey(), e.getValue()))
                .collect(Collectors.joining(","));
        return "Block{" + BuiltInRegistries.BLOCK.getKey(owner) + "}" + (props.isEmpty() ? "" : "[" + props + "]");
    }
}
