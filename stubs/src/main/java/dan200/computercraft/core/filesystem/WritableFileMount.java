// Stand-in for ComputerCraft's dan200.computercraft.core.filesystem.WritableFileMount.
package dan200.computercraft.core.filesystem;

import dan200.computercraft.api.filesystem.WritableMount;
import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/** A mount over a folder with a byte capacity; the folder is made on the first write. */
public class WritableFileMount implements WritableMount {
    private final Path root;
    private final long capacity;

    public WritableFileMount(Path root, long capacity) {
        this.root = root;
        this.capacity = capacity;
    }

    public Path root() {
        return root;
    }

    private Path resolve(String path) throws FileSystemException {
        Path resolved = root.resolve(path.startsWith("/") ? path.substring(1) : path).normalize();
        if (!resolved.startsWith(root.normalize())) throw new FileSystemException("/" + path + ": Invalid Path");
        return resolved;
    }

    @Override
    public boolean exists(String path) throws IOException {
        return Files.exists(resolve(path));
    }

    @Override
    public boolean isDirectory(String path) throws IOException {
        return Files.isDirectory(resolve(path));
    }

    @Override
    public void list(String path, List<String> contents) throws IOException {
        Path dir = resolve(path);
        if (!Files.isDirectory(dir)) throw new FileSystemException("/" + path + ": Not a directory");
        try (Stream<Path> entries = Files.list(dir)) {
            entries.forEach(p -> contents.add(p.getFileName().toString()));
        }
    }

    @Override
    public long getSize(String path) throws IOException {
        Path file = resolve(path);
        if (!Files.exists(file)) throw new FileSystemException("/" + path + ": No such file");
        return Files.isDirectory(file) ? 0 : Files.size(file);
    }

    @Override
    public SeekableByteChannel openForRead(String path) throws IOException {
        Path file = resolve(path);
        if (!Files.isRegularFile(file)) throw new FileSystemException("/" + path + ": No such file");
        return Files.newByteChannel(file, StandardOpenOption.READ);
    }

    @Override
    public void makeDirectory(String path) throws IOException {
        Files.createDirectories(resolve(path));
    }

    @Override
    public void delete(String path) throws IOException {
        Path file = resolve(path);
        if (!Files.exists(file)) return;
        try (Stream<Path> walk = Files.walk(file)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    @Override
    public SeekableByteChannel openFile(String path, Set<OpenOption> options) throws IOException {
        Path file = resolve(path);
        if (Files.isDirectory(file)) throw new FileSystemException("/" + path + ": Cannot write to directory");
        Files.createDirectories(file.getParent());
        return Files.newByteChannel(file, options);
    }

    @Override
    public long getRemainingSpace() throws IOException {
        return Math.max(0, capacity - usedSpace());
    }

    private long usedSpace() throws IOException {
        if (!Files.isDirectory(root)) return 0;
        try (Stream<Path> walk = Files.walk(root)) {
            long used = 0;
            for (Path p : walk.toList()) used += Files.isDirectory(p) ? 500 : Math.max(500, Files.size(p));
            return used;
        }
    }

    @Override
    public long getCapacity() {
        return capacity;
    }
}
