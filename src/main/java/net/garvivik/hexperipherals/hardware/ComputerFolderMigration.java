package net.garvivik.hexperipherals.hardware;

import dan200.computercraft.shared.computer.core.ServerContext;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import net.garvivik.hexperipherals.item.HexHddItem;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

/**
 * CC:T stores each computer's filesystem in {@code <storage>/computer/<id>/}; an HDD has
 * its own folder. This copies a computer's files over to an HDD.
 */
public final class ComputerFolderMigration {
    private ComputerFolderMigration() {}

    /**
     * Copies the live CC:T folder for {@code computerId} into the HDD's own folder.
     * Returns true if there was nothing to copy or the copy succeeded, false on invalid
     * input or a copy I/O error.
     */
    public static boolean transfer(MinecraftServer server, int computerId, ItemStack hdd) {
        // A negative id is treated as invalid input.
        if (server == null || computerId < 0 || !(hdd.getItem() instanceof HexHddItem)) {
            return false;
        }
        Path storage = ServerContext.get(server).storageDir();
        Path source = storage.resolve("computer").resolve(Integer.toString(computerId));
        // An empty or absent folder counts as success, and no HDD id is touched.
        if (!hasFiles(source)) {
            return true;
        }
        // Reached only once files exist.
        int hddId = HexHddItem.ensureId(server, hdd);
        Path dest = HexHddItem.folder(storage, hddId);
        // An I/O error part-way leaves the files already copied in place.
        try {
            copyContents(source, dest);
            return true;
        } catch (IOException | UncheckedIOException ignored) {
            return false;
        }
    }

    /**
     * Recursively copies {@code source}'s contents into {@code dest}, creating dirs as needed
     * and skipping files that already exist. Returns the number of files copied.
     */
    public static int copyContents(Path source, Path dest) throws IOException {
        if (!Files.isDirectory(source)) {
            return 0;
        }
        Files.createDirectories(dest);
        int copied = 0;
        try (Stream<Path> walk = Files.walk(source)) {
            // The whole walk is collected into a list before any copying starts.
            for (Path entry : walk.toList()) {
                Path relative = source.relativize(entry);
                // Skips the source root, whose relative path is empty.
                if (relative.getNameCount() == 0) {
                    continue;
                }
                // Resolved through a string so the source and destination can live on different
                // file-system providers.
                Path target = dest.resolve(relative.toString());
                if (Files.isDirectory(entry)) {
                    Files.createDirectories(target);
                    continue;
                }
                Files.createDirectories(target.getParent());
                // Existing files are never overwritten, so repeating a transfer only fills gaps
                // and keeps files already on the HDD.
                if (Files.exists(target)) {
                    continue;
                }
                Files.copy(entry, target, StandardCopyOption.COPY_ATTRIBUTES);
                copied++;
            }
        }
        return copied;
    }

    public static boolean hasFiles(Path source) {
        if (!Files.isDirectory(source)) {
            return false;
        }
        try (Stream<Path> walk = Files.walk(source)) {
            return walk.anyMatch(Files::isRegularFile);
        } catch (IOException | UncheckedIOException ignored) {
            return false;
        }
    }
}
