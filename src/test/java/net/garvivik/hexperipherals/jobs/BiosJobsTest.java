package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.client.gui.widgets.DynamicImageButton;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.core.lua.LuaCalls;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.menu.ComputerMenu;
import it.unimi.dsi.fastutil.booleans.Boolean2ObjectFunction;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.Supplier;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.boot.BiosSecurity;
import net.garvivik.hexperipherals.boot.BiosSecurityStore;
import net.garvivik.hexperipherals.boot.BiosUnlockKind;
import net.garvivik.hexperipherals.lua.ComputerFiles;
import net.garvivik.hexperipherals.mixin.client.ComputerSidebarMixin;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.Test;

class BiosJobsTest extends ModTest {
    /** A hex PC with a CPU and RAM, used by the player: it turns on and its menu opens. */
    private ServerComputer computer() {
        BlockPos pos = new BlockPos(1, 0, 1);
        level.setBlock(pos, HexBlocks.PC.get().defaultBlockState(), 3);
        HexComputerBlockEntity be = (HexComputerBlockEntity) level.getBlockEntity(pos);
        be.hardware().setItem(0, new ItemStack(HexItems.CPU_1.get()));
        be.hardware().setItem(1, new ItemStack(HexItems.RAM_1.get()));
        use(pos, Direction.UP);
        server.tick();
        ServerComputer c = ((ComputerMenu) player.containerMenu).getComputer();
        assertTrue(c.isOn());
        return c;
    }

    private static Object boot(ServerComputer c, String fn, Object... args) throws LuaException {
        Object[] out = LuaCalls.api(c, "hexboot", fn, args);
        return out.length == 0 ? null : out[0];
    }

    private static void crypto(ServerComputer c) {
        c.setPeripheral(ComputerSide.LEFT, new IPeripheral() {
            public String getType() { return "cryptographic_accelerator"; }
            public boolean equals(IPeripheral other) { return other == this; }
        });
    }

    private static String error(ServerComputer c, String fn, Object... args) {
        return assertThrows(LuaException.class, () -> boot(c, fn, args)).getMessage();
    }

    @Test
    void B1_holdPowerButtonEntersBios() throws Exception {
        ServerComputer c = computer();
        Method build = ComputerSidebarMixin.class.getDeclaredMethod("hexperipherals$holdPower", int.class, int.class,
                int.class, int.class, Boolean2ObjectFunction.class, Button.OnPress.class, Supplier.class);
        build.setAccessible(true);
        Button.OnPress toggle = b -> { if (c.isOn()) c.shutdown(); else c.turnOn(); };
        Boolean2ObjectFunction<ResourceLocation> texture = h -> ResourceLocation.fromNamespaceAndPath("computercraft", "b");
        Supplier<DynamicImageButton.HintedMessage> msg = () -> new DynamicImageButton.HintedMessage(Component.literal("p"), null);
        DynamicImageButton button = (DynamicImageButton) build.invoke(null, 0, 0, 12, 12, texture, toggle, msg);
        press(button, 0);
        assertFalse(c.isOn());
        press(button, 0);
        assertTrue(c.isOn());
        assertNull(boot(c, "consume"));
        Object api = c.getAPI("hexboot");
        press(button, 520); // held while on: reboots
        assertNotSame(api, c.getAPI("hexboot"));
        assertEquals("bios", boot(c, "consume"));
        assertNull(boot(c, "consume"));
        press(button, 0);
        assertFalse(c.isOn());
        press(button, 520); // held while off: turns on
        assertEquals("bios", boot(c, "consume"));
    }

    /** A left press on the button held for ms, the screen drawn meanwhile. */
    private static void press(DynamicImageButton button, long ms) throws InterruptedException {
        assertTrue(button.mouseClicked(5, 5, 0));
        Thread.sleep(ms);
        button.renderWidget(new GuiGraphics(), 5, 5, 0);
        assertTrue(button.mouseReleased(5, 5, 0));
    }
}
