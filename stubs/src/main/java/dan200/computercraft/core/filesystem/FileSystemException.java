// Stand-in for ComputerCraft's dan200.computercraft.core.filesystem.FileSystemException.
package dan200.computercraft.core.filesystem;

import java.io.IOException;

public class FileSystemException extends IOException {
    public FileSystemException(String message) {
        super(message);
    }
}
