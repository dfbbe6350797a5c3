// Stand-in for ComputerCraft's dan200.computercraft.core.filesystem.WritableFileMount.
package dan200.computercraft.core.filesystem;

import dan200.computercraft.api.filesystem.WritableMount;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Set;
import java.util.stream.Stream;

/** A mount over a folder with a byte capacity: a write that would take the folder's files past it fails "Out of space". */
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
        SeekableByteChannel channel = Files.newByteChannel(file, options);
        return new SeekableByteChannel() {
            @Override
            public int write(ByteBuffer src) throws IOException {
                long growth = channel.position() + src.remaining() - channel.size();
                if (growth > 0 && usedSpace() + growth > capacity) throw new FileSystemException("Out of space");
                return channel.write(src);
            }

            @Override
            public int read(ByteBuffer dst) throws IOException {
                return channel.read(dst);
            }

            @Override
            public long position() throws IOException {
                return channel.position();
            }

            @Override
            public SeekableByteChannel position(long position) throws IOException {
                channel.position(position);
                return this;
            }

            @Override
            public long size() throws IOException {
                return channel.size();
            }

            @Override
            public SeekableByteChannel truncate(long size) throws IOException {
                channel.truncate(size);
                return this;
            }

            @Override
            public boolean isOpen() {
                return channel.isOpen();
            }

            @Override
            public void close() throws IOException {
                channel.close();
            }
        };
    }

    /**
     * Counts raw file bytes only, walking the whole folder on each growing write, unlike
     * ComputerCraft, which charges each file and folder at least 500 bytes.
     */
    private long usedSpace() throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            long used = 0;
            for (Path f : (Iterable<Path>) files::iterator) if (Files.isRegularFile(f)) used += Files.size(f);
            return used;
        }
    }

    @Override
    public long getCapacity() {
        return capacity;
    }
}
