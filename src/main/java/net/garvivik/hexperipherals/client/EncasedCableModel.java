/*
 * Builds an encased-cable block model in code as a hollow box textured with a casing block's
 * particle texture: each connected side gets an open square frame plus a small nub, and each other
 * side gets a solid slab. The loader always returns the one shared geometry, whose bake picks the
 * "particle" and "nub" sprites from the model's materials. At render time getModelData reads the
 * casing id and connections from the world into a Mesh, and getQuads turns that Mesh into a cache
 * key, baking quads once per distinct casing, connection and wall combination and reusing them
 * afterwards. Every quad sits on the solid layer and is returned only for the unculled pass.
 */
package net.garvivik.hexperipherals.client;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.garvivik.hexperipherals.blockentity.EncasedCasingBlockEntity;
import net.garvivik.hexperipherals.encase.CableEncasing;
import net.garvivik.hexperipherals.encase.CableEncasingRules;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockElement;
import net.minecraft.client.renderer.block.model.BlockElementFace;
import net.minecraft.client.renderer.block.model.BlockFaceUV;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Procedural encased cable model, textured with the chosen casing block. */
public final class EncasedCableModel implements IUnbakedGeometry<EncasedCableModel> {
    public static final EncasedCableModel INSTANCE = new EncasedCableModel();

    private EncasedCableModel() {
    }

    /**
     * Only two materials are read: "particle" becomes the fallback when no casing block can be
     * resolved, and "nub" textures the connector stubs. modelState and overrides are ignored, and
     * the boxes are baked with a fixed unrotated state, so blockstate rotations have no effect on
     * this model.
     */
    @Override
    public BakedModel bake(IGeometryBakingContext context, ModelBaker baker,
                           Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState,
                           ItemOverrides overrides) {
        return new Baked(spriteGetter.apply(context.getMaterial("particle")),
            spriteGetter.apply(context.getMaterial("nub")));
    }

    public static final class Loader implements IGeometryLoader<EncasedCableModel> {
        public static final Loader INSTANCE = new Loader();

        private Loader() {
        }

        /**
         * The JSON body is not read, so every model file naming this loader gets the same
         * geometry.
         */
        @Override
        public EncasedCableModel read(JsonObject json, JsonDeserializationContext context) throws JsonParseException {
            return EncasedCableModel.INSTANCE;
        }
    }

    /** Extra data consumed by the baked model: casing block, connection bitmask and wall thickness. */
    public record Mesh(ResourceLocation casing, int connections, int wall) {
        /**
         * Key under which getModelData stores the Mesh and getQuads and getParticleIcon read it
         * back.
         */
        public static final ModelProperty<Mesh> PROPERTY = new ModelProperty<>();

        /**
         * The casing comes from the block entity when one is present, and DEFAULT_CASING
         * otherwise. The wall thickness is whatever CableEncasingRules gives for "is this the
         * encased CC cable".
         */
        public static Mesh from(BlockAndTintGetter level, BlockPos pos, BlockState state) {
            var casing = EncasedCasingBlockEntity.DEFAULT_CASING;
            if (level.getBlockEntity(pos) instanceof EncasedCasingBlockEntity be) casing = be.casing();
            int connections = 0;
            for (var direction : Direction.values()) {
                // Each connected side sets the bit at its Direction ordinal (DOWN 0, UP 1, NORTH
                // 2, SOUTH 3, WEST 4, EAST 5); e.g. connections down and north give 0b101 = 5.
                if (CableEncasing.connected(state, direction)) connections |= 1 << direction.ordinal();
            }
            return new Mesh(casing, connections,
                CableEncasingRules.openingWall(state.is(HexBlocks.ENCASED_CC_CABLE.get())));
        }
    }

    /**
     * Holds the fallback and nub sprites and a cache of baked quad lists. A new instance comes
     * from each bake, so the cache starts empty with each one.
     */
    private static final class Baked implements IDynamicBakedModel {
        private static final ChunkRenderTypeSet SOLID = ChunkRenderTypeSet.of(RenderType.solid());
        private final TextureAtlasSprite fallback;
        private final TextureAtlasSprite nub;
        /**
         * Keyed "casing/connections/wall", e.g. "minecraft:stone/5/4". The concurrent map lets
         * getQuads calls from several threads share it. Nothing in this class removes entries, so
         * it grows by one per new combination seen.
         */
        private final ConcurrentHashMap<String, List<BakedQuad>> quads = new ConcurrentHashMap<>();

        private Baked(TextureAtlasSprite fallback, TextureAtlasSprite nub) {
            this.fallback = fallback;
            this.nub = nub;
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                                        ModelData extraData, @Nullable RenderType renderType) {
            // Quads are handed out only for the null-side query, so they are never culled against
            // neighbours and never returned twice.
            if (side != null) return List.of(); // All quads are emitted unculled.
            var mesh = extraData.get(Mesh.PROPERTY);
            // With no model data, such as when no world position supplied one, the default casing
            // with no connections and a 4-pixel wall is used, giving a closed box.
            var resolved = mesh == null ? new Mesh(EncasedCasingBlockEntity.DEFAULT_CASING, 0, 4) : mesh;
            var casing = spriteFor(resolved.casing());
            // The sprite is not part of the key because it follows from the casing id; the cached
            // list is returned directly and is immutable.
            return quads.computeIfAbsent(resolved.casing() + "/" + resolved.connections() + "/" + resolved.wall(),
                key -> bake(resolved, casing));
        }

        @Override
        public ModelData getModelData(BlockAndTintGetter level, BlockPos pos,
                                      BlockState state, ModelData modelData) {
            // Builds a fresh Mesh per call and returns data holding only it, so any incoming
            // modelData is dropped rather than merged.
            return ModelData.of(Mesh.PROPERTY, Mesh.from(level, pos, state));
        }

        @Override
        public boolean useAmbientOcclusion() {
            return true;
        }

        @Override
        public boolean isGui3d() {
            return true;
        }

        @Override
        public boolean usesBlockLight() {
            return true;
        }

        @Override
        public boolean isCustomRenderer() {
            return false;
        }

        @Override
        public TextureAtlasSprite getParticleIcon() {
            return fallback;
        }

        @Override
        public TextureAtlasSprite getParticleIcon(ModelData data) {
            var mesh = data.get(Mesh.PROPERTY);
            return mesh == null ? fallback : spriteFor(mesh.casing());
        }

        @Override
        public ItemOverrides getOverrides() {
            return ItemOverrides.EMPTY;
        }

        @Override
        public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
            // Every quad goes on the solid layer whatever casing is chosen.
            return SOLID;
        }

        /**
         * Air, which the block registry also returns for an unknown id, falls back to the
         * "particle" sprite. Otherwise the casing block's default-state particle icon textures
         * every casing face.
         */
        private TextureAtlasSprite spriteFor(ResourceLocation casing) {
            var block = BuiltInRegistries.BLOCK.get(casing);
            if (block == Blocks.AIR) return fallback;
            return Minecraft.getInstance().getBlockRenderer()
                .getBlockModel(block.defaultBlockState()).getParticleIcon();
        }

        /**
         * wall is the shell thickness in pixels, and hole is where the far wall starts. E.g. wall
         * 4 gives hole 12, so walls span 0–4 and 12–16 and an opening spans 4–12. Each box adds
         * six quads: a closed side is one box (6 quads), and an open side is four frame boxes plus
         * a nub (30 quads). A fully closed mesh therefore has 36 quads.
         */
        private List<BakedQuad> bake(Mesh mesh, TextureAtlasSprite casing) {
            float wall = mesh.wall(), hole = 16f - wall;
            var result = new ArrayList<BakedQuad>();
            for (var direction : Direction.values()) {
                boolean open = (mesh.connections() & (1 << direction.ordinal())) != 0;
                if (open) {
                    addOpenFace(result, direction, wall, hole, casing);
                    addNub(result, direction);
                } else {
                    addClosedFace(result, direction, wall, hole, casing);
                }
            }
            return List.copyOf(result);
        }

        /**
         * A full 16×16 slab, wall pixels thick, lies against the given side.
         */
        private static void addClosedFace(List<BakedQuad> quads, Direction direction, float wall, float hole,
                                          TextureAtlasSprite sprite) {
            switch (direction) {
                case DOWN -> addBox(quads, 0, 0, 0, 16, wall, 16, sprite);
                case UP -> addBox(quads, 0, hole, 0, 16, 16, 16, sprite);
                case NORTH -> addBox(quads, 0, 0, 0, 16, 16, wall, sprite);
                case SOUTH -> addBox(quads, 0, 0, hole, 16, 16, 16, sprite);
                case WEST -> addBox(quads, 0, 0, 0, wall, 16, 16, sprite);
                case EAST -> addBox(quads, hole, 0, 0, 16, 16, 16, sprite);
            }
        }

        /**
         * Four boxes form a square frame of width wall in the side's plane. Two full-length strips
         * run along one axis, and two short strips fill between them, leaving a hole from wall to
         * hole on both in-plane axes. E.g. DOWN with wall 4 leaves an 8×8 opening at x,z 4–12.
         */
        private static void addOpenFace(List<BakedQuad> quads, Direction direction, float wall, float hole,
                                        TextureAtlasSprite sprite) {
            switch (direction) {
                case DOWN -> {
                    addBox(quads, 0, 0, 0, 16, wall, wall, sprite);
                    addBox(quads, 0, 0, hole, 16, wall, 16, sprite);
                    addBox(quads, 0, 0, wall, wall, wall, hole, sprite);
                    addBox(quads, hole, 0, wall, 16, wall, hole, sprite);
                }
                case UP -> {
                    addBox(quads, 0, hole, 0, 16, 16, wall, sprite);
                    addBox(quads, 0, hole, hole, 16, 16, 16, sprite);
                    addBox(quads, 0, hole, wall, wall, 16, hole, sprite);
                    addBox(quads, hole, hole, wall, 16, 16, hole, sprite);
                }
                case NORTH -> {
                    addBox(quads, 0, hole, 0, 16, 16, wall, sprite);
                    addBox(quads, 0, 0, 0, 16, wall, wall, sprite);
                    addBox(quads, 0, wall, 0, wall, hole, wall, sprite);
                    addBox(quads, hole, wall, 0, 16, hole, wall, sprite);
                }
                case SOUTH -> {
                    addBox(quads, 0, hole, hole, 16, 16, 16, sprite);
                    addBox(quads, 0, 0, hole, 16, wall, 16, sprite);
                    addBox(quads, 0, wall, hole, wall, hole, 16, sprite);
                    addBox(quads, hole, wall, hole, 16, hole, 16, sprite);
                }
                case WEST -> {
                    addBox(quads, 0, hole, 0, wall, 16, 16, sprite);
                    addBox(quads, 0, 0, 0, wall, wall, 16, sprite);
                    addBox(quads, 0, wall, 0, wall, hole, wall, sprite);
                    addBox(quads, 0, wall, hole, wall, hole, 16, sprite);
                }
                case EAST -> {
                    addBox(quads, hole, hole, 0, 16, 16, 16, sprite);
                    addBox(quads, hole, 0, 0, 16, wall, 16, sprite);
                    addBox(quads, hole, wall, 0, 16, hole, wall, sprite);
                    addBox(quads, hole, wall, hole, 16, hole, 16, sprite);
                }
            }
        }

        /**
         * The stub has a fixed 4×4 cross-section at 6–10, reaching 4 pixels in from the open side
         * (e.g. UP spans y 12–16), whatever the wall thickness. It is an instance method because
         * it needs the nub sprite field.
         */
        private void addNub(List<BakedQuad> quads, Direction direction) {
            switch (direction) {
                case DOWN -> addBox(quads, 6, 0, 6, 10, 4, 10, nub);
                case UP -> addBox(quads, 6, 12, 6, 10, 16, 10, nub);
                case NORTH -> addBox(quads, 6, 6, 0, 10, 10, 4, nub);
                case SOUTH -> addBox(quads, 6, 6, 12, 10, 10, 16, nub);
                case WEST -> addBox(quads, 0, 6, 6, 4, 10, 10, nub);
                case EAST -> addBox(quads, 12, 6, 6, 16, 10, 10, nub);
            }
        }

        /**
         * Each of the six faces gets no cull direction, tint index -1 (untinted) and the given
         * sprite, and each is baked with the identity rotation. Faces hidden inside the box or
         * against neighbouring boxes are still emitted.
         */
        private static void addBox(List<BakedQuad> quads, float x1, float y1, float z1, float x2, float y2, float z2,
                                   TextureAtlasSprite sprite) {
            var faces = new EnumMap<Direction, BlockElementFace>(Direction.class);
            for (var direction : Direction.values()) {
                faces.put(direction, new BlockElementFace(null, -1, "#0", new BlockFaceUV(null, 0)));
            }
            var element = new BlockElement(new Vector3f(x1, y1, z1), new Vector3f(x2, y2, z2), faces, null, false);
            for (var direction : Direction.values()) {
                quads.add(BlockModel.bakeFace(element, element.faces.get(direction), sprite, direction, BlockModelRotation.X0_Y0));
            }
        }
    }
}
