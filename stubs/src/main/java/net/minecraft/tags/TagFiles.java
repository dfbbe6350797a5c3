// Stand-in host helper (no Minecraft counterpart): tag membership read from data/<ns>/tags/<folder>/<path>.json on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/** Membership by element id; files of the same tag in several jars are merged unless one says "replace": true. */
public final class TagFiles {
    /**
     * Filled on first lookup and never cleared, so each tag is read once per run, whereas the game
     * rebinds tags on each data reload.
     */
    private static final Map<TagKey<?>, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();

    private TagFiles() {}

    public static boolean contains(TagKey<?> tag, ResourceLocation elementId) {
        return elementId != null && members(tag).contains(elementId);
    }

    public static Set<ResourceLocation> members(TagKey<?> tag) {
        Set<ResourceLocation> cached = CACHE.get(tag);
        if (cached != null) return cached;
        Set<ResourceLocation> members = Collections.unmodifiableSet(resolve(tag, new HashSet<>()));
        CACHE.put(tag, members);
        return members;
    }

    private static Set<ResourceLocation> resolve(TagKey<?> tag, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!visiting.add(tag.location())) return out;
        for (JsonObject file : files(tag)) {
            if (file.has("replace") && file.get("replace").getAsBoolean()) out.clear();
            for (JsonElement entry : file.getAsJsonArray("values")) {
                boolean required = true;
                String id;
                if (entry.isJsonObject()) {
                    id = entry.getAsJsonObject().get("id").getAsString();
                    if (entry.getAsJsonObject().has("required")) required = entry.getAsJsonObject().get("required").getAsBoolean();
                } else {
                    id = entry.getAsString();
                }
                if (id.startsWith("#")) {
                    out.addAll(resolve(TagKey.create(tag.registry(), ResourceLocation.parse(id.substring(1))), visiting));
                } else if (required || id.contains(":")) {
                    out.add(ResourceLocation.parse(id));
                }
            }
        }
        visiting.remove(tag.location());
        return out;
    }

    private static List<JsonObject> files(TagKey<?> tag) {
        String path = "data/" + tag.location().getNamespace() + "/" + Registries.tagsDirPath(tag.registry()) + "/"
                + tag.location().getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = TagFiles.class.getClassLoader();
        List<JsonObject> out = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    out.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
