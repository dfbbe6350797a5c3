/*
 * Registers the item data components for notes, certified copies, disk media and hardware parts.
 * Each component gets a persistent codec for saving and a stream codec for syncing to clients.
 */
package net.garvivik.hexperipherals.registry;

import com.mojang.serialization.Codec;

import net.garvivik.hexperipherals.note.CertifiedCopy;
import net.garvivik.hexperipherals.note.NoteSignatures;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Deferred registrations for item data components. */
public final class HexDataComponents {

    /**
     * Stored item data is keyed by the ids given here, not the field names, so COMPUTER_ID is
     * saved as hardware_computer_id. Note signatures pass through a JSON string both on disk and
     * over the network, so NoteSignatures.fromJson and toJson run on every save, load and sync and
     * must round-trip. The integer components use VAR_INT, which sends small non-negative values
     * in fewer bytes.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "hexperipherals");

    /// The signatures of a Personal Note, stored as a JSON string.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<NoteSignatures>>
            NOTE_SIGNATURES = COMPONENTS.registerComponentType("note_signatures",
                    b -> b.persistent(Codec.STRING.xmap(NoteSignatures::fromJson, NoteSignatures::toJson))
                            .networkSynchronized(ByteBufCodecs.STRING_UTF8
                                    .map(NoteSignatures::fromJson, NoteSignatures::toJson)));

    /// The ink of a Personal Note.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>>
            NOTE_INK = COMPONENTS.registerComponentType("note_ink",
                    b -> b.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /// The data a certified copy carries.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CertifiedCopy>>
            CERTIFIED_COPY = COMPONENTS.registerComponentType("certified_copy",
                    b -> b.persistent(CertifiedCopy.CODEC)
                            .networkSynchronized(CertifiedCopy.STREAM_CODEC));

    /// The media id of a disk item.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>>
            MEDIA_ID = COMPONENTS.registerComponentType("media_id",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /// The computer id a hardware part carries.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>>
            COMPUTER_ID = COMPONENTS.registerComponentType("hardware_computer_id",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * The class holds only static holders and is never instantiated.
     */
    private HexDataComponents() {}
}
