package net.garvivik.hexperipherals.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import org.junit.jupiter.api.Test;

class HexAddressesTest {
    private static void assertFreshAddress(Set<String> taken, String address) {
        assertTrue(address.matches("[0-9A-F]{8}"), address);
        assertFalse(taken.contains(address));
        assertEquals(address, HexAddresses.normalize(address));
    }

    @Test
    void freeAddressIsKeptAndTakenOrMalformedOneReplaced() {
        Set<String> taken = Set.of("0000BEEF", "12345678");
        assertEquals("CAFE0001", HexAddresses.allocate(taken, "CAFE0001"));
        for (String bad : new String[]{"0000BEEF", "", null, "CAFE|001", "CAFE00012", "nothex!!"}) {
            assertFreshAddress(taken, HexAddresses.allocate(taken, bad));
        }
        assertFreshAddress(Set.of(), HexAddresses.random());
    }

    @Test
    void normalizeIsIdempotentAndNeverThrows() {
        assertEquals("AB12CD34", HexAddresses.normalize("  ab12Cd34\t"));
        assertEquals("", HexAddresses.normalize(null));
        for (String typed : new String[]{null, "", " x y ", "ab12cd34", "\u00df|\u0000", "garbage"}) {
            String once = HexAddresses.normalize(typed);
            assertEquals(once, HexAddresses.normalize(once));
        }
        assertFalse(HexAddresses.normalize("garbage").matches("[0-9A-F]{8}"));
    }

    @Test
    void blockKeyChunksAndNeighbours() {
        assertEquals(new ChunkKey(-1, 1), BlockKey.of(-1, 70, 16).chunk());
        assertEquals(new ChunkKey(-2, 0), BlockKey.of(-17, 0, 15).chunk());
        BlockKey origin = BlockKey.of(3, 4, 5);
        var neighbors = origin.neighbors();
        for (int i = 0; i < 6; i++) {
            CableFace face = CableFace.DIRS[i];
            assertEquals(origin.offset(face.dx(), face.dy(), face.dz()), neighbors.get(i));
            assertTrue(origin.isFaceAdjacent(neighbors.get(i)));
        }
        assertFalse(origin.isFaceAdjacent(origin));
        assertFalse(origin.isFaceAdjacent(origin.offset(1, 1, 0)));
        assertFalse(origin.isFaceAdjacent(origin.offset(0, 0, 2)));
    }
}
