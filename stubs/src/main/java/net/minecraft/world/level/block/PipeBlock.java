// Stand-in for Minecraft's net.minecraft.world.level.block.PipeBlock.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class PipeBlock extends Block {
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION;

    static {
        Map<Direction, BooleanProperty> map = new EnumMap<>(Direction.class);
        map.put(Direction.NORTH, BlockStateProperties.NORTH);
        map.put(Direction.EAST, BlockStateProperties.EAST);
        map.put(Direction.SOUTH, BlockStateProperties.SOUTH);
        map.put(Direction.WEST, BlockStateProperties.WEST);
        map.put(Direction.UP, BlockStateProperties.UP);
        map.put(Direction.DOWN, BlockStateProperties.DOWN);
        PROPERTY_BY_DIRECTION = Collections.unmodifiableMap(map);
    }

    /**
     * Minecraft's PipeBlock takes an apothem and builds a shape for each set of connections; this
     * stub takes only properties and keeps the full cube.
     */
    protected PipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
