// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher: block models by state.
package net.minecraft.client.renderer.block;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** Host side: the baked models the model manager hands over; a state without one gets a quad-less model named after the block. */
    public final Map<BlockState, BakedModel> models = new ConcurrentHashMap<>();

    public BakedModel getBlockModel(BlockState state) {
        return models.computeIfAbsent(state, BlockRenderDispatcher::plain);
    }

    private static BakedModel plain(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        TextureAtlasSprite sprite = new TextureAtlasSprite(Material.BLOCK_ATLAS,
            ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath()));
        return new SimpleBakedModel(List.of(), Map.of(), sprite);
    }
}
