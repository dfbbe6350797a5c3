// Stand-in for ComputerCraft's dan200.computercraft.shared.computer.core.ServerContext.
package dan200.computercraft.shared.computer.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/** Per-server state: the computer registry and the storage folder {@code <world>/computercraft}. */
public final class ServerContext {
    private static final Map<MinecraftServer, ServerContext> CONTEXTS = new WeakHashMap<>();
    private final MinecraftServer server;
    private final ServerComputerRegistry registry = new ServerComputerRegistry();
    private final Path storageDir;

    private ServerContext(MinecraftServer server) {
        this.server = server;
        this.storageDir = server.getWorldPath(LevelResource.ROOT).resolve("computercraft");
    }

    public static synchronized ServerContext get(MinecraftServer server) {
        // Here a context is made on first use for any server; in ComputerCraft it exists only once
        // the mod has set it up for the running server, and asking for it before then throws.
        return CONTEXTS.computeIfAbsent(server, ServerContext::new);
    }

    public ServerComputerRegistry registry() {
        return registry;
    }

    public Path storageDir() {
        return storageDir;
    }

    /** Next free number under {@code parent}, kept in ids.json; the numbered folder is created. */
    public synchronized int getNextId(String parent) {
        try {
            Path ids = storageDir.resolve("ids.json");
            JsonObject json = Files.exists(ids)
                    ? new Gson().fromJson(Files.readString(ids, StandardCharsets.UTF_8), JsonObject.class)
                    : new JsonObject();
            int next = json.has(parent) ? json.get(parent).getAsInt() + 1 : 0;
            json.addProperty(parent, next);
            Files.createDirectories(storageDir);
            Files.writeString(ids, json.toString(), StandardCharsets.UTF_8);
            Files.createDirectories(storageDir.resolve(parent).resolve(Integer.toString(next)));
            return next;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
