// Stand-in for ComputerCraft's dan200.computercraft.core.filesystem.WritableFileMount.
package dan200.computercraft.core.filesystem;

import dan200.computercraft.api.filesystem.WritableMount;
import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Set;

/** A mount over a folder with a byte capacity (reported, not enforced); the folder is made on the first write. */
public class WritableFileMount implements WritableMount {
    private final Path root;
    private final long capacity;

    public WritableFileMount(Path root, long capacity) {
        this.root = root;
        this.capacity = capacity;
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
    public SeekableByteChannel openForRead(String path) throws IOException {
        Path file = resolve(path);
        if (!Files.isRegularFile(file)) throw new FileSystemException("/" + path + ": No such file");
        return Files.newByteChannel(file, StandardOpenOption.READ);
    }

    @Override
    public SeekableByteChannel openFile(String path, Set<OpenOption> options) throws IOException {
        Path file = resolve(path);
        if (Files.isDirectory(file)) throw new FileSystemException("/" + path + ": Cannot write to directory");
        Files.createDirectories(file.getParent());
        return Files.newByteChannel(file, options);
    }

    @Override
    public long getCapacity() {
        return capacity;
    }
}
