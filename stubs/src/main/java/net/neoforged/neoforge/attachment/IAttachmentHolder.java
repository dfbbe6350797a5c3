// Stand-in for NeoForge's net.neoforged.neoforge.attachment.IAttachmentHolder.
package net.neoforged.neoforge.attachment;

import java.util.Optional;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

public interface IAttachmentHolder {
    <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type);

    @Nullable
    <T> T setData(Supplier<AttachmentType<T>> type, T data);

    @Nullable
    <T> T removeData(Supplier<AttachmentType<T>> type);
}
