/*
 * Supplies a NeoForge custom geometry that draws the high-data cable from per-block state. The
 * loader always hands back one shared geometry, whose bake step resolves four textures and wraps
 * them in a dynamic baked model. For each block, getModelData captures a Mesh snapshot of the
 * attach face, the per-direction links and wraps, and any bracket state. getQuads then turns that
 * snapshot into quads: each box from CableBoxes.isolation is drawn as an isolation, glass and core
 * layer, and the bracket's quads are appended through CableBracketModels. Finished quad lists are
 * cached per mesh key and render type in a map shared by every block drawn with the same baked
 * model.
 */
package net.garvivik.hexperipherals.client;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.garvivik.hexperipherals.block.CableAttach;
import net.garvivik.hexperipherals.block.CableConnections;
import net.garvivik.hexperipherals.block.HighDataCableBlock;
import net.garvivik.hexperipherals.encase.CableBracketing;
import net.garvivik.hexperipherals.network.CableBoxes;
import net.garvivik.hexperipherals.network.CableFace;
import net.garvivik.hexperipherals.network.CableWrap;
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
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

/**
 * Holds no state, so INSTANCE is the only geometry ever created and every model using this loader
 * shares it; all per-block variation comes later through Mesh and model data.
 */
public final class HighDataCableModel implements IUnbakedGeometry<HighDataCableModel> {
    public static final HighDataCableModel INSTANCE = new HighDataCableModel();

    private HighDataCableModel() {
    }

    @Override
    public BakedModel bake(
        IGeometryBakingContext context,
        ModelBaker baker,
        Function<Material, TextureAtlasSprite> spriteGetter,
        ModelState modelState,
        ItemOverrides overrides
    ) {
        // The sprites come from the model's texture keys isolation, glass, core and particle, and
        // they are resolved once here, at bake time, rather than on each quad request.
        return new Baked(
            spriteGetter.apply(context.getMaterial("isolation")),
            spriteGetter.apply(context.getMaterial("glass")),
            spriteGetter.apply(context.getMaterial("core")),
            spriteGetter.apply(context.getMaterial("particle"))
        );
    }

    public static final class Loader implements IGeometryLoader<HighDataCableModel> {
        public static final Loader INSTANCE = new Loader();

        private Loader() {
        }

        @Override
        public HighDataCableModel read(JsonObject json, JsonDeserializationContext context)
            throws JsonParseException {
            // The JSON body is never read, so any options written in the model file have no effect
            // on the result.
            return HighDataCableModel.INSTANCE;
        }
    }

    /**
     * Snapshot of one cable position, made in getModelData and read back in getQuads and
     * getRenderTypes. links and wraps are indexed in the order of CableFace.DIRS, with null
     * meaning nothing on that side, and both arrays must hold at least DIRS.length entries because
     * cacheKey reads that many.
     */
    public record Mesh(
        CableFace attach,
        CableFace[] links,
        CableWrap[] wraps,
        @Nullable BlockState bracket
    ) {
        /**
         * Key under which getModelData stores the Mesh and under which getQuads and getRenderTypes
         * look it up.
         */
        public static final ModelProperty<Mesh> PROPERTY = new ModelProperty<>();

        public Mesh {
            // Copies both arrays so a caller changing its own arrays later cannot alter this
            // snapshot or its cacheKey; a null array fails here.
            links = links.clone();
            wraps = wraps.clone();
        }

        public static Mesh from(BlockAndTintGetter level, BlockPos pos, BlockState state) {
            // The attach face comes from the block state property, while links, wraps and bracket
            // are read from the surrounding level at this position.
            CableAttach attach = state.getValue(HighDataCableBlock.ATTACH);
            return new Mesh(
                attach.toFace(),
                CableConnections.links(level, pos),
                CableConnections.wraps(level, pos, attach),
                CableBracketing.bracketAt(level, pos)
            );
        }

        /**
         * Builds an int hash by multiplying by 31 and adding the attach ordinal, then for each
         * direction the link ordinal (7 when null) and the wrap ordinal (0 when null), and finally
         * the bracket's cache id. For example, attach ordinal 2 with a null link and a null wrap
         * on the first direction gives 31*2+7 = 69 and then 31*69+0 = 2139. Overflow simply wraps
         * in int arithmetic.
         */
        public int cacheKey() {
            int key = attach.ordinal();
            for (int i = 0; i < CableFace.DIRS.length; i++) {
                key = 31 * key + (links[i] == null ? 7 : links[i].ordinal());
                key = 31 * key + (wraps[i] == null ? 0 : wraps[i].ordinal());
            }
            return 31 * key + CableBracketModels.cacheId(bracket);
        }
    }

    private static final class Baked implements IDynamicBakedModel {
        /**
         * Shared single-entry set, returned whenever no bracket adds further render types and
         * handed to CableBracketModels as its base set.
         */
        private static final ChunkRenderTypeSet CUTOUT = ChunkRenderTypeSet.of(RenderType.cutout());
        /**
         * Amounts passed to Box.insetAll when deriving the glass and core layers from each
         * isolation box; the core uses the larger value.
         */
        private static final int GLASS_INSET = 1;
        private static final int CORE_INSET = 2;

        private final TextureAtlasSprite isolation;
        private final TextureAtlasSprite glass;
        private final TextureAtlasSprite core;
        private final TextureAtlasSprite particle;
        /**
         * Cache from the combined mesh-and-layer key to finished quads. It is concurrent because
         * quads can be requested from chunk-building threads, and its entries stay for the life of
         * this baked model.
         */
        private final ConcurrentHashMap<Integer, List<BakedQuad>> quads = new ConcurrentHashMap<>();

        private Baked(
            TextureAtlasSprite isolation,
            TextureAtlasSprite glass,
            TextureAtlasSprite core,
            TextureAtlasSprite particle
        ) {
            this.isolation = isolation;
            this.glass = glass;
            this.core = core;
            this.particle = particle;
        }

        @Override
        public List<BakedQuad> getQuads(
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource rand,
            ModelData extraData,
            @Nullable RenderType renderType
        ) {
            // All quads are returned for the unculled null side and none per side, so no cable
            // face is culled against a neighbouring block.
            if (side != null) {
                return List.of();
            }
            Mesh mesh = extraData.get(Mesh.PROPERTY);
            // When no Mesh was supplied, falls back to an unattached cable with six empty link and
            // wrap slots and no bracket.
            Mesh resolved = mesh == null
                ? new Mesh(
                    CableFace.NONE,
                    new CableFace[6],
                    new CableWrap[6],
                    null
                )
                : mesh;
            // Folds the render type into the key so each pass caches its own list. For example, a
            // null render type gives layerKey 0, so the key is just 31 times the mesh key.
            int key = 31 * resolved.cacheKey() + layerKey(renderType);
            // bake runs only for the first request of a key, and later calls reuse its list, so
            // the random source of that first call is the one the bracket quads were built with.
            return quads.computeIfAbsent(key, ignored -> bake(resolved, rand, renderType));
        }

        @Override
        public ModelData getModelData(
            BlockAndTintGetter level,
            BlockPos pos,
            BlockState state,
            ModelData modelData
        ) {
            // The incoming model data is discarded and replaced with a fresh snapshot of this
            // position.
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
            return particle;
        }

        @Override
        public ItemOverrides getOverrides() {
            return ItemOverrides.EMPTY;
        }

        @Override
        public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
            Mesh mesh = data.get(Mesh.PROPERTY);
            // With a bracket present, CableBracketModels decides the render types given the cutout
            // set; without one, the cable needs only cutout.
            if (mesh != null && mesh.bracket() != null) {
                return CableBracketModels.renderTypes(mesh.bracket(), rand, CUTOUT);
            }
            return CUTOUT;
        }

        private List<BakedQuad> bake(Mesh mesh, RandomSource rand, @Nullable RenderType renderType) {
            List<BakedQuad> result = new ArrayList<>();
            // Cable layers are emitted only for the cutout pass or the all-layers null request;
            // any other pass receives only what the bracket appends.
            if (renderType == null || renderType.equals(RenderType.cutout())) {
                // Each isolation box yields up to three nested boxes, each drawn with its own
                // sprite.
                for (CableBoxes.Box isolationBox
                    : CableBoxes.isolation(mesh.attach(), mesh.links(), mesh.wraps())) {
                    addLayer(result, isolationBox, isolation);
                    addLayer(result, isolationBox.insetAll(GLASS_INSET), glass);
                    addLayer(result, isolationBox.insetAll(CORE_INSET), core);
                }
            }
            // The cable quads are frozen into an immutable list before the bracket quads for this
            // render type are appended to it.
            return CableBracketModels.append(List.copyOf(result), mesh.bracket(), null, rand, renderType);
        }

        private static int layerKey(@Nullable RenderType renderType) {
            // Render types are told apart by object identity, and null maps to 0.
            return renderType == null ? 0 : System.identityHashCode(renderType);
        }

        private static void addLayer(
            List<BakedQuad> quads,
            CableBoxes.Box box,
            TextureAtlasSprite sprite
        ) {
            // Boxes that report themselves empty add no quads at all.
            if (box.empty()) {
                return;
            }
            addBox(quads, box, sprite);
        }

        private static void addBox(List<BakedQuad> quads, CableBoxes.Box box, TextureAtlasSprite sprite) {
            // The normalized corners become the element's from and to points, in the 0 to 16 units
            // block elements use.
            CableBoxes.Box n = box.normalized();
            // Each of the six faces has no cull face, tint index -1 and a null UV array, so the
            // element fills the UVs from its own bounds. The "#0" texture reference is never
            // resolved because the sprite is passed straight to bakeFace.
            Map<Direction, BlockElementFace> faces = new EnumMap<>(Direction.class);
            for (Direction direction : Direction.values()) {
                faces.put(direction, new BlockElementFace(
                    null,
                    -1,
                    "#0",
                    new BlockFaceUV(null, 0)
                ));
            }
            // No element rotation, and shading is on.
            BlockElement element = new BlockElement(
                new Vector3f(n.x1(), n.y1(), n.z1()),
                new Vector3f(n.x2(), n.y2(), n.z2()),
                faces,
                null,
                true
            );
            // Bakes all six faces with the identity model rotation, so each non-empty box adds six
            // quads, or eighteen per isolation box when all three layers are present.
            for (Direction direction : Direction.values()) {
                quads.add(BlockModel.bakeFace(
                    element,
                    element.faces.get(direction),
                    sprite,
                    direction,
                    BlockModelRotation.X0_Y0
                ));
            }
        }
    }
}
