// Stand-in for ComputerCraft's dan200.computercraft.core.filesystem.FileSystem.
package dan200.computercraft.core.filesystem;

import dan200.computercraft.api.filesystem.Mount;
import dan200.computercraft.api.filesystem.WritableMount;
import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.OpenOption;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** A computer's file system: mounts at locations, the longest matching location wins. */
public class FileSystem {
    private final Map<String, Mount> mounts = new TreeMap<>();

    public FileSystem(WritableMount root) {
        mounts.put("", root);
    }

    /**
     * Unlike ComputerCraft's path sanitising, this keeps characters such as * ? : < > | and
     * silently drops a ".." that climbs above the root, where ComputerCraft keeps it and rejects
     * the path as invalid.
     */
    public static String sanitise(String path) {
        StringBuilder out = new StringBuilder();
        for (String part : path.replace('\\', '/').split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            if (part.equals("..")) {
                int cut = out.lastIndexOf("/");
                out.setLength(Math.max(cut, 0));
                continue;
            }
            if (!out.isEmpty()) out.append('/');
            out.append(part);
        }
        return out.toString();
    }

    public synchronized void mount(String location, Mount mount) throws FileSystemException {
        String at = sanitise(location);
        if (mounts.containsKey(at)) throw new FileSystemException("/" + at + ": Already mounted");
        mounts.put(at, mount);
    }

    public synchronized void unmount(String location) {
        String at = sanitise(location);
        if (!at.isEmpty()) mounts.remove(at);
    }

    public synchronized Map<String, Mount> mounts() {
        return Map.copyOf(mounts);
    }

    private synchronized String locationOf(String path) {
        String best = "";
        for (String at : mounts.keySet()) {
            if ((path.equals(at) || path.startsWith(at + "/")) && at.length() > best.length()) best = at;
        }
        return best;
    }

    private static String local(String location, String path) {
        return location.isEmpty() ? path : path.length() == location.length() ? "" : path.substring(location.length() + 1);
    }

    public boolean exists(String path) throws FileSystemException {
        String clean = sanitise(path);
        String at = locationOf(clean);
        try {
            return mounts.get(at).exists(local(at, clean));
        } catch (IOException e) {
            throw new FileSystemException(e.getMessage());
        }
    }

    public FileSystemWrapper<SeekableByteChannel> openForRead(String path) throws FileSystemException {
        String clean = sanitise(path);
        String at = locationOf(clean);
        try {
            return new FileSystemWrapper<>(mounts.get(at).openForRead(local(at, clean)));
        } catch (FileSystemException e) {
            throw e;
        } catch (IOException e) {
            throw new FileSystemException("/" + clean + ": " + e.getMessage());
        }
    }

    public FileSystemWrapper<SeekableByteChannel> openForWrite(String path, Set<OpenOption> options) throws FileSystemException {
        String clean = sanitise(path);
        String at = locationOf(clean);
        if (!(mounts.get(at) instanceof WritableMount writable)) throw new FileSystemException("/" + clean + ": Access denied");
        try {
            return new FileSystemWrapper<>(writable.openFile(local(at, clean), options));
        } catch (FileSystemException e) {
            throw e;
        } catch (IOException e) {
            throw new FileSystemException("/" + clean + ": " + e.getMessage());
        }
    }

    public FileSystemWrapper<SeekableByteChannel> openForWrite(String path) throws FileSystemException {
        return openForWrite(path, Set.of(StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING));
    }

    /** An open file handle; {@link #get()} is the channel. */
    public static final class FileSystemWrapper<T extends Closeable> implements Closeable {
        private final T value;

        FileSystemWrapper(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        @Override
        public void close() throws IOException {
            value.close();
        }
    }
}
