/*
 * Item data that holds a list of signer strings, with a persistence codec and a network codec that
 * both treat it as a plain string list.
 */
package net.garvivik.hexperipherals.note;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record CertifiedCopy(List<String> signers) {
    public static final Codec<CertifiedCopy> CODEC = Codec.STRING.listOf().xmap(CertifiedCopy::new, CertifiedCopy::signers);

    public static final StreamCodec<ByteBuf, CertifiedCopy> STREAM_CODEC = ByteBufCodecs.STRING_UTF8
            .apply(ByteBufCodecs.list())
            .map(CertifiedCopy::new, CertifiedCopy::signers);

    /**
     * List.copyOf stores an unmodifiable copy and rejects null elements.
     */
    public CertifiedCopy {
        signers = List.copyOf(signers);
    }
}
