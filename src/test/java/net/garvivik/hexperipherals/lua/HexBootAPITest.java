/*
 * Exercises the BIOS security API against a real computer with a cryptographic accelerator beside
 * it. One test shows that an enrolled supervisor key refuses every change until this API instance
 * passes checkKey, and that a new instance starts locked again. The other shows that key work
 * needs a readable key and a connected accelerator. api() fills the fields c and sec, so keyFile
 * and any direct check on sec only work after api() has run.
 */
package net.garvivik.hexperipherals.lua;

import static me.alexdevs.classicPeripherals.ModRegistry.CRYPTOGRAPHIC_ACCELERATOR_ITEM;
import static net.garvivik.hexperipherals.boot.BiosUnlockKind.SUPERVISOR;
import static net.garvivik.hexperipherals.boot.BiosUnlockKind.USER;
import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.computer.blocks.AbstractComputerBlockEntity;
import dan200.computercraft.shared.computer.core.ServerComputer;
import java.util.Optional;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.boot.BiosSecurity;
import net.garvivik.hexperipherals.boot.BiosSecurityStore;
import net.garvivik.hexperipherals.note.SignKeyFile;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class HexBootAPITest extends ModTest {
    /**
     * The accelerator sits west of the computer; the second test destroys it there.
     */
    private static final BlockPos PC = new BlockPos(1, 0, 1), ACCELERATOR = PC.west();
    private ServerComputer c;
    private BiosSecurity sec;

    /** A ComputerCraft computer, on, with the player's cryptographic accelerator placed beside it. */
    private HexBootAPI api() {
        level.setBlock(PC, ModRegistry.Blocks.COMPUTER_NORMAL.get().defaultBlockState(), 3);
        place(CRYPTOGRAPHIC_ACCELERATOR_ITEM, ACCELERATOR);
        c = ((AbstractComputerBlockEntity) level.getBlockEntity(PC)).createServerComputer();
        c.turnOn();
        server.tick(); // the computer attaches its neighbours' peripherals
        // Reads the security record that the level's store keeps for this computer's ID.
        sec = BiosSecurityStore.get(level).of(c.getID());
        return HexBootAPI.create(c.getSystem());
    }

    /** A .signkey file: the private key, whose public key the method returns. */
    private String keyFile(String path) throws Exception {
        // keyFile writes the whole key JSON to the path and hands back only the public key, so
        // tests can enroll it through sec directly.
        SignKeyFile key = SignKeyFile.generate("k");
        ComputerFiles.write(c.getSystem(), path, key.toJson());
        return key.publicKey();
    }

    private static void assertError(String message, LuaCall call) {
        // The exact LuaException message has to match.
        assertEquals(message, assertThrows(LuaException.class, call::run).getMessage());
    }

    /**
     * Lets lambdas that throw the checked LuaException be passed in, and call::run adapts them for
     * assertThrows.
     */
    interface LuaCall {
        void run() throws LuaException;
    }

    @Test
    void aSupervisorKeyGatesEveryChangeUntilThisInstanceUnlocksIt() throws Exception {
        HexBootAPI api = api();
        // Keys are enrolled through sec, not through the API, so setting them up needs no unlock.
        sec.enrollKey(SUPERVISOR, keyFile("sup.pub"));
        sec.enrollKey(USER, keyFile("user.pub"));
        // trust.pub holds a valid key that is not enrolled in either slot.
        keyFile("trust.pub");

        assertTrue(api.checkKey("user", "user.pub"));
        // An empty password does not pass for the user, and a key that is not enrolled does not
        // unlock the supervisor.
        assertFalse(api.checkPassword("user", Optional.empty()) || api.checkKey("supervisor", "trust.pub"));
        String locked = "supervisor unlock required";
        assertError(locked, () -> api.setPassword("admin", "x"));
        assertError(locked, () -> api.clearPassword("user", ""));
        assertError(locked, () -> api.enrollKey("user", "trust.pub"));
        assertError(locked, () -> api.clearKey("user"));
        assertError(locked, () -> api.enrollTrustedCert("trust.pub"));
        assertError(locked, api::clearTrustedCert);
        assertError(locked, () -> api.setSecureBoot(false));
        // The refused calls left everything as it was: the user key is still there and no trusted
        // cert exists.
        assertTrue(sec.hasUserKey() && !sec.hasTrustedCert());

        // A passing supervisor checkKey unlocks this api instance, so the next two changes go
        // through.
        assertTrue(api.checkKey("supervisor", "sup.pub"));
        api.enrollTrustedCert("trust.pub");
        api.clearKey("user");
        assertTrue(sec.hasTrustedCert() && !sec.hasUser());
        // A new instance for the same computer is locked again, because the unlock belongs to one
        // instance.
        assertError(locked, () -> HexBootAPI.create(c.getSystem()).clearTrustedCert());
    }

    @Test
    void keyWorkNeedsTheAcceleratorAndAReadableKey() throws Exception {
        HexBootAPI api = api();
        // This JSON has a name but no key data.
        ComputerFiles.write(c.getSystem(), "junk.pub", "{\"name\":\"k\"}");
        assertError("not a key or cert: junk.pub", () -> api.enrollKey("user", "junk.pub"));
        // enrollKey and enrollTrustedCert reject the same file with different messages.
        assertError("not an Ed25519 public key", () -> api.enrollTrustedCert("junk.pub"));
        assertThrows(LuaException.class, () -> api.checkKey("user", "missing.pub"));
        keyFile("trust.pub");
        api.enrollTrustedCert("trust.pub");
        level.destroyBlock(ACCELERATOR, false);
        // The tick lets the computer notice the accelerator is gone before hasCrypto is read.
        server.tick();
        assertEquals(false, api.config().get("hasCrypto"));
        String crypto = "A Cryptographic Accelerator must be connected";
        assertError(crypto, () -> api.checkKey("user", "trust.pub"));
        assertError(crypto, () -> api.enrollKey("user", "trust.pub"));
        assertError(crypto, () -> api.enrollTrustedCert("trust.pub"));
        assertError(crypto, () -> api.setSecureBoot(true));
        // Turning secure boot off is the one change shown to work without the accelerator.
        api.setSecureBoot(false);
        assertFalse(sec.secureBoot() || sec.hasUser());
    }
}
