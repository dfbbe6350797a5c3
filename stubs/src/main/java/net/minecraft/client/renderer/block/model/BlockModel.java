// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BlockModel: textures, elements and a NeoForge
// "loader" geometry read from JSON; baking goes through that geometry, or else bakes the elements' faces.
package net.minecraft.client.renderer.block.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.geometry.GeometryLoaderManager;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class BlockModel {
    public static final Gson GSON = new GsonBuilder()
        .registerTypeAdapter(BlockModel.class, new Deserializer())
        .create();
    private static final Material MISSING = new Material(Material.BLOCK_ATLAS,
        ResourceLocation.fromNamespaceAndPath("minecraft", "missingno"));

    @Nullable
    public BlockModel parent;
    public final Map<String, String> textureMap;
    @Nullable
    private final IUnbakedGeometry<?> customGeometry;
    private final List<BlockElement> elements;

    public BlockModel(@Nullable ResourceLocation parentLocation, List<BlockElement> elements, Map<String, String> textureMap,
                      @Nullable IUnbakedGeometry<?> customGeometry) {
        // The parentLocation argument is ignored, so parent stays null until it is assigned
        // directly; Minecraft's BlockModel keeps the location and links the parent from it when
        // models are resolved.
        this.elements = elements;
        this.textureMap = textureMap;
        this.customGeometry = customGeometry;
    }

    public static BlockModel fromStream(Reader reader) {
        return GSON.fromJson(reader, BlockModel.class);
    }

    @Nullable
    public IUnbakedGeometry<?> getCustomGeometry() {
        return customGeometry != null || parent == null ? customGeometry : parent.getCustomGeometry();
    }

    /** Follows "#name" references through this model and its parents; unknown names give missingno. */
    public Material getMaterial(String name) {
        String ref = name.startsWith("#") ? name.substring(1) : name;
        // This stub gives missingno after 16 hops, whereas Minecraft tracks the names already
        // visited and gives missingno only when a reference loops.
        for (int depth = 0; depth < 16; depth++) {
            String value = findTexture(ref);
            if (value == null) {
                return MISSING;
            }
            if (!value.startsWith("#")) {
                return new Material(Material.BLOCK_ATLAS, ResourceLocation.parse(value));
            }
            ref = value.substring(1);
        }
        return MISSING;
    }

    @Nullable
    private String findTexture(String name) {
        for (BlockModel model = this; model != null; model = model.parent) {
            String value = model.textureMap.get(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public BakedModel bake(ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState state) {
        IUnbakedGeometry<?> geometry = getCustomGeometry();
        if (geometry != null) {
            return geometry.bake(this::getMaterial, baker, spriteGetter, state, ItemOverrides.EMPTY);
        }
        // Faces with a cullface are kept for that side, the others for every side (side null).
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        List<BakedQuad> unculled = new ArrayList<>();
        for (BlockElement element : elements) {
            element.faces.forEach((direction, face) -> {
                BakedQuad quad = bakeFace(element, face, spriteGetter.apply(getMaterial(face.texture())), direction, state);
                if (face.cullForDirection() == null) unculled.add(quad);
                else culled.computeIfAbsent(face.cullForDirection(), d -> new ArrayList<>()).add(quad);
            });
        }
        return new SimpleBakedModel(unculled, culled, spriteGetter.apply(getMaterial("particle")));
    }

    /**
     * The state argument and the element's rotation are ignored here, whereas Minecraft's face
     * baking transforms the vertices by both.
     */
    public static BakedQuad bakeFace(BlockElement element, BlockElementFace face, TextureAtlasSprite sprite,
                                     Direction facing, ModelState state) {
        Vector3f a = new Vector3f(element.from).div(16.0F);
        Vector3f b = new Vector3f(element.to).div(16.0F);
        // Corners counter-clockwise as seen from outside the face.
        float[][] corners = switch (facing) {
            case DOWN -> new float[][] {{a.x, a.y, b.z}, {a.x, a.y, a.z}, {b.x, a.y, a.z}, {b.x, a.y, b.z}};
            case UP -> new float[][] {{a.x, b.y, a.z}, {a.x, b.y, b.z}, {b.x, b.y, b.z}, {b.x, b.y, a.z}};
            case NORTH -> new float[][] {{b.x, b.y, a.z}, {b.x, a.y, a.z}, {a.x, a.y, a.z}, {a.x, b.y, a.z}};
            case SOUTH -> new float[][] {{a.x, b.y, b.z}, {a.x, a.y, b.z}, {b.x, a.y, b.z}, {b.x, b.y, b.z}};
            case WEST -> new float[][] {{a.x, b.y, a.z}, {a.x, a.y, a.z}, {a.x, a.y, b.z}, {a.x, b.y, b.z}};
            case EAST -> new float[][] {{b.x, b.y, b.z}, {b.x, a.y, b.z}, {b.x, a.y, a.z}, {b.x, b.y, a.z}};
        };
        float[] uv = face.uv().uvs == null ? element.uvsByFace(facing) : face.uv().uvs;
        float[][] uvCorners = {{uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}, {uv[2], uv[1]}};
        // Rotations that are not multiples of 90 are truncated toward zero here, so 45 gives 0;
        // Minecraft rejects them when reading the JSON.
        int shift = Math.floorMod(face.uv().rotation / 90, 4);
        int normal = (facing.getStepX() & 0xFF) | (facing.getStepY() & 0xFF) << 8 | (facing.getStepZ() & 0xFF) << 16;
        int[] vertices = new int[4 * BakedQuad.STRIDE];
        for (int i = 0; i < 4; i++) {
            int o = i * BakedQuad.STRIDE;
            float[] t = uvCorners[(i + shift) % 4];
            vertices[o] = Float.floatToRawIntBits(corners[i][0]);
            vertices[o + 1] = Float.floatToRawIntBits(corners[i][1]);
            vertices[o + 2] = Float.floatToRawIntBits(corners[i][2]);
            vertices[o + 3] = -1;
            vertices[o + 4] = Float.floatToRawIntBits(sprite.getU(t[0] / 16.0F));
            vertices[o + 5] = Float.floatToRawIntBits(sprite.getV(t[1] / 16.0F));
            vertices[o + 7] = normal;
        }
        return new BakedQuad(vertices, face.tintIndex(), facing, sprite, element.shade);
    }

    public static final class Deserializer implements JsonDeserializer<BlockModel> {
        @Override
        public BlockModel deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
            // Only parent, textures, loader and elements are read; Minecraft also reads
            // ambientocclusion, gui_light, display and overrides.
            JsonObject json = element.getAsJsonObject();
            Map<String, String> textures = new LinkedHashMap<>();
            if (json.has("textures")) {
                json.getAsJsonObject("textures").entrySet()
                    .forEach(entry -> textures.put(entry.getKey(), entry.getValue().getAsString()));
            }
            ResourceLocation parent = json.has("parent") ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
            IUnbakedGeometry<?> geometry = null;
            if (json.has("loader")) {
                ResourceLocation id = ResourceLocation.parse(json.get("loader").getAsString());
                IGeometryLoader<?> loader = GeometryLoaderManager.get(id);
                if (loader == null) {
                    throw new JsonParseException("Unknown geometry loader " + id + ", known: "
                        + List.copyOf(GeometryLoaderManager.getLoaderList()));
                }
                geometry = loader.read(json, context);
            }
            List<BlockElement> elements = new ArrayList<>();
            if (json.has("elements")) {
                for (JsonElement e : json.getAsJsonArray("elements")) elements.add(element(e.getAsJsonObject()));
            }
            return new BlockModel(parent, elements, textures, geometry);
        }

        /** One element: "from", "to", "shade" and its "faces" (texture, optional uv, cullface, tintindex, rotation). */
        private static BlockElement element(JsonObject json) {
            Map<Direction, BlockElementFace> faces = new EnumMap<>(Direction.class);
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("faces").entrySet()) {
                JsonObject face = entry.getValue().getAsJsonObject();
                float[] uv = face.has("uv") ? floats(face.get("uv"), 4) : null;
                Direction cull = face.has("cullface") ? Direction.byName(face.get("cullface").getAsString()) : null;
                // An unknown face name gives a null key, which EnumMap rejects with a
                // NullPointerException; Minecraft throws a JsonParseException for an unknown
                // facing.
                faces.put(Direction.byName(entry.getKey()), new BlockElementFace(cull, face.has("tintindex") ? face.get("tintindex").getAsInt() : -1,
                    face.get("texture").getAsString(), new BlockFaceUV(uv, face.has("rotation") ? face.get("rotation").getAsInt() : 0)));
            }
            // There is no bounds check here; Minecraft rejects from or to coordinates outside
            // -16..32.
            float[] from = floats(json.get("from"), 3), to = floats(json.get("to"), 3);
            return new BlockElement(new Vector3f(from), new Vector3f(to), faces, null,
                !json.has("shade") || json.get("shade").getAsBoolean());
        }

        private static float[] floats(JsonElement array, int size) {
            float[] out = new float[size];
            for (int i = 0; i < size; i++) out[i] = array.getAsJsonArray().get(i).getAsFloat();
            return out;
        }
    }
}
