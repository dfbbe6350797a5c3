// Stand-in for Minecraft's net.minecraft.nbt.NbtOps.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public Tag fromTree(Object tree) {
        if (tree == null) return EndTag.INSTANCE;
        if (tree instanceof Tag t) return t;
        if (tree instanceof String s) return StringTag.valueOf(s);
        if (tree instanceof Boolean b) return ByteTag.valueOf(b);
        if (tree instanceof Byte b) return ByteTag.valueOf(b);
        if (tree instanceof Integer i) return IntTag.valueOf(i);
        if (tree instanceof Long l) return LongTag.valueOf(l);
        if (tree instanceof Double d) return DoubleTag.valueOf(d);
        if (tree instanceof Number n) {
            BigDecimal d = new BigDecimal(n.toString());
            if (d.stripTrailingZeros().scale() > 0) return DoubleTag.valueOf(n.doubleValue());
            long l = d.longValueExact();
            return l == (int) l ? IntTag.valueOf((int) l) : LongTag.valueOf(l);
        }
        if (tree instanceof List<?> list) {
            ListTag out = new ListTag();
            for (Object o : list) out.add(fromTree(o));
            return out;
        }
        if (tree instanceof Map<?, ?> map) {
            CompoundTag out = new CompoundTag();
            map.forEach((k, v) -> out.put(String.valueOf(k), fromTree(v)));
            return out;
        }
        throw new IllegalArgumentException("Not a tree value: " + tree);
    }

    @Override
    public Object toTree(Tag tag) {
        if (tag == null || tag instanceof EndTag) return null;
        if (tag instanceof StringTag s) return s.data();
        if (tag instanceof NumericTag n) return n.getAsNumber();
        if (tag instanceof ListTag list) {
            List<Object> out = new ArrayList<>();
            for (Tag t : list) out.add(toTree(t));
            return out;
        }
        CompoundTag c = (CompoundTag) tag;
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : c.getAllKeys()) out.put(key, toTree(c.get(key)));
        return out;
    }
}
