// Stand-in for ComputerCraft's dan200.computercraft.api.filesystem.WritableMount.
package dan200.computercraft.api.filesystem;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.OpenOption;
import java.util.Set;

/**
 * ComputerCraft's WritableMount also makes directories, deletes, renames and reports remaining
 * space.
 */
public interface WritableMount extends Mount {
    SeekableByteChannel openFile(String path, Set<OpenOption> options) throws IOException;

    long getCapacity();
}
