// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentType.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

public final class AttachmentType<T> {
    @Nullable
    private final Codec<T> codec;
    private final Predicate<? super T> shouldSerialize;
    @Nullable
    private final AttachmentSyncHandler<T> syncHandler;

    private AttachmentType(Builder<T> builder) {
        this.codec = builder.codec;
        this.shouldSerialize = builder.shouldSerialize;
        this.syncHandler = builder.syncHandler;
    }

    /** Host side: how the value reaches clients, null when it is not synced. */
    @Nullable
    public AttachmentSyncHandler<T> syncHandler() {
        return syncHandler;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    @Nullable
    public Codec<T> codec() {
        return codec;
    }

    public boolean shouldSerialize(T value) {
        return codec != null && shouldSerialize.test(value);
    }

    public static class Builder<T> {
        private Codec<T> codec;
        private Predicate<? super T> shouldSerialize = v -> true;
        private AttachmentSyncHandler<T> syncHandler;

        /**
         * The default value supplier is dropped here; NeoForge keeps it and uses it to create the
         * data the first time it is requested.
         */
        private Builder(Supplier<T> defaultValue) {
        }

        public Builder<T> serialize(Codec<T> codec, Predicate<? super T> shouldSerialize) {
            this.codec = codec;
            this.shouldSerialize = shouldSerialize;
            return this;
        }

        public Builder<T> sync(AttachmentSyncHandler<T> handler) {
            this.syncHandler = handler;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
