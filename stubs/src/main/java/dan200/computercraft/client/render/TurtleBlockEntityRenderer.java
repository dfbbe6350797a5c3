// Stand-in for ComputerCraft's dan200.computercraft.client.render.TurtleBlockEntityRenderer.
package dan200.computercraft.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Draws nothing in the stand-in host. */
public class TurtleBlockEntityRenderer implements BlockEntityRenderer<TurtleBlockEntity> {
    public TurtleBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * ComputerCraft's renderer, unlike this empty one, draws the turtle's model and upgrades.
     */
    @Override
    public void render(TurtleBlockEntity turtle, float partialTicks, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
    }
}
