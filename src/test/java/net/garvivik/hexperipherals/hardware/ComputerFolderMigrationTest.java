/*
 * Checks copying a computer's files into a hard drive folder: copyContents fills only missing
 * files and counts them, and transfer moves a ComputerCraft computer folder onto an HDD item,
 * giving it a media id only once there is a file to move. It extends ModTest for a running server
 * and its storage directory.
 */
package net.garvivik.hexperipherals.hardware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dan200.computercraft.shared.computer.core.ServerContext;

import java.nio.file.Files;
import java.nio.file.Path;

import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.item.HexHddItem;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ComputerFolderMigrationTest extends ModTest {

    @Test
    void copyFillsGapsAndNeverOverwrites() throws Exception {
        Path source = tempDir("src"), dest = tempDir("dest");
        // The source has an empty folder, a startup.lua that clashes with the destination, and one
        // new file.
        Files.createDirectories(source.resolve("lib/empty"));
        Files.writeString(source.resolve("startup.lua"), "new");
        Files.writeString(source.resolve("lib/a.lua"), "a");
        Files.writeString(dest.resolve("startup.lua"), "mine");
        // Only lib/a.lua is copied, so the count is 1; the existing startup.lua keeps "mine", and
        // the empty directory is recreated without being counted.
        assertEquals(1, ComputerFolderMigration.copyContents(source, dest));
        assertEquals("mine", Files.readString(dest.resolve("startup.lua")));
        assertEquals("a", Files.readString(dest.resolve("lib/a.lua")));
        assertTrue(Files.isDirectory(dest.resolve("lib/empty")));
        // A second run copies nothing, and a missing source gives 0 rather than failing.
        assertEquals(0, ComputerFolderMigration.copyContents(source, dest));
        assertEquals(0, ComputerFolderMigration.copyContents(source.resolve("none"), dest));
        assertFalse(ComputerFolderMigration.hasFiles(source.resolve("lib/empty")));
    }

    @Test
    void transferGivesTheHddAnIdOnlyWhenThereAreFiles() throws Exception {
        ItemStack hdd = new ItemStack(HexItems.HDD_1.get());
        // A null server, a negative id or a stack that is not an HDD is refused.
        assertFalse(ComputerFolderMigration.transfer(null, 1, hdd));
        assertFalse(ComputerFolderMigration.transfer(server, -1, hdd));
        assertFalse(ComputerFolderMigration.transfer(server, 1, new ItemStack(HexItems.CPU_1.get())));
        Path storage = ServerContext.get(server).storageDir();
        Files.createDirectories(storage.resolve("computer/1/sub"));
        // A folder holding only a subdirectory counts as success but leaves the HDD without an id.
        assertTrue(ComputerFolderMigration.transfer(server, 1, hdd));
        assertNull(HexHddItem.idOf(hdd));
        Files.writeString(storage.resolve("computer/1/sub/f.txt"), "x");
        // Once a file exists, transfer gives the HDD an id, and its folder under storage holds the
        // file at the same relative path.
        assertTrue(ComputerFolderMigration.transfer(server, 1, hdd));
        assertEquals("x", Files.readString(HexHddItem.folder(storage, HexHddItem.idOf(hdd)).resolve("sub/f.txt")));
    }
}
