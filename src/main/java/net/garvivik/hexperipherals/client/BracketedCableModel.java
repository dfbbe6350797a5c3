package net.garvivik.hexperipherals.client;

import java.util.List;

import net.garvivik.hexperipherals.encase.CableBracketing;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps a ComputerCraft cable model so a bracket stored on the cable is drawn with it. The cable's
 * own quads keep to the cable's own render types; the bracket adds its layers and quads.
 */
public final class BracketedCableModel implements IDynamicBakedModel {
    private static final ModelProperty<BlockState> BRACKET = new ModelProperty<>();

    private final BakedModel original;

    public BracketedCableModel(BakedModel original) {
        this.original = original;
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        // The cable's own model data is kept; the bracket (or null) rides along with it.
        return original.getModelData(level, pos, state, modelData).derive()
                .with(BRACKET, CableBracketing.bracketAt(level, pos)).build();
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return CableBracketModels.renderTypes(data.get(BRACKET), rand, original.getRenderTypes(state, rand, data));
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                                    ModelData extraData, @Nullable RenderType renderType) {
        // On a layer only the bracket uses, the cable contributes nothing.
        List<BakedQuad> cable = renderType == null || original.getRenderTypes(state, rand, extraData).contains(renderType)
                ? original.getQuads(state, side, rand, extraData, renderType) : List.of();
        return CableBracketModels.append(cable, extraData.get(BRACKET), side, rand, renderType);
    }

    @Override
    public boolean useAmbientOcclusion() {
        return original.useAmbientOcclusion();
    }

    @Override
    public boolean isGui3d() {
        return original.isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return original.usesBlockLight();
    }

    @Override
    public boolean isCustomRenderer() {
        return original.isCustomRenderer();
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return original.getParticleIcon();
    }

    @Override
    public ItemOverrides getOverrides() {
        return original.getOverrides();
    }
}
