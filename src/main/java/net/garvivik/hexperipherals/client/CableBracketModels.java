/*
 * Merges an optional bracket block state's baked model into a cable model's output. cacheId gives
 * callers a per-bracket number to fold into their cache keys, with 0 when there is no bracket.
 * renderTypes widens the cable's chunk layers to cover the bracket's layers. append then adds the
 * bracket's quads for the requested side and layer after the cable's quads. The bracket's model is
 * looked up again from the client's block renderer on every call.
 */
package net.garvivik.hexperipherals.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/** Shared helpers for layering a bracket block's model onto a cable model. */
final class CableBracketModels {
    private CableBracketModels() {
    }

    /**
     * No bracket maps to 0; any other state maps to its block-state registry id, so two different
     * brackets never share a key.
     */
    static int cacheId(@Nullable BlockState bracket) {
        return bracket == null ? 0 : Block.getId(bracket);
    }

    /**
     * Without a bracket the cable's set is returned as is; otherwise both sets are unioned so the
     * chunk renderer asks for quads on every layer either model uses, e.g. a solid-only cable with
     * a cutout bracket ends up queried for solid and cutout.
     */
    static ChunkRenderTypeSet renderTypes(@Nullable BlockState bracket, RandomSource rand,
                                          ChunkRenderTypeSet cableTypes) {
        if (bracket == null) {
            return cableTypes;
        }
        return ChunkRenderTypeSet.union(cableTypes, model(bracket).getRenderTypes(bracket, rand, ModelData.EMPTY));
    }

    /**
     * Returns the cable list itself when nothing is added; otherwise a new immutable list with the
     * cable quads first and the bracket's quads, fetched with empty model data, after them.
     */
    static List<BakedQuad> append(List<BakedQuad> cable, @Nullable BlockState bracket,
                                  @Nullable Direction side, RandomSource rand, @Nullable RenderType renderType) {
        if (bracket == null || !usesLayer(bracket, rand, renderType)) return cable;
        List<BakedQuad> quads = new ArrayList<>(cable);
        quads.addAll(model(bracket).getQuads(bracket, side, rand, ModelData.EMPTY, renderType));
        return List.copyOf(quads);
    }

    /**
     * A null render type counts as a match, so bracket quads are added whenever no layer is given;
     * otherwise the bracket must declare that layer, which keeps its quads off layers it does not
     * draw on.
     */
    private static boolean usesLayer(BlockState bracket, RandomSource rand, @Nullable RenderType renderType) {
        return renderType == null
            || model(bracket).getRenderTypes(bracket, rand, ModelData.EMPTY).contains(renderType);
    }

    private static BakedModel model(BlockState bracket) {
        return Minecraft.getInstance().getBlockRenderer().getBlockModel(bracket);
    }
}
