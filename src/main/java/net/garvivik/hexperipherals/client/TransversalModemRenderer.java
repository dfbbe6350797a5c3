/*
 * Draws a status panel on the face named by the modem's FACING property: a dark bar that fills
 * orange in proportion to stored energy, three blue activity LEDs and one green power LED. render
 * rotates the pose stack about the block centre, then builds every element from flat quads through
 * fillBar and led, which both call quad. All quads share one white texture, so their colour comes
 * only from vertex colour.
 */
package net.garvivik.hexperipherals.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.garvivik.hexperipherals.block.TransversalModemBlock;
import net.garvivik.hexperipherals.blockentity.TransversalModemBlockEntity;
import net.garvivik.hexperipherals.http.HttpEnergyRules;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class TransversalModemRenderer implements BlockEntityRenderer<TransversalModemBlockEntity> {
    /**
     * A plain white texture, so each quad shows exactly its vertex colour.
     */
    private static final ResourceLocation PANEL = ResourceLocation.fromNamespaceAndPath("minecraft",
            "textures/block/white_wool.png");

    public TransversalModemRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(TransversalModemBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight, int packedOverlay) {
        Direction facing = blockEntity.getBlockState().getValue(TransversalModemBlock.FACING);
        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        // Turning about the block centre, not the origin, keeps the cube in place while moving the
        // drawn face to the facing side.
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        poseStack.translate(-0.5, -0.5, -0.5);

        VertexConsumer buffer = buffers.getBuffer(RenderType.entityCutout(PANEL));
        Matrix4f matrix = poseStack.last().pose();
        // Just beyond the unit face at z = 1, so the panel is not drawn into the block's own
        // surface.
        float z = 1.002F;
        quad(buffer, matrix, packedLight, 0.125F, 0.625F, 0.875F, 0.750F, z, 0.22F, 0.16F, 0.10F);
        fillBar(buffer, matrix, packedLight, 0.125F, 0.625F, 0.875F, 0.750F, z,
                (float) blockEntity.energy().getEnergyStored() / HttpEnergyRules.capacity(), 0.92F, 0.68F, 0.16F);

        // Blinks on a 4-tick cycle, on for 2 ticks and off for 2: 9 ticks gives 9/2 = 4, which is
        // even, so on; 7 gives 3, which is odd, so off.
        boolean dataOn = blockEntity.activityTicks() > 0 && ((blockEntity.activityTicks() / 2) % 2) == 0;
        led(buffer, matrix, packedLight, 0.1875F, 0.25F, z, dataOn, 0.25F, 0.85F, 1.0F);
        // The second and third LEDs need more than 4 and more than 8 ticks, so more of them light
        // the higher the count.
        led(buffer, matrix, packedLight, 0.3125F, 0.25F, z, dataOn && blockEntity.activityTicks() > 4, 0.25F, 0.85F, 1.0F);
        led(buffer, matrix, packedLight, 0.4375F, 0.25F, z, dataOn && blockEntity.activityTicks() > 8, 0.25F, 0.85F, 1.0F);
        led(buffer, matrix, packedLight, 0.7500F, 0.25F, z, blockEntity.energy().getEnergyStored() > 0, 0.35F, 0.95F, 0.40F);

        poseStack.popPose();
    }

    private static void fillBar(VertexConsumer buffer, Matrix4f matrix, int light,
            float x1, float y1, float x2, float y2, float z, float amount, float r, float g, float b) {
        // Inset by 0.015 on every side. For the 0.125..0.875 bar at half energy, the fill ends at
        // 0.125 + 0.015 + 0.72 × 0.5 = 0.5.
        float filled = Math.clamp(amount, 0.0F, 1.0F);
        // An empty store draws no quad at all, not a zero-width one.
        if (filled <= 0.0F) return;
        // Drawn 0.001 in front of the background so the two layers do not flicker against each
        // other.
        quad(buffer, matrix, light, x1 + 0.015F, y1 + 0.015F,
                x1 + 0.015F + ((x2 - x1 - 0.03F) * filled), y2 - 0.015F, z + 0.001F, r, g, b);
    }

    private static void led(VertexConsumer buffer, Matrix4f matrix, int light,
            float x, float y, float z, boolean on, float r, float g, float b) {
        float size = 1.0F / 16.0F;
        if (on) {
            // A lit LED uses full brightness and glows in the dark; an unlit one takes world light
            // and 18% of its colour.
            quad(buffer, matrix, LightTexture.FULL_BRIGHT, x, y, x + size, y + size, z, r, g, b);
        } else {
            quad(buffer, matrix, light, x, y, x + size, y + size, z, r * 0.18F, g * 0.18F, b * 0.18F);
        }
    }

    private static void quad(VertexConsumer buffer, Matrix4f matrix, int light,
            float x1, float y1, float x2, float y2, float z, float r, float g, float b) {
        // Corners run x1y1, x2y1, x2y2, x1y2 with a +z normal. V is flipped so the texture is
        // upright.
        buffer.addVertex(matrix, x1, y1, z).setColor(r, g, b, 1.0F).setUv(0.0F, 1.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 0.0F, 1.0F);
        buffer.addVertex(matrix, x2, y1, z).setColor(r, g, b, 1.0F).setUv(1.0F, 1.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 0.0F, 1.0F);
        buffer.addVertex(matrix, x2, y2, z).setColor(r, g, b, 1.0F).setUv(1.0F, 0.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 0.0F, 1.0F);
        buffer.addVertex(matrix, x1, y2, z).setColor(r, g, b, 1.0F).setUv(0.0F, 0.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 0.0F, 1.0F);
    }
}
