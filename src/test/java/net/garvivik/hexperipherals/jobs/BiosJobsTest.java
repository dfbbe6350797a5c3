/*
 * Drives a real hex PC through the hexboot API and the client screen to check the BIOS: holding
 * the power button, pending-BIOS reboots, supervisor and user passwords, enrolled keys, and secure
 * boot of startup.lua. Each test builds the computer with computer(), calls Lua functions through
 * boot() and error(), and checks persistence with reloaded(), which restarts the server and reads
 * the saved BiosSecurity for the computer's id. Passwords and keys are checked against a session
 * unlock that a restart clears.
 */
package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.lua.LuaCalls;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.menu.ComputerMenu;
import me.alexdevs.classicPeripherals.ModRegistry;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.boot.BiosSecurity;
import net.garvivik.hexperipherals.boot.BiosSecurityStore;
import net.garvivik.hexperipherals.boot.BiosUnlockKind;
import net.garvivik.hexperipherals.lua.ComputerFiles;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class BiosJobsTest extends ModTest {
    private static final BlockPos PC = new BlockPos(1, 0, 1);

    /** A hex PC with a CPU, RAM and an HDD (its files' room), used by the player: it turns on and its menu opens. */
    private ServerComputer computer() {
        level.setBlock(PC, HexBlocks.PC.get().defaultBlockState(), 3);
        HexComputerBlockEntity be = (HexComputerBlockEntity) level.getBlockEntity(PC);
        be.hardware().setItem(0, new ItemStack(HexItems.CPU_1.get()));
        be.hardware().setItem(1, new ItemStack(HexItems.RAM_1.get()));
        be.hardware().setItem(3, new ItemStack(HexItems.HDD_1.get()));
        use(PC, Direction.UP);
        server.tick();
        ServerComputer c = ((ComputerMenu) player.containerMenu).getComputer();
        assertTrue(c.isOn());
        return c;
    }

    /**
     * Returns the first Lua return value, or null when the call returns nothing.
     */
    private static Object boot(ServerComputer c, String fn, Object... args) throws LuaException {
        Object[] out = LuaCalls.api(c, "hexboot", fn, args);
        return out.length == 0 ? null : out[0];
    }

    /**
     * Expects the call to raise a LuaException and returns its message.
     */
    private static String error(ServerComputer c, String fn, Object... args) {
        return assertThrows(LuaException.class, () -> boot(c, fn, args)).getMessage();
    }

    @Test
    void B1_holdPowerButtonEntersBios() throws Exception {
        ServerComputer c = computer();
        Minecraft.getInstance().tick(); // the computer screen opens on the client
        // The first blit of the client frame is taken as the power button, and 5 pixels in from
        // its corner lands inside it.
        List<Object> power = Minecraft.getInstance().frameGui.calls("blit").get(0).args(); // the sidebar's first button
        int x = (int) power.get(1) + 5, y = (int) power.get(2) + 5;
        // A press of 0 ms is a click, and each click toggles power off and then on.
        press(x, y, 0);
        assertFalse(c.isOn());
        press(x, y, 0);
        assertTrue(c.isOn());
        // A plain power-on leaves no BIOS boot pending.
        assertNull(boot(c, "consume"));
        Object api = c.getAPI("hexboot");
        // A 520 ms press counts as a hold. The hexboot object being replaced shows the computer
        // really restarted.
        press(x, y, 520); // held while on: reboots
        assertNotSame(api, c.getAPI("hexboot"));
        // consume reports "bios" once and then clears it.
        assertEquals("bios", boot(c, "consume"));
        assertNull(boot(c, "consume"));
        press(x, y, 0);
        assertFalse(c.isOn());
        press(x, y, 520); // held while off: turns on
        assertEquals("bios", boot(c, "consume"));
    }

    @Test
    void B2_rebootToBiosMarksBiosPending() throws Exception {
        ServerComputer c = computer();
        assertNull(boot(c, "consume"));
        // rebootToBios sets the same one-shot pending flag that a held power button sets.
        boot(c, "rebootToBios");
        assertEquals("bios", boot(c, "consume"));
        assertNull(boot(c, "consume"));
    }

    @Test
    void B3_passwords() throws Exception {
        ServerComputer c = computer();
        // Only "supervisor" and "user" are accepted as password kinds.
        assertEquals("expected supervisor or user", error(c, "setPassword", "admin", "x"));
        boot(c, "setPassword", "user", "u1");
        boot(c, "setPassword", "supervisor", "s1");
        // Once a supervisor password exists, changing the user password needs a supervisor unlock.
        // A correct user password does not grant that unlock.
        assertEquals("supervisor unlock required", error(c, "clearPassword", "user", "u1"));
        assertEquals(false, boot(c, "checkPassword", "supervisor", "u1"));
        assertEquals(true, boot(c, "checkPassword", "user", "u1"));
        assertEquals("supervisor unlock required", error(c, "setPassword", "user", "u2"));
        // A correct supervisor password unlocks the session for the changes that follow.
        assertEquals(true, boot(c, "checkPassword", "supervisor", "s1"));
        // Even while unlocked, clearing a password requires the correct one.
        assertEquals("incorrect password", error(c, "clearPassword", "user", "bad"));
        boot(c, "clearPassword", "user", "u1");
        boot(c, "setPassword", "supervisor", "s2");
        Map<?, ?> config = (Map<?, ?>) boot(c, "config");
        // The config map reports only flags and the computer id.
        assertEquals(List.of(true, true, false, false, c.getID()), Stream.of("hasSupervisor",
                "hasSupervisorPassword", "hasUser", "hasUserPassword", "computerId").map(config::get).toList());
        // The config map never contains the password text itself.
        assertFalse(config.toString().contains("s2"));
        BiosSecurity back = reloaded(c);
        assertTrue(back.checkPassword(BiosUnlockKind.SUPERVISOR, "s2") && !back.hasUser());
    }

    @Test
    void B4_keysAndSecureBoot() throws Exception {
        ServerComputer c = computer();
        place(ModRegistry.CRYPTOGRAPHIC_ACCELERATOR_ITEM, new BlockPos(0, 0, 1)); // beside the computer
        server.tick();
        // generate writes a private .signkey file, and the matching .signpub files are used below.
        // The cryptographic accelerator is placed beside the computer first.
        for (String key : new String[]{"sup.signkey", "root.signkey", "other.signkey"}) {
            LuaCalls.api(c, "hexsign", "generate", key);
        }
        boot(c, "enrollKey", "supervisor", "sup.signpub");
        assertEquals(false, boot(c, "checkKey", "supervisor", "other.signpub"));
        // Naming the public file proves nothing, so only the private key file passes the check.
        assertEquals(false, boot(c, "checkKey", "supervisor", "sup.signpub")); // public: no proof
        assertEquals(true, boot(c, "checkKey", "supervisor", "sup.signkey"));
        // Secure boot cannot be turned on until a trusted cert is enrolled.
        assertEquals("no trusted cert enrolled", error(c, "setSecureBoot", true));
        boot(c, "enrollTrustedCert", "root.signpub");
        boot(c, "setSecureBoot", true);
        ComputerFiles.write(c.getSystem(), "startup.lua", "print('hi')");
        // An unsigned startup.lua fails with "missing cert". Signing it with the enrolled root key
        // makes it pass. Signing it again with another key replaces that signature and fails with
        // "untrusted".
        assertEquals("missing cert", verify(c));
        LuaCalls.api(c, "hexsign", "sign", "startup.lua", "root.signkey");
        assertEquals("", verify(c));
        LuaCalls.api(c, "hexsign", "sign", "startup.lua", "other.signkey");
        assertEquals("untrusted", verify(c));
        BiosSecurity back = reloaded(c);
        assertTrue(back.secureBoot() && back.hasTrustedCert() && back.hasSupervisorKey() && !back.hasUser());
        // After the restart, one tick brings the computer back on, so the new ServerComputer must
        // be fetched again.
        server.tick(); // the computer, in the player's view, turns on again with its accelerator beside it
        c = ((HexComputerBlockEntity) level.getBlockEntity(PC)).getServerComputer();
        // The unlock from before the restart is gone.
        assertEquals("supervisor unlock required", error(c, "clearKey", "supervisor")); // a new session starts locked
        assertEquals(true, boot(c, "checkKey", "supervisor", "sup.signkey"));
        boot(c, "clearKey", "supervisor");
        boot(c, "setSecureBoot", false);
        boot(c, "clearTrustedCert");
        Map<?, ?> config = (Map<?, ?>) boot(c, "config");
        assertEquals(false, config.get("hasSupervisorKey"));
        assertEquals(false, config.get("hasTrustedCert"));
    }

    /** hexboot.verifySecureBoot("startup.lua"): the reason, "" when ok. */
    private static String verify(ServerComputer c) throws LuaException {
        // ok must be true exactly when the reason is empty.
        Map<?, ?> result = (Map<?, ?>) boot(c, "verifySecureBoot", "startup.lua");
        assertEquals(result.get("reason").equals(""), result.get("ok"));
        return (String) result.get("reason");
    }

    /** The computer's settings as the server reads them after the world is saved and started again. */
    private BiosSecurity reloaded(ServerComputer c) {
        // The settings must survive a save and restart, not just sit in memory.
        restart();
        return BiosSecurityStore.get(level).of(c.getID());
    }

    /** A left press at x, y held for ms, the client's frames drawing the screen meanwhile. */
    private static void press(int x, int y, long ms) throws InterruptedException {
        // The client ticks between mouse down and mouse up so that it sees the press as held for
        // the whole sleep.
        mouse(x, y, true);
        Thread.sleep(ms);
        Minecraft.getInstance().tick();
        mouse(x, y, false);
    }
}
