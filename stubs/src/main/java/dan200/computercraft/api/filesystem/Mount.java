// Stand-in for ComputerCraft's dan200.computercraft.api.filesystem.Mount.
package dan200.computercraft.api.filesystem;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;

/**
 * Only two methods here; ComputerCraft's Mount also lists entries, gives sizes and attributes and
 * tests for directories.
 */
public interface Mount {
    boolean exists(String path) throws IOException;

    SeekableByteChannel openForRead(String path) throws IOException;
}
