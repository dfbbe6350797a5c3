// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jetbrains.annotations.Nullable;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return Optional.ofNullable((T) attachments.get(type.get()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T data) {
        return (T) attachments.put(type.get(), data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T removeData(Supplier<AttachmentType<T>> type) {
        return (T) attachments.remove(type.get());
    }

    /** Writes the serializable attachments under "neoforge:attachments". */
    @SuppressWarnings("unchecked")
    protected void saveAttachments(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag out = new CompoundTag();
        attachments.forEach((type, value) -> {
            AttachmentType<Object> t = (AttachmentType<Object>) type;
            if (!t.shouldSerialize(value)) return;
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(t);
            if (id == null) return;
            t.codec().encodeStart(NbtOps.INSTANCE, value).result().ifPresent(encoded -> out.put(id.toString(), encoded));
        });
        if (!out.isEmpty()) tag.put(ATTACHMENTS_NBT_KEY, out);
    }

    @SuppressWarnings("unchecked")
    protected void loadAttachments(CompoundTag tag, HolderLookup.Provider registries) {
        if (!tag.contains(ATTACHMENTS_NBT_KEY)) return;
        CompoundTag in = tag.getCompound(ATTACHMENTS_NBT_KEY);
        for (String key : in.getAllKeys()) {
            // Unknown types, types without a codec and values that fail to parse are skipped in
            // silence here; NeoForge logs unknown types.
            AttachmentType<Object> t = (AttachmentType<Object>) NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (t == null || t.codec() == null) continue;
            Tag encoded = in.get(key);
            t.codec().parse(NbtOps.INSTANCE, encoded).result().ifPresent(v -> attachments.put(t, v));
        }
    }
}
