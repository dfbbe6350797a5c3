package net.garvivik.hexperipherals.create;

import com.simibubi.create.content.decoration.bracket.BracketBlock;

import net.garvivik.hexperipherals.encase.CableBracketingRules;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Builds the Create bracket block states stored on bracketed cables.
 */
public final class CreateBrackets {
    private CreateBrackets() {}

    /**
     * The bracket stored for {@code held}, shaped for {@code suitable}; {@code null} if the item is
     * not a Create bracket block.
     */
    @Nullable
    public static BlockState of(ItemStack held, CableBracketingRules.SuitableBracket suitable,
            CableBracketingRules.BracketKind kind) {
        // Only items whose block is Create's BracketBlock give a state. Anything else returns
        // null, and callers treat null as "cannot apply".
        if (held.getItem() instanceof BlockItem item && item.getBlock() instanceof BracketBlock bracket) {
            // Facing and axis flag come from the resolved fit. The pipe/shaft type is set
            // afterwards by fit.
            return fit(bracket.defaultBlockState()
                    .setValue(BracketBlock.FACING, suitable.facing())
                    .setValue(BracketBlock.AXIS_ALONG_FIRST_COORDINATE, suitable.axisAlongFirst()), kind);
        }
        return null;
    }

    /**
     * Sets a stored bracket's pipe/shaft type for the given cable kind. States without a bracket
     * type, and {@code null}, pass through unchanged.
     */
    public static BlockState fit(BlockState stored, CableBracketingRules.BracketKind kind) {
        if (stored != null && stored.hasProperty(BracketBlock.TYPE)) {
            // Every kind other than SHAFT maps to a pipe bracket.
            var type = kind == CableBracketingRules.BracketKind.SHAFT
                      ? BracketBlock.BracketType.SHAFT
                      : BracketBlock.BracketType.PIPE;
            return stored.setValue(BracketBlock.TYPE, type);
        }
        return stored;
    }

}
