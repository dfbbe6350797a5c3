// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager: reads the blockstates and block models
// of the loaded mods' resources (assets/<ns>/blockstates/<block>.json and assets/<ns>/models/<path>.json on the
// class path, "variants" only), bakes them and hands them to ModelEvent.ModifyBakingResult; the block renderer then
// answers with the result.
package net.minecraft.client.resources.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ModelManager {
    /**
     * Bakes the model of every block state (variant "prop=value,..."): the model its blockstate file names for the
     * first variant whose properties it has, or, for a block without a blockstate file, the renderer's quad-less
     * stand-in. The map goes to {@code modifyBakingResult}; the renderer then uses the models it holds.
     */
    public void loadBlockModels(BlockRenderDispatcher renderer, Consumer<Map<ModelResourceLocation, BakedModel>> modifyBakingResult) {
        Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();
        Map<ModelResourceLocation, BlockState> states = new HashMap<>();
        Map<String, BakedModel> baked = new HashMap<>();
        for (Block block : BuiltInRegistries.BLOCK.stream().toList()) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            JsonObject blockstate = read(id.getNamespace(), "blockstates/" + id.getPath());
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                String text = state.toString();
                String variant = text.contains("[") ? text.substring(text.indexOf('[') + 1, text.length() - 1) : "";
                String model = blockstate == null ? null : modelOf(blockstate.getAsJsonObject("variants"), variant);
                ModelResourceLocation key = new ModelResourceLocation(id, variant);
                states.put(key, state);
                models.put(key, model == null ? renderer.getBlockModel(state) : baked.computeIfAbsent(model, ModelManager::bake));
            }
        }
        modifyBakingResult.accept(models);
        models.forEach((key, model) -> {
            if (states.containsKey(key)) renderer.models.put(states.get(key), model);
        });
    }

    @Nullable
    private static String modelOf(JsonObject variants, String variant) {
        Set<String> values = Set.of(variant.split(","));
        for (var entry : variants.entrySet()) {
            if (entry.getKey().isEmpty() || values.containsAll(List.of(entry.getKey().split(",")))) {
                return entry.getValue().getAsJsonObject().get("model").getAsString();
            }
        }
        return null;
    }

    private static BakedModel bake(String model) {
        ResourceLocation id = ResourceLocation.parse(model);
        String path = "/assets/" + id.getNamespace() + "/models/" + id.getPath() + ".json";
        try (InputStream in = ModelManager.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing block model " + path);
            return BlockModel.fromStream(new InputStreamReader(in, StandardCharsets.UTF_8)).bake(null, Material::sprite, BlockModelRotation.X0_Y0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Nullable
    private static JsonObject read(String namespace, String path) {
        try (InputStream in = ModelManager.class.getResourceAsStream("/assets/" + namespace + "/" + path + ".json")) {
            if (in == null) return null;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
