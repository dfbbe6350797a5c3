// Stand-in for Create's com.simibubi.create.content.decoration.bracket.BracketBlock.
package com.simibubi.create.content.decoration.bracket;

import java.util.Locale;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A bracket: facing, axis flag and pipe/shaft/cog type. */
public class BracketBlock extends Block {
    /**
     * Unlike Create, whose bracket extends its wrenchable directional block with shapes and
     * placement logic, this one is a plain Block that holds only these three properties.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty AXIS_ALONG_FIRST_COORDINATE = BooleanProperty.create("axis_along_first");
    public static final EnumProperty<BracketType> TYPE = EnumProperty.create("type", BracketType.class);

    public BracketBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP)
                .setValue(AXIS_ALONG_FIRST_COORDINATE, false).setValue(TYPE, BracketType.PIPE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, AXIS_ALONG_FIRST_COORDINATE, TYPE);
    }

    public enum BracketType implements StringRepresentable {
        PIPE, COG, SHAFT;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
