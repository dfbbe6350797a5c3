/*
 * Drives the http API and the transversal modem peripheral against an HTTP server and a websocket
 * server bound to 127.0.0.1. A computer can use http only with a modem beside it or reachable over
 * its wired network. Each request, URL check and websocket message is paid for in FE from that
 * modem, refused with "no_energy" when the charge is short, and free when REQUIRE_ENERGY is off.
 * HTTP results arrive from other threads, so await polls the computer's event queue. The last test
 * checks the modem panel as drawn on the client.
 */
package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.core.lua.LuaCalls;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.computer.blocks.AbstractComputerBlockEntity;
import dan200.computercraft.shared.computer.core.ServerComputer;
import java.util.List;
import java.util.Map;
import net.garvivik.hexperipherals.HexGameRules;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.blockentity.TransversalModemBlockEntity;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.Capabilities;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.jupiter.api.Test;

/** T jobs: HTTP through the woven http API, against servers on 127.0.0.1. */
class HttpJobsTest extends ModTest {
    private TransversalModemBlockEntity modem(BlockPos pos, int fe) {
        // The modem is placed like a player would place it, then charged; with fe set to 0 it
        // starts empty.
        place(HexItems.TRANSVERSAL_MODEM.get(), pos);
        charge(pos, fe);
        return (TransversalModemBlockEntity) level.getBlockEntity(pos);
    }

    /** FE pushed in through the energy capability, in transfer-sized steps. */
    private void charge(BlockPos pos, int fe) {
        // receiveEnergy returns the amount accepted, and the loop repeats until the whole charge
        // is in. T1 shows that one call takes at most 10,000, so charging 20,000 takes two calls.
        for (int left = fe; left > 0; ) left -= level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP).receiveEnergy(left, false);
    }

    /** A CC computer the player places (a hex PC, H13), on; a tick attaches its neighbours. */
    private ServerComputer computer(BlockPos pos) {
        place(ModRegistry.Items.COMPUTER_NORMAL.get(), pos);
        // Each tick after placing and after turning on lets the computer's neighbours attach.
        tick();
        var computer = ((AbstractComputerBlockEntity) level.getBlockEntity(pos)).createServerComputer();
        computer.turnOn();
        tick();
        return computer;
    }

    /** A local HTTP server answering 100 bytes, and a websocket server answering "hello", or 5000 x's to "big". */
    private static final HttpServer HTTP;
    /**
     * Port 0 lets the operating system choose a free port, which url and wsUrl read back later.
     */
    private static final WebSocketServer SOCKETS = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
        public void onOpen(WebSocket socket, ClientHandshake handshake) { }
        public void onClose(WebSocket socket, int code, String reason, boolean remote) { }
        // Any message gets a reply: 5000 x's for "big" and "hello" for anything else.
        public void onMessage(WebSocket socket, String message) { socket.send(message.equals("big") ? "x".repeat(5000) : "hello"); }
        public void onError(WebSocket socket, Exception e) { }
        public void onStart() { }
    };

    static {
        try {
            // A backlog of 0 uses the system default.
            HTTP = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HTTP.createContext("/", exchange -> {
            // The request body is read in full first, so uploads are consumed; the reply then
            // declares and sends exactly 100 zero bytes.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write(new byte[100]);
            exchange.close();
        });
        HTTP.start();
        SOCKETS.start();
    }

    private static String url() {
        return "http://127.0.0.1:" + HTTP.getAddress().getPort() + "/";
    }

    private static String wsUrl() throws InterruptedException {
        while (SOCKETS.getPort() == 0) Thread.sleep(10);
        return "ws://127.0.0.1:" + SOCKETS.getPort() + "/";
    }

    /** The first event named {@code name} queued after the first {@code skip} events, waiting for it (events come from other threads). */
    private static Object[] await(ServerComputer computer, String name, int skip) throws InterruptedException {
        // The wait is at most 500 rounds of 10 ms, about five seconds, and then the test fails.
        for (int i = 0; i < 500; i++) {
            List<Object[]> events = computer.queuedEvents();
            // Math.min keeps the sublist valid when there are fewer events than skip; the list is
            // read again on each round.
            for (Object[] event : events.subList(Math.min(skip, events.size()), events.size())) if (event[0].equals(name)) return event;
            Thread.sleep(10);
        }
        return fail("no " + name);
    }

    /** A call on the modem below, on a new tick (call budget, H6). */
    private Object lua(ServerComputer computer, String method, Object... args) throws LuaException {
        // The tick first refills the call budget, so repeated calls are not left waiting.
        server.tick();
        return LuaCalls.peripheral(computer, ComputerSide.BOTTOM, method, args)[0];
    }

    @Test
    void T1_modemLua() throws Exception {
        BlockPos pos = new BlockPos(0, 64, 0);
        modem(pos, 0);
        // A single push of 25,000 FE accepts only 10,000.
        assertEquals(10_000, level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.NORTH).receiveEnergy(25_000, false));
        ServerComputer computer = computer(pos.above());
        assertEquals(10_000, lua(computer, "getEnergy"));
        assertEquals(100_000, lua(computer, "getEnergyCapacity"));
        assertEquals(Map.of("baseCost", 100, "sendPerByte", 8, "receivePerByte", 4, "requireEnergy", true), lua(computer, "getRates"));
        // estimateCost(10, 20) = 100 base + 8 × 10 sent + 4 × 20 received = 260.
        assertEquals(260, lua(computer, "estimateCost", 10, 20));
    }

    @Test
    void T2_gate() throws Throwable {
        BlockPos at = new BlockPos(0, 64, 0);
        ServerComputer adjacent = computer(at.above());
        Object[] noModem = {false, "no_modem"};
        // With no modem anywhere, each entry point fails at once with no_modem.
        assertArrayEquals(noModem, LuaCalls.api(adjacent, "http", "request", url()));
        assertArrayEquals(noModem, LuaCalls.api(adjacent, "http", "checkURL", url()));
        assertArrayEquals(noModem, LuaCalls.api(adjacent, "http", "websocket", wsUrl()));

        // the modem below it and on a second computer's wired network
        TransversalModemBlockEntity modem = modem(at, 0);
        // The chain runs modem, full wired modem, cable, full wired modem, computer, so the second
        // computer reaches the modem only over wires.
        place(ModRegistry.Items.WIRED_MODEM_FULL.get(), at.east());
        place(ModRegistry.Items.CABLE.get(), at.offset(2, 0, 0));
        place(ModRegistry.Items.WIRED_MODEM_FULL.get(), at.offset(3, 0, 0));
        ServerComputer wired = computer(at.offset(4, 0, 0));
        List<ServerComputer> all = List.of(adjacent, wired);
        for (ServerComputer computer : all) {
            assertArrayEquals(new Object[]{true}, LuaCalls.api(computer, "http", "request", url()));
            // With an empty modem, request still returns true, but the failure then arrives as an
            // http_failure event.
            assertArrayEquals(new Object[]{"http_failure", url(), "no_energy"}, await(computer, "http_failure", 0));
            assertArrayEquals(new Object[]{false, "no_energy"}, LuaCalls.api(computer, "http", "checkURL", url()));
        }
        // 200 FE pays for exactly two 100 FE URL checks, one per computer, which leaves 0, so the
        // websocket is refused.
        charge(at, 200);
        for (ServerComputer computer : all) assertArrayEquals(new Object[]{true}, LuaCalls.api(computer, "http", "checkURL", url()));
        assertEquals(0, modem.energyStored());
        assertArrayEquals(new Object[]{false, "no_energy"}, LuaCalls.api(wired, "http", "websocket", wsUrl()));
    }

    @Test
    void T3_billing() throws Throwable {
        BlockPos at = new BlockPos(0, 64, 0);
        TransversalModemBlockEntity modem = modem(at, 20_000);
        ServerComputer computer = computer(at.above());
        // upload: 100 + 8 * (10 header + 1300 body) = 10,580, more than one transfer step
        Map<String, String> accept = Map.of("Accept", "a.b");
        assertArrayEquals(new Object[]{true}, LuaCalls.api(computer, "http", "request", url(), "x".repeat(1300), accept));
        Object[] success = await(computer, "http_success", 0);
        assertEquals(100, ((String) LuaCalls.call(success[2], null, "readAll")[0]).length());
        // download: 4 * (response headers + 100 body)
        long headers = HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(URI.create(url())).build(),
                HttpResponse.BodyHandlers.discarding()).headers().map().entrySet().stream()
                .mapToLong(e -> e.getValue().stream().mapToLong(v -> e.getKey().length() + v.length() + 1).sum()).sum();
        int left = 20_000 - 10_580 - 4 * (int) (headers + 100);
        assertEquals(left, modem.energyStored());
        // websocket send: 8 * 10 = 80; receive "hello": 4 * 5 = 20
        LuaCalls.api(computer, "http", "websocket", wsUrl());
        Object socket = await(computer, "websocket_success", 0)[2];
        int seen = computer.queuedEvents().size();
        LuaCalls.call(socket, null, "send", "0123456789");
        assertArrayEquals(new Object[]{"websocket_message", wsUrl(), "hello", false}, await(computer, "websocket_message", seen));
        assertEquals(left -= 80 + 20 + 100, modem.energyStored()); // and the websocket's base cost

        // refused: the upload fails the request, send throws, a received message closes the socket
        seen = computer.queuedEvents().size();
        LuaCalls.api(computer, "http", "request", url(), "x".repeat(1300), accept);
        assertArrayEquals(new Object[]{"http_failure", url(), "no_energy"}, await(computer, "http_failure", seen));
        // Sending 5000 bytes would cost 8 × 5000 = 40,000, more than the modem holds.
        LuaException refused = assertThrows(LuaException.class, () -> LuaCalls.call(socket, null, "send", "x".repeat(5000)));
        assertEquals("no_energy", refused.getMessage());
        // "big" costs 8 × 3 = 24 to send, but its 5000-byte reply would cost 20,000 to receive, so
        // the socket closes instead.
        LuaCalls.call(socket, null, "send", "big");
        assertArrayEquals(new Object[]{"websocket_closed", wsUrl(), "no_energy"}, await(computer, "websocket_closed", seen));
        assertEquals(left - 24, modem.energyStored()); // "big" was sent

        // free when the world does not require energy
        level.getGameRules().getRule(HexGameRules.REQUIRE_ENERGY).set(false, server);
        seen = computer.queuedEvents().size();
        LuaCalls.api(computer, "http", "request", url(), "x".repeat(1300), accept);
        await(computer, "http_success", seen);
        // With the rule off, the upload is free, and the store is unchanged from before.
        assertEquals(left - 24, modem.energyStored());
    }

    private static long lit(BufferBuilder buffer) {
        // Counts the vertices drawn at full brightness and divides by 4, which gives the number of
        // lit quads.
        return buffer.vertices.stream().filter(v -> v.light == LightTexture.FULL_BRIGHT).count() / 4;
    }

    @Test
    void T4_panel() throws Throwable {
        BlockPos at = new BlockPos(0, 64, 0);
        TransversalModemBlockEntity modem = modem(at, 50_000);
        ServerComputer computer = computer(at.above());
        // The check bills 100 of the 50,000 FE, which leaves 49,900, or 49.9% of the charge.
        LuaCalls.api(computer, "http", "checkURL", url()); // bills the modem its base cost, 100 FE
        for (int i = 0; i < 3; i++) Minecraft.getInstance().tick(); // the LEDs blink: lit again on the third frame
        BufferBuilder busy = Minecraft.getInstance().frameBlockEntities.get(at); // drawn from the client's copy
        assertEquals(4, lit(busy));
        // the fill of the energy bar: 49.9% of its 0.72 track
        assertEquals(0.72 * 0.499, Math.abs(busy.vertices.get(5).x - busy.vertices.get(4).x), 1e-4);
        for (int i = 0; i < 20; i++) tick();
        // Twenty ticks later the activity count has fallen to 0 on both server and client, and
        // just one quad stays lit.
        assertEquals(0, modem.activityTicks());
        assertEquals(0, ((TransversalModemBlockEntity) Minecraft.getInstance().level.getBlockEntity(at)).activityTicks());
        assertEquals(1, lit(Minecraft.getInstance().frameBlockEntities.get(at)));
    }
}
