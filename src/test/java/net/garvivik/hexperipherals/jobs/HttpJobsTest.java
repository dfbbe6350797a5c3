package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import dan200.computercraft.api.lua.Coerced;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.ObjectArguments;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.core.apis.http.request.HttpRequest;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.core.lua.LuaCalls;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import io.netty.buffer.Unpooled;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.garvivik.hexperipherals.HexGameRules;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.blockentity.TransversalModemBlockEntity;
import net.garvivik.hexperipherals.client.TransversalModemRenderer;
import net.garvivik.hexperipherals.mixin.ComputerQueueEventMixin;
import net.garvivik.hexperipherals.mixin.HttpApiMixin;
import net.garvivik.hexperipherals.mixin.HttpRequestHandlerMixin;
import net.garvivik.hexperipherals.mixin.WebsocketHandleMixin;
import net.garvivik.hexperipherals.mixin.WovenHttpRequest;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** T jobs. The mixins are called unwoven, their shadowed fields holding the stand-in CC objects. */
class HttpJobsTest extends ModTest {
    private static int nextId = 100;

    private TransversalModemBlockEntity modem(BlockPos pos, int fe) {
        level.setBlock(pos, HexBlocks.TRANSVERSAL_MODEM.get().defaultBlockState(), 3);
        charge(pos, fe);
        return (TransversalModemBlockEntity) level.getBlockEntity(pos);
    }

    /** FE pushed in through the energy capability, in transfer-sized steps. */
    private void charge(BlockPos pos, int fe) {
        for (int left = fe; left > 0; ) left -= level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP).receiveEnergy(left, false);
    }

    private ServerComputer computer(BlockPos pos) {
        ServerComputer computer = new ServerComputer(level, pos, ServerComputer.properties(nextId++, ComputerFamily.NORMAL));
        computer.register();
        computer.turnOn();
        return computer;
    }

    /** Sets the mixin's shadowed (or by-name) fields: name, value, name, value... */
    private static <T> T weave(T mixin, Object... fields) throws ReflectiveOperationException {
        for (int i = 0; i < fields.length; i += 2) {
            for (Class<?> c = mixin.getClass(); c != Object.class; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField((String) fields[i]);
                    field.setAccessible(true);
                    field.set(mixin, fields[i + 1]);
                    break;
                } catch (NoSuchFieldException next) { }
            }
        }
        return mixin;
    }

    /** Calls a mixin handler as the woven target would. */
    private static void handle(Object mixin, String handler, Object... args) throws Throwable {
        for (Class<?> c = mixin.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.getName().equals("hexperipherals$" + handler)) continue;
                method.setAccessible(true);
                try {
                    method.invoke(mixin, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                return;
            }
        }
        fail("no handler " + handler);
    }

    /** HTTPAPI.request / checkURL / websocket gate: null when the call goes ahead, else its result. */
    private static Object[] gate(ServerComputer computer, String handler, Object arg) throws Throwable {
        CallbackInfoReturnable<Object[]> cir = new CallbackInfoReturnable<>(handler, true);
        handle(weave(new HttpApiMixin(), "apiEnvironment", computer.getSystem()), handler, arg, cir);
        return cir.getReturnValue();
    }

    private static Object lua(ServerComputer computer, String method, Object... args) throws LuaException {
        return LuaCalls.peripheral(computer, ComputerSide.BOTTOM, method, args)[0];
    }

    @Test
    void T1_modemLua() throws Exception {
        BlockPos pos = new BlockPos(0, 64, 0);
        modem(pos, 0);
        assertEquals(10_000, level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.NORTH).receiveEnergy(25_000, false));
        ServerComputer computer = computer(pos.above());
        computer.setPeripheral(ComputerSide.BOTTOM, level.getCapability(PeripheralCapability.get(), pos, Direction.UP));
        assertEquals(10_000, lua(computer, "getEnergy"));
        assertEquals(100_000, lua(computer, "getEnergyCapacity"));
        assertEquals(Map.of("baseCost", 100, "sendPerByte", 8, "receivePerByte", 4, "requireEnergy", true), lua(computer, "getRates"));
        assertEquals(260, lua(computer, "estimateCost", 10, 20));
    }

    @Test
    void T2_gate() throws Throwable {
        ServerComputer attached = computer(new BlockPos(0, 64, 0));
        ObjectArguments url = new ObjectArguments("http://example.invalid/");
        Object[] noModem = {false, "no_modem"};
        assertArrayEquals(noModem, gate(attached, "gateRequest", url));
        assertArrayEquals(noModem, gate(attached, "gateCheckUrl", "http://example.invalid/"));
        assertArrayEquals(noModem, gate(attached, "gateWebsocket", url));

        BlockPos at = new BlockPos(20, 64, 0);
        TransversalModemBlockEntity modem = modem(at, 0);
        attached.setPeripheral(ComputerSide.LEFT, modem.peripheral());
        ServerComputer adjacent = computer(at.above());
        level.setBlock(at.east(), ModRegistry.Blocks.WIRED_MODEM_FULL.get().defaultBlockState(), 3);
        ServerComputer wired = computer(at.east().east());
        server.tick();
        List<ServerComputer> all = List.of(attached, adjacent, wired);
        for (ServerComputer computer : all) {
            assertNull(gate(computer, "gateRequest", url));
            assertArrayEquals(new Object[]{false, "no_energy"}, gate(computer, "gateCheckUrl", "http://example.invalid/"));
        }
        charge(at, 300);
        for (ServerComputer computer : all) assertNull(gate(computer, "gateCheckUrl", "http://example.invalid/"));
        assertEquals(0, modem.energyStored());
        assertArrayEquals(new Object[]{false, "no_energy"}, gate(wired, "gateWebsocket", url));
    }

    @Test
    void T3_billing() throws Throwable {
        BlockPos at = new BlockPos(0, 64, 0);
        TransversalModemBlockEntity modem = modem(at, 20_000);
        ServerComputer computer = computer(at.above());
        // upload: 100 + 8 * (8 header + 1300 body) = 10,564, more than one transfer step
        HttpRequest request = new HttpRequest(computer.getSystem(), "http://example.invalid/",
                Unpooled.wrappedBuffer(new byte[1300]), List.of(Map.entry("Host", "a.b")));
        CallbackInfo upload = new CallbackInfo("doRequest", true);
        handle(new WovenHttpRequest(request), "billUpload", upload);
        assertFalse(upload.isCancelled());
        // download: 4 * (8 header + 100 body) = 432
        HttpRequestHandlerMixin handler = weave(new HttpRequestHandlerMixin() {
            final List<Map.Entry<String, String>> responseHeaders = List.of(Map.entry("Host", "a.b"));
        }, "request", request, "responseBody", Unpooled.compositeBuffer().addComponent(true, Unpooled.wrappedBuffer(new byte[100])));
        handle(handler, "billDownload", new CallbackInfo("sendResponse", true));
        // websocket send: 8 * 10 = 80; receive "hello": 4 * 5 = 20
        WebsocketHandleMixin socket = weave(new WebsocketHandleMixin(), "environment", computer.getSystem());
        handle(socket, "billSend", new Coerced<>(ByteBuffer.wrap(new byte[10])), Optional.empty(), new CallbackInfo("send", true));
        ComputerQueueEventMixin host = new ComputerQueueEventMixin() {
            public int getID() { return computer.getID(); }
            public void queueEvent(String event, Object[] args) { computer.queueEvent(event, args); }
        };
        CallbackInfo received = new CallbackInfo("queueEvent", true);
        handle(host, "billWebsocketReceive", "websocket_message", new Object[]{"ws://example.invalid/", "hello", false}, received);
        assertFalse(received.isCancelled());
        assertEquals(20_000 - 10_564 - 432 - 80 - 20, modem.energyStored());

        // refused: upload fails the request, send throws, a received message closes the socket
        handle(new WovenHttpRequest(request), "billUpload", upload = new CallbackInfo("doRequest", true));
        assertTrue(upload.isCancelled());
        LuaException refused = assertThrows(LuaException.class, () -> handle(socket, "billSend",
                new Coerced<>(ByteBuffer.wrap(new byte[5000])), Optional.empty(), new CallbackInfo("send", true)));
        assertEquals("no_energy", refused.getMessage());
        handle(host, "billWebsocketReceive", "websocket_message", new Object[]{"ws://example.invalid/", "x".repeat(5000), false},
                received = new CallbackInfo("queueEvent", true));
        assertTrue(received.isCancelled());
        List<Object[]> events = computer.queuedEvents();
        assertArrayEquals(new Object[]{"http_failure", "http://example.invalid/", "no_energy"}, events.get(events.size() - 2));
        assertArrayEquals(new Object[]{"websocket_closed", "ws://example.invalid/", "no_energy"}, events.getLast());
        assertEquals(8_904, modem.energyStored());

        // free when the world does not require energy
        level.getGameRules().getRule(HexGameRules.REQUIRE_ENERGY).set(false, server);
        handle(new WovenHttpRequest(request), "billUpload", upload = new CallbackInfo("doRequest", true));
        assertFalse(upload.isCancelled());
        assertEquals(8_904, modem.energyStored());
    }

    /** The renderer's vertices for the client's copy of the modem. */
    private static BufferBuilder render(TransversalModemBlockEntity shown) {
        BufferBuilder buffer = new BufferBuilder();
        new TransversalModemRenderer(new BlockEntityRendererProvider.Context())
                .render(shown, 0, new PoseStack(), type -> buffer, 0, 0);
        return buffer;
    }

    private static long lit(BufferBuilder buffer) {
        return buffer.vertices.stream().filter(v -> v.light == LightTexture.FULL_BRIGHT).count() / 4;
    }

    @Test
    void T4_panel() throws Throwable {
        BlockPos at = new BlockPos(0, 64, 0);
        TransversalModemBlockEntity modem = modem(at, 50_000);
        ServerComputer computer = computer(at.above()); // an http.request's upload bills the modem 100 FE
        handle(new WovenHttpRequest(new HttpRequest(computer.getSystem(), "http://a.b/", null, List.of())), "billUpload", new CallbackInfo("doRequest", true));
        Level client = new Level(Level.OVERWORLD, true) {
            public List<Player> players() { return List.of(); }
        };
        client.setBlock(at, modem.getBlockState(), 3);
        TransversalModemBlockEntity shown = (TransversalModemBlockEntity) client.getBlockEntity(at);
        shown.handleUpdateTag(((ClientboundBlockEntityDataPacket) modem.getUpdatePacket()).getTag(), client.registryAccess());
        BufferBuilder busy = render(shown);
        assertEquals(4, lit(busy));
        // the fill of the energy bar: 49.9% of its 0.72 track
        assertEquals(0.72 * 0.499, Math.abs(busy.vertices.get(5).x - busy.vertices.get(4).x), 1e-4);
        for (int i = 0; i < 20; i++) {
            server.tick();
            client.tick();
        }
        assertEquals(0, modem.activityTicks());
        assertEquals(0, shown.activityTicks());
        shown.handleUpdateTag(((ClientboundBlockEntityDataPacket) modem.getUpdatePacket()).getTag(), client.registryAccess());
        assertEquals(1, lit(render(shown)));
    }
}
