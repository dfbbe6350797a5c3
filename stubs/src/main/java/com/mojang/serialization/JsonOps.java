// Stand-in for Mojang's com.mojang.serialization.JsonOps.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts this stub's neutral tree to and from Gson elements, whereas Mojang's JsonOps implements
 * the full DynamicOps create and get methods and also has a COMPRESSED instance.
 */
public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override
    public JsonElement fromTree(Object tree) {
        if (tree == null) return JsonNull.INSTANCE;
        if (tree instanceof String s) return new JsonPrimitive(s);
        if (tree instanceof Boolean b) return new JsonPrimitive(b);
        if (tree instanceof Number n) return new JsonPrimitive(n);
        if (tree instanceof List<?> list) {
            JsonArray array = new JsonArray();
            for (Object o : list) array.add(fromTree(o));
            return array;
        }
        if (tree instanceof Map<?, ?> map) {
            JsonObject object = new JsonObject();
            map.forEach((k, v) -> object.add(String.valueOf(k), fromTree(v)));
            return object;
        }
        throw new IllegalArgumentException("Not a tree value: " + tree);
    }

    @Override
    public Object toTree(JsonElement value) {
        if (value == null || value.isJsonNull()) return null;
        if (value instanceof JsonPrimitive p) {
            return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsNumber() : p.getAsString();
        }
        if (value instanceof JsonArray array) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : array) list.add(toTree(e));
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) map.put(e.getKey(), toTree(e.getValue()));
        return map;
    }
}
