package net.garvivik.hexperipherals.lua;

import static net.garvivik.hexperipherals.boot.BiosUnlockKind.SUPERVISOR;
import static net.garvivik.hexperipherals.boot.BiosUnlockKind.USER;
import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import java.nio.file.Files;
import java.util.Optional;
import net.garvivik.hexperipherals.boot.BiosSecurity;
import net.garvivik.hexperipherals.boot.BiosSecurityStore;
import net.garvivik.hexperipherals.note.Ed25519Keys;
import net.garvivik.hexperipherals.note.NoteCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class HexBootAPITest {
    private static final IPeripheral CRYPTO = new IPeripheral() {
        public String getType() { return "cryptographic_accelerator"; }
        public boolean equals(IPeripheral other) { return other == this; }
    };
    private ServerComputer c;
    private BiosSecurity sec;

    /** Computer 3, on, with a cryptographic accelerator on its left. */
    private HexBootAPI api() throws Exception {
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("hexboot"));
        c = new ServerComputer(server.overworld(), BlockPos.ZERO, ServerComputer.properties(3, ComputerFamily.NORMAL));
        c.setPeripheral(ComputerSide.LEFT, CRYPTO);
        c.turnOn();
        sec = BiosSecurityStore.get(server.overworld()).of(3);
        return HexBootAPI.create(c.getSystem());
    }

    private String keyFile(String path) throws Exception {
        String key = NoteCodec.base64(Ed25519Keys.publicKey(Ed25519Keys.generateSeed()));
        ComputerFiles.write(c.getSystem(), path, "{\"public\":\"" + key + "\"}");
        return key;
    }

    private static void assertError(String message, LuaCall call) {
        assertEquals(message, assertThrows(LuaException.class, call::run).getMessage());
    }

    interface LuaCall {
        void run() throws LuaException;
    }

    @Test
    void aSupervisorKeyGatesEveryChangeUntilThisInstanceUnlocksIt() throws Exception {
        HexBootAPI api = api();
        sec.enrollKey(SUPERVISOR, keyFile("sup.pub"));
        sec.enrollKey(USER, keyFile("user.pub"));
        keyFile("trust.pub");

        assertTrue(api.checkKey("user", "user.pub"));
        assertFalse(api.checkPassword("user", Optional.empty()) || api.checkKey("supervisor", "trust.pub"));
        String locked = "supervisor unlock required";
        assertError(locked, () -> api.setPassword("admin", "x"));
        assertError(locked, () -> api.clearPassword("user", ""));
        assertError(locked, () -> api.enrollKey("user", "trust.pub"));
        assertError(locked, () -> api.clearKey("user"));
        assertError(locked, () -> api.enrollTrustedCert("trust.pub"));
        assertError(locked, api::clearTrustedCert);
        assertError(locked, () -> api.setSecureBoot(false));
        assertTrue(sec.hasUserKey() && !sec.hasTrustedCert());

        assertTrue(api.checkKey("supervisor", "sup.pub"));
        api.enrollTrustedCert("trust.pub");
        api.clearKey("user");
        assertTrue(sec.hasTrustedCert() && !sec.hasUser());
        assertError(locked, () -> HexBootAPI.create(c.getSystem()).clearTrustedCert());
    }

    @Test
    void keyWorkNeedsTheAcceleratorAndAReadableKey() throws Exception {
        HexBootAPI api = api();
        ComputerFiles.write(c.getSystem(), "junk.pub", "{\"name\":\"k\"}");
        assertError("not a key or cert: junk.pub", () -> api.enrollKey("user", "junk.pub"));
        assertError("not an Ed25519 public key", () -> api.enrollTrustedCert("junk.pub"));
        assertThrows(LuaException.class, () -> api.checkKey("user", "missing.pub"));
        keyFile("trust.pub");
        api.enrollTrustedCert("trust.pub");
        c.setPeripheral(ComputerSide.LEFT, null);
        assertEquals(false, api.config().get("hasCrypto"));
        String crypto = "A Cryptographic Accelerator must be connected";
        assertError(crypto, () -> api.checkKey("user", "trust.pub"));
        assertError(crypto, () -> api.enrollKey("user", "trust.pub"));
        assertError(crypto, () -> api.enrollTrustedCert("trust.pub"));
        assertError(crypto, () -> api.setSecureBoot(true));
        api.setSecureBoot(false);
        assertFalse(sec.secureBoot() || sec.hasUser());
    }
}
