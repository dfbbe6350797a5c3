// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: reads data/*/recipe/*.json from the classpath.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();
    private final Map<ResourceLocation, String> errors = new LinkedHashMap<>();

    /** Loads every recipe file on the classpath whose conditions pass; failures are kept in errors(). */
    public static RecipeManager load() {
        RecipeManager manager = new RecipeManager();
        manager.reload(RecipeManager.class.getClassLoader());
        return manager;
    }

    public void reload(ClassLoader loader) {
        byId.clear();
        errors.clear();
        try {
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) scanRoot(roots.nextElement().toURI());
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list recipes", e);
        }
    }

    private void scanRoot(URI uri) throws IOException {
        if ("jar".equals(uri.getScheme())) {
            FileSystem fs;
            try {
                fs = FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                fs = FileSystems.getFileSystem(uri);
            }
            scanData(fs.provider().getPath(uri));
        } else {
            scanData(Path.of(uri));
        }
    }

    private void scanData(Path data) throws IOException {
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path folder = ns.resolve("recipe");
                if (!Files.isDirectory(folder)) continue;
                try (Stream<Path> files = Files.walk(folder)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String name = folder.relativize(file).toString().replace('\\', '/');
                        if (!name.endsWith(".json")) continue;
                        String namespace = ns.getFileName().toString().replace("/", "");
                        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name.substring(0, name.length() - 5));
                        // An IOException while reading a file ends the whole reload here, while
                        // the game logs such a file and goes on with the rest.
                        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            read(id, JsonParser.parseReader(reader));
                        } catch (RuntimeException e) {
                            errors.put(id, String.valueOf(e.getMessage()));
                        }
                    }
                }
            }
        }
    }

    /** Adds one recipe from its JSON, unless its "neoforge:conditions" fail. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void read(ResourceLocation id, JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        if (object.has("neoforge:conditions")) {
            for (JsonElement element : object.getAsJsonArray("neoforge:conditions")) {
                ResourceLocation type = ResourceLocation.parse(element.getAsJsonObject().get("type").getAsString());
                MapCodec<? extends ICondition> codec = NeoForgeRegistries.CONDITION_SERIALIZERS.get(type);
                if (codec == null) throw new IllegalArgumentException("Unknown condition type " + type);
                ICondition condition = codec.codec().parse(JsonOps.INSTANCE, element).getOrThrow(IllegalArgumentException::new);
                // Conditions are tested against ICondition.IContext.EMPTY, so tag conditions see
                // no tags. A game reload passes a context backed by the loaded tags.
                if (!condition.test(ICondition.IContext.EMPTY)) return;
            }
        }
        ResourceLocation type = ResourceLocation.parse(object.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) throw new IllegalArgumentException("Unknown recipe serializer " + type);
        Recipe<?> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow(IllegalArgumentException::new);
        byId.put(id, new RecipeHolder(id, recipe));
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : byId.values()) if (holder.value().getType() == type) out.add((RecipeHolder<T>) holder);
        return out;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // This asks every recipe even when the input is empty, while Minecraft's getRecipeFor
        // returns empty at once for an empty input.
        for (RecipeHolder<T> holder : getAllRecipesFor(type)) if (holder.value().matches(input, level)) return Optional.of(holder);
        return Optional.empty();
    }
}
