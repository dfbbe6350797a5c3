// Stand-in for ComputerCraft's dan200.computercraft.api.ComputerCraftAPI.
package dan200.computercraft.api;

import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.lua.ILuaAPIFactory;
import dan200.computercraft.api.media.IMedia;
import dan200.computercraft.api.media.MediaProvider;
import dan200.computercraft.api.network.wired.WiredElement;
import dan200.computercraft.api.network.wired.WiredNode;
import dan200.computercraft.core.filesystem.WritableFileMount;
import dan200.computercraft.shared.computer.core.ServerContext;
import dan200.computercraft.shared.wired.WiredNodeImpl;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class ComputerCraftAPI {
    private static final List<ILuaAPIFactory> API_FACTORIES = new CopyOnWriteArrayList<>();
    private static final List<MediaProvider> MEDIA_PROVIDERS = new CopyOnWriteArrayList<>();

    private ComputerCraftAPI() {
    }

    public static int createUniqueNumberedSaveDir(MinecraftServer server, String parentSubPath) {
        return ServerContext.get(server).getNextId(parentSubPath);
    }

    /** A folder mount at {@code <world>/computercraft/<subPath>}. */
    public static WritableMount createSaveDirMount(MinecraftServer server, String subPath, long capacity) {
        return new WritableFileMount(ServerContext.get(server).storageDir().resolve(subPath), capacity);
    }

    public static void registerAPIFactory(ILuaAPIFactory factory) {
        API_FACTORIES.add(factory);
    }

    /**
     * This getter and getMediaProviders are not part of ComputerCraft's public API class.
     */
    public static List<ILuaAPIFactory> getAPIFactories() {
        return List.copyOf(API_FACTORIES);
    }

    public static void registerMediaProvider(MediaProvider provider) {
        MEDIA_PROVIDERS.add(provider);
    }

    public static List<MediaProvider> getMediaProviders() {
        return List.copyOf(MEDIA_PROVIDERS);
    }

    /** The media the first provider gives for {@code stack}, or null. */
    @Nullable
    public static IMedia getMedia(ItemStack stack) {
        // Unlike ComputerCraft, this lookup has no empty-stack check and no shortcut for an item
        // that implements IMedia itself, and an exception from a provider is not caught.
        for (MediaProvider provider : MEDIA_PROVIDERS) {
            IMedia media = provider.getMedia(stack);
            if (media != null) return media;
        }
        return null;
    }

    public static WiredNode createWiredNodeForElement(WiredElement element) {
        return new WiredNodeImpl(element);
    }

}
