// Stand-in for Minecraft's net.minecraft.network.chat.ComponentSerialization.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Components are saved as their plain text and read back as literals. */
public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.STRING.xmap(Component::literal, Component::getString);
    public static final StreamCodec<ByteBuf, Component> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.map(Component::literal, Component::getString);

    private ComponentSerialization() {}
}
