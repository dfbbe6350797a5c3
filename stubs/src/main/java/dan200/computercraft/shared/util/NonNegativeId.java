// Stand-in for ComputerCraft's dan200.computercraft.shared.util.NonNegativeId.
package dan200.computercraft.shared.util;

import com.mojang.serialization.Codec;
import dan200.computercraft.api.ComputerCraftAPI;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public record NonNegativeId(int id) {
    public static final Codec<NonNegativeId> CODEC = Codec.INT.xmap(NonNegativeId::new, NonNegativeId::id);
    public static final StreamCodec<ByteBuf, NonNegativeId> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(NonNegativeId::new, NonNegativeId::id);

    public NonNegativeId {
        if (id < 0) throw new IllegalArgumentException("id must be non-negative");
    }

    public static int getId(@Nullable NonNegativeId id) {
        return id == null ? -1 : id.id();
    }

    /** The stack's id, or a fresh numbered folder under {@code folder} stored on the stack. */
    public static int getOrCreate(MinecraftServer server, ItemStack stack, DataComponentType<NonNegativeId> component, String folder) {
        NonNegativeId existing = stack.get(component);
        if (existing != null) return existing.id();
        int id = ComputerCraftAPI.createUniqueNumberedSaveDir(server, folder);
        stack.set(component, new NonNegativeId(id));
        return id;
    }
}
