/*
 * Draws a status panel on the front of the network exchange block: two horizontal bars for stored
 * energy and current need, both scaled against HexEnergyRules.energyCapacity, plus one link LED
 * and three data-activity LEDs. render rotates the pose around the block centre to follow FACING,
 * then draws every element as a flat quad lying just beyond the z = 1 face. Each quad samples a
 * white texture tinted by its vertex colour. fillBar clamps the fraction and draws inside the
 * bar's background, and led chooses between a full-bright colour and a dimmed one. The pose is
 * pushed at the start and popped at the end, so the rotation does not leak to later renderers.
 */
package net.garvivik.hexperipherals.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.garvivik.hexperipherals.block.NetworkExchangeBlock;
import net.garvivik.hexperipherals.blockentity.NetworkExchangeBlockEntity;
import net.garvivik.hexperipherals.network.HexEnergyRules;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class NetworkExchangeRenderer implements BlockEntityRenderer<NetworkExchangeBlockEntity> {
    /**
     * A plain white texture, so the vertex colours set in quad show as given.
     */
    private static final ResourceLocation PANEL =
        ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_wool.png");

    /**
     * Nothing from the provider context is kept.
     */
    public NetworkExchangeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
        NetworkExchangeBlockEntity blockEntity,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource buffers,
        int packedLight,
        int packedOverlay
    ) {
        Direction facing = blockEntity.getBlockState().getValue(NetworkExchangeBlock.FACING);
        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        // With FACING south, the rotation is zero and the quads just beyond z = 1 sit on the south
        // (+Z) face; other facings turn that face around the block centre to point their way.
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        poseStack.translate(-0.5, -0.5, -0.5);
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityCutout(PANEL));
        Matrix4f matrix = poseStack.last().pose();
        // Slightly outside the block face so the panel draws in front of the block's own texture;
        // bar fills add a further 0.001.
        float z = 1.002f;
        // Dark background strip for the energy bar; the fill is drawn over it.
        quad(buffer, matrix, packedLight, 0.125f, 0.6875f, 0.875f, 0.8125f, z, 0.22f, 0.16f, 0.10f);
        // The fill fraction is stored energy over capacity. For example, 5000 stored of a 10000
        // capacity gives 0.5.
        fillBar(
            buffer,
            matrix,
            packedLight,
            0.125f,
            0.6875f,
            0.875f,
            0.8125f,
            z,
            blockEntity.energy().getEnergyStored() / (float) HexEnergyRules.energyCapacity(),
            0.92f,
            0.68f,
            0.16f
        );
        // A second strip, lower on the face, for the need bar.
        quad(buffer, matrix, packedLight, 0.125f, 0.50f, 0.875f, 0.625f, z, 0.22f, 0.16f, 0.10f);
        fillBar(
            buffer,
            matrix,
            packedLight,
            0.125f,
            0.50f,
            0.875f,
            0.625f,
            z,
            blockEntity.need() / (float) HexEnergyRules.energyCapacity(),
            0.95f,
            0.42f,
            0.12f
        );
        boolean linked = blockEntity.linked();
        // The link LED is lit whenever the block entity reports it is linked.
        led(buffer, matrix, packedLight, 0.75f, 0.25f, z, linked, 0.35f, 0.95f, 0.40f);
        // Data LEDs blink every two ticks while there is activity
        boolean dataOn = blockEntity.activityTicks() > 0 && (blockEntity.activityTicks() / 2) % 2 == 0;
        led(buffer, matrix, packedLight, 0.1875f, 0.25f, z, dataOn, 0.25f, 0.85f, 1.0f);
        // The second LED also needs activityTicks above 4, and the third above 8. For example, at
        // 8 ticks, 8/2 = 4 is even, so the first two are lit and the third is dark; at 6 ticks,
        // 6/2 = 3 is odd, so all three are dark.
        led(buffer, matrix, packedLight, 0.3125f, 0.25f, z, dataOn && blockEntity.activityTicks() > 4, 0.25f, 0.85f, 1.0f);
        led(buffer, matrix, packedLight, 0.4375f, 0.25f, z, dataOn && blockEntity.activityTicks() > 8, 0.25f, 0.85f, 1.0f);
        poseStack.popPose();
    }

    private static void fillBar(
        VertexConsumer buffer,
        Matrix4f matrix,
        int light,
        float x1,
        float y1,
        float x2,
        float y2,
        float z,
        float amount,
        float r,
        float g,
        float b
    ) {
        // Values above 1 draw a full bar, and zero or negative values draw nothing.
        float filled = Math.clamp(amount, 0.0f, 1.0f);
        if (filled <= 0.0f) {
            return;
        }
        // Leaves a 0.015 margin inside the background and scales the inner width by the fraction.
        // For example, a bar from 0.125 to 0.875 has an inner width of 0.72, so a half fill ends
        // at 0.125 + 0.015 + 0.36 = 0.5.
        quad(
            buffer,
            matrix,
            light,
            x1 + 0.015f,
            y1 + 0.015f,
            x1 + 0.015f + (x2 - x1 - 0.03f) * filled,
            y2 - 0.015f,
            z + 0.001f,
            r,
            g,
            b
        );
    }

    private static void led(
        VertexConsumer buffer,
        Matrix4f matrix,
        int light,
        float x,
        float y,
        float z,
        boolean on,
        float r,
        float g,
        float b
    ) {
        // One sixteenth of a block per side.
        float size = 0.0625f;
        if (on) {
            // A lit LED ignores world light and draws at full brightness; an unlit one keeps the
            // block's light and 18% of its colour.
            quad(buffer, matrix, LightTexture.FULL_BRIGHT, x, y, x + size, y + size, z, r, g, b);
        } else {
            quad(buffer, matrix, light, x, y, x + size, y + size, z, r * 0.18f, g * 0.18f, b * 0.18f);
        }
    }

    private static void quad(
        VertexConsumer buffer,
        Matrix4f matrix,
        int light,
        float x1,
        float y1,
        float x2,
        float y2,
        float z,
        float r,
        float g,
        float b
    ) {
        // Corners run counter-clockwise as seen from +Z, matching the +Z normal. The UVs span the
        // whole texture, with v flipped so the y2 edge gets v = 0.
        buffer.addVertex(matrix, x1, y1, z)
            .setColor(r, g, b, 1.0f)
            .setUv(0.0f, 1.0f)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(0.0f, 0.0f, 1.0f);
        buffer.addVertex(matrix, x2, y1, z)
            .setColor(r, g, b, 1.0f)
            .setUv(1.0f, 1.0f)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(0.0f, 0.0f, 1.0f);
        buffer.addVertex(matrix, x2, y2, z)
            .setColor(r, g, b, 1.0f)
            .setUv(1.0f, 0.0f)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(0.0f, 0.0f, 1.0f);
        buffer.addVertex(matrix, x1, y2, z)
            .setColor(r, g, b, 1.0f)
            .setUv(0.0f, 0.0f)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(0.0f, 0.0f, 1.0f);
    }
}
