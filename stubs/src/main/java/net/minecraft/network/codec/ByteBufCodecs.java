// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.IdMap;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, s) -> FriendlyByteBuf.writeUtf(buf, s, Short.MAX_VALUE), buf -> FriendlyByteBuf.readUtf(buf, Short.MAX_VALUE));

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of((buf, list) -> {
            FriendlyByteBuf.writeVarInt(buf, list.size());
            for (V v : list) element.encode(buf, v);
        }, buf -> {
            int size = FriendlyByteBuf.readVarInt(buf);
            List<V> out = new ArrayList<>(size);
            for (int i = 0; i < size; i++) out.add(element.decode(buf));
            return out;
        });
    }

    static <T> StreamCodec<ByteBuf, T> idMapper(IdMap<T> map) {
        // Encoding calls getId without a not-found check, whereas Minecraft's idMapper uses
        // getIdOrThrow.
        return StreamCodec.of((buf, value) -> FriendlyByteBuf.writeVarInt(buf, map.getId(value)), buf -> {
            int id = FriendlyByteBuf.readVarInt(buf);
            T value = map.byId(id);
            if (value == null) throw new IllegalStateException("Unknown id " + id);
            return value;
        });
    }
}
