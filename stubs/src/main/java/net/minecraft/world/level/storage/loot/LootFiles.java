// Stand-in host helper (no Minecraft counterpart): a block's drops from its loot table, data/<ns>/loot_table/blocks/<path>.json on the classpath.
package net.minecraft.world.level.storage.loot;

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
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The plain tables: pools of rolls, each roll one weighted "minecraft:item" entry, with the
 * "minecraft:copy_components" function from the block entity. No table, no drop; anything else
 * in a table is refused rather than skipped.
 */
public final class LootFiles {
    private LootFiles() {}

    public static List<ItemStack> blockDrops(BlockState state, @Nullable BlockEntity blockEntity) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        List<ItemStack> drops = new ArrayList<>();
        JsonObject table = id == null ? null : read("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        if (table == null) return drops;
        for (JsonElement pool : table.getAsJsonArray("pools")) {
            JsonObject p = plain(pool.getAsJsonObject(), "conditions", "functions");
            // rolls is read as a plain integer and bonus_rolls is never read; Minecraft's pools
            // also take number providers and add bonus rolls from luck.
            for (int roll = 0; roll < p.get("rolls").getAsInt(); roll++) {
                ItemStack stack = item(pick(p), blockEntity);
                if (!stack.isEmpty()) drops.add(stack);
            }
        }
        return drops;
    }

    private static JsonObject pick(JsonObject pool) {
        List<JsonObject> entries = new ArrayList<>();
        int total = 0;
        for (JsonElement e : pool.getAsJsonArray("entries")) {
            JsonObject entry = plain(e.getAsJsonObject(), "conditions");
            if (!entry.get("type").getAsString().equals("minecraft:item")) throw new IllegalStateException("Unsupported loot entry " + entry);
            entries.add(entry);
            total += weight(entry);
        }
        // Drawn from ThreadLocalRandom rather than the level's random, so drops cannot be
        // reproduced from a seed.
        int at = ThreadLocalRandom.current().nextInt(total);
        for (JsonObject entry : entries) {
            at -= weight(entry);
            if (at < 0) return entry;
        }
        throw new IllegalStateException("Empty loot pool " + pool);
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static ItemStack item(JsonObject entry, @Nullable BlockEntity blockEntity) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()));
        if (item == null) throw new IllegalStateException("Unknown item in loot entry " + entry);
        ItemStack stack = new ItemStack(item);
        if (!entry.has("functions")) return stack;
        for (JsonElement f : entry.getAsJsonArray("functions")) {
            JsonObject function = plain(f.getAsJsonObject(), "conditions");
            if (!function.get("function").getAsString().equals("minecraft:copy_components")
                    || !function.get("source").getAsString().equals("block_entity")) {
                throw new IllegalStateException("Unsupported loot function " + function);
            }
            if (blockEntity == null) continue;
            DataComponentMap components = blockEntity.collectComponents();
            for (JsonElement type : function.getAsJsonArray("include")) {
                // A component type not in the registry is skipped rather than refused, unlike
                // Minecraft, where reading such a table fails.
                copy(components, BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(type.getAsString())), stack);
            }
        }
        return stack;
    }

    private static <T> void copy(DataComponentMap from, @Nullable DataComponentType<T> type, ItemStack to) {
        T value = type == null ? null : from.get(type);
        if (value != null) to.set(type, value);
    }

    private static JsonObject plain(JsonObject part, String... refused) {
        for (String key : refused) if (part.has(key)) throw new IllegalStateException("Unsupported loot " + key + " in " + part);
        return part;
    }

    private static @Nullable JsonObject read(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = LootFiles.class.getClassLoader();
        URL url = loader.getResource(path);
        if (url == null) return null;
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
