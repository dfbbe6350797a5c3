// Stand-in for NeoForge's net.neoforged.fml.ModLoader: the stand-in host's loader, which starts the mod as NeoForge does.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.lang.reflect.Proxy;
import com.mojang.authlib.GameProfile;
import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.ILuaAPIFactory;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.Block;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    public static final String MOD_ID = "hexperipherals";
    /** The mod's @Mod classes, constructed in this order when their dist matches. */
    public static final List<String> MOD_CLASSES = List.of(
            "net.garvivik.hexperipherals.HexPeripherals",
            "net.garvivik.hexperipherals.client.HexPeripheralsClient");

    /** What one load did: the mod bus, the container, the constructed @Mod objects and every mod-bus event posted. */
    public record LoadedMod(Dist dist, Path gameDir, ModContainer container, RecordingEventBus modBus,
            List<Object> mods, List<Event> events) {
        public <E extends Event> E event(Class<E> type) {
            for (Event e : events) if (type.isInstance(e)) return type.cast(e);
            return null;
        }
    }

    private static LoadedMod loaded;

    private ModLoader() {
    }

    /**
     * Loads the mod once per JVM (its registries are static, as in the game): constructs the @Mod classes for
     * {@code dist} and posts the mod-bus events in NeoForge's order. Configs are read from
     * {@code gameDir/config/<modid>-<type>.toml} (SERVER from {@code gameDir/defaultconfigs/}) when present.
     */
    public static synchronized LoadedMod load(Dist dist, Path gameDir) {
        if (loaded != null) {
            if (loaded.dist() != dist) throw new IllegalStateException("Mod already loaded for " + loaded.dist());
            return loaded;
        }
        RecordingEventBus modBus = new RecordingEventBus(BusBuilder.builder().build());
        ModContainer container = new ModContainer(MOD_ID, modBus);
        ModList.get().addContainer(container);
        List<Object> mods = new ArrayList<>();
        List<Event> events = new ArrayList<>();
        // ComputerCraft (a dependency), the scanner mod and Create, when listed as loaded, register their content first.
        dan200.computercraft.shared.ModRegistry.init();
        me.alexdevs.classicPeripherals.ModRegistry.init();
        if (ModList.get().isLoaded("create")) com.simibubi.create.AllBlocks.init();
        for (String name : MOD_CLASSES) {
            Object mod = construct(name, dist, modBus, container);
            if (mod != null) mods.add(mod);
        }
        loaded = new LoadedMod(dist, gameDir, container, modBus, mods, events);

        Registry<?> ignored = NeoForgeRegistries.ATTACHMENT_TYPES;
        List<Registry<?>> registries = new ArrayList<>();
        registries.add(BuiltInRegistries.DATA_COMPONENT_TYPE);
        for (Registry<?> r : List.copyOf(BuiltInRegistries.REGISTRY.entrySet().stream().map(Map.Entry::getValue).toList())) {
            if (r != BuiltInRegistries.DATA_COMPONENT_TYPE) registries.add(r);
        }
        for (Registry<?> r : registries) post(new RegisterEvent(r.key(), r));
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        dan200.computercraft.shared.ModRegistry.registerCapabilities(capabilities);
        me.alexdevs.classicPeripherals.ModRegistry.registerCapabilities(capabilities);
        post(capabilities);
        post(new RegisterPayloadHandlersEvent());
        for (ModConfig config : container.getConfigs()) {
            // SERVER configs are read from defaultconfigs here and get ModConfigEvent.Loading at
            // mod load; NeoForge loads SERVER configs only when a world starts, from that world's
            // serverconfig folder, and fires Loading then, whereas startServer below posts
            // Reloading for them.
            Path dir = gameDir.resolve(config.getType() == ModConfig.Type.SERVER ? "defaultconfigs" : "config");
            readConfig(config, dir.resolve(config.getFileName()));
            post(new ModConfigEvent.Loading(config));
        }
        postParallel(new FMLCommonSetupEvent());
        if (dist.isClient()) {
            postParallel(new FMLClientSetupEvent());
            // ComputerCraft's client registers its computer screen.
            MenuScreens.register(dan200.computercraft.shared.ModRegistry.Menus.COMPUTER.get(), dan200.computercraft.client.gui.ComputerScreen::new);
            post(new RegisterMenuScreensEvent());
            Minecraft.getInstance().getBlockEntityRenderDispatcher().setRenderers(post(new EntityRenderersEvent.RegisterRenderers()).blockEntityRenderers());
            post(new RegisterColorHandlersEvent.Item(Minecraft.getInstance().getItemColors()));
            post(new ModelEvent.RegisterGeometryLoaders());
            new ModelManager().loadBlockModels(Minecraft.getInstance().getBlockRenderer(), models -> post(new ModelEvent.ModifyBakingResult(models)));
        }
        return loaded;
    }

    private static Object construct(String className, Dist dist, IEventBus modBus, ModContainer container) {
        try {
            Class<?> cls = Class.forName(className);
            Mod mod = cls.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(container.getModId()) || !List.of(mod.dist()).contains(dist)) return null;
            Constructor<?> ctor = cls.getConstructors()[0];
            Object[] args = new Object[ctor.getParameterCount()];
            Class<?>[] types = ctor.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = dist;
                else throw new IllegalStateException("Unsupported @Mod constructor argument " + types[i]);
            }
            return ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + className, e);
        }
    }

    private static <E extends Event> E post(E event) {
        loaded.events().add(event);
        return loaded.modBus().post(event);
    }

    private static void postParallel(ParallelDispatchEvent event) {
        // Listeners run on the calling thread and their enqueued work runs right after the post;
        // NeoForge dispatches these events to mods in parallel and runs enqueued work later on the
        // main thread.
        post(event).runEnqueuedWork();
    }

    /** Sets every value of the config from the file (missing or invalid entries keep or get their defaults) and marks it loaded. */
    public static void readConfig(ModConfig config, Path file) {
        // Only reads and never writes: with no file, every entry is passed null through setRaw,
        // and with a file, keys absent from it are left as they were; NeoForge creates a missing
        // config file filled with defaults.
        Map<String, Object> values = Files.isRegularFile(file) ? readToml(file) : Map.of();
        for (ModConfigSpec.ConfigValue<?> v : config.getSpec().entries()) {
            Object raw = values.get(String.join(".", v.getPath()));
            if (raw != null || !Files.isRegularFile(file)) v.setRaw(raw);
        }
        config.getSpec().setLoaded(true);
    }

    /** Posts ModConfigEvent.Reloading for every config of the mod (after a test or the server changed values). */
    public static void reloadConfigs() {
        for (ModConfig config : loaded.container().getConfigs()) post(new ModConfigEvent.Reloading(config));
    }

    /**
     * Starts a server with an overworld saving in {@code worldDir}, reads the world's SERVER configs
     * ({@code worldDir/serverconfig/<modid>-server.toml}, posting ModConfigEvent.Reloading when present) and, for a
     * client (single player), adds the player and joins it from the client ({@code Minecraft.getInstance()}).
     */
    public static synchronized MinecraftServer startServer(Path worldDir) {
        if (loaded == null) throw new IllegalStateException("Load the mod first");
        MinecraftServer server = new MinecraftServer(worldDir);
        for (ModConfig config : loaded.container().getConfigs()) {
            Path file = worldDir.resolve("serverconfig").resolve(config.getFileName());
            if (config.getType() == ModConfig.Type.SERVER && Files.isRegularFile(file)) {
                readConfig(config, file);
                post(new ModConfigEvent.Reloading(config));
            }
        }
        if (loaded.dist().isClient()) {
            ServerPlayer player = new ServerPlayer(server, server.overworld(),
                    new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev"));
            Minecraft.getInstance().joinSingleplayer(player);
            server.overworld().addNewPlayer(player);
        }
        return server;
    }

    /** Runs the start: loads the mod (client dist, single player), starts a server in args[0] (default run/saves/world), prints what the mod registered. */
    public static void main(String[] args) {
        Path worldDir = Path.of(args.length > 0 ? args[0] : "run/saves/world");
        Dist dist = args.length > 1 && args[1].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        LoadedMod mod = load(dist, Path.of("run"));
        MinecraftServer server = startServer(worldDir);
        server.tick();
        if (dist.isClient()) Minecraft.getInstance().tick();
        System.out.print(describe(mod, server));
        server.saveAll();
    }

    /** A listing of what the loaded mod registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String describe(LoadedMod mod, MinecraftServer server) {
        StringBuilder out = new StringBuilder();
        out.append("== Mods (").append(mod.dist()).append("): ").append(ModList.get().ids()).append('\n');
        out.append("== Mod-bus listeners\n");
        mod.modBus().registered().forEach(l -> out.append("  ").append(l).append('\n'));
        out.append("== Registries (entries of ").append(MOD_ID).append(")\n");
        for (Registry<?> r : BuiltInRegistries.REGISTRY.stream().toList()) {
            List<String> ids = r.keySet().stream().filter(id -> id.getNamespace().equals(MOD_ID)).map(Object::toString).toList();
            if (!ids.isEmpty()) out.append("  ").append(r.key().location()).append(" (").append(ids.size()).append("): ").append(ids).append('\n');
        }
        out.append("== Capabilities\n");
        mod.event(RegisterCapabilitiesEvent.class).registered().forEach(c -> out.append("  ").append(c).append('\n'));
        out.append("== Payloads\n");
        PayloadRegistrar.registered().forEach((id, reg) -> out.append("  ").append(id).append(reg.toServer() ? " (to server)" : " (to client)").append('\n'));
        out.append("== Configs\n");
        for (ModConfig config : mod.container().getConfigs()) {
            out.append("  ").append(config.getType()).append(' ').append(config.getFileName()).append(" loaded=").append(config.getSpec().isLoaded()).append('\n');
            for (ModConfigSpec.ConfigValue<?> v : config.getSpec().entries()) out.append("    ").append(String.join(".", v.getPath())).append(" = ").append(v.get()).append('\n');
        }
        out.append("== Lua API factories\n");
        IComputerSystem probe = (IComputerSystem) Proxy.newProxyInstance(ModLoader.class.getClassLoader(), new Class<?>[]{IComputerSystem.class},
                (proxy, method, a) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
        for (ILuaAPIFactory factory : ComputerCraftAPI.getAPIFactories()) {
            String what;
            try {
                ILuaAPI api = factory.create(probe);
                what = api == null ? "(none for this computer)" : api.getClass().getName() + " " + List.of(api.getNames());
            } catch (RuntimeException e) {
                what = "(factory failed on a bare computer: " + e + ")";
            }
            out.append("  ").append(what).append('\n');
        }
        out.append("== Media providers: ").append(ComputerCraftAPI.getMediaProviders().size()).append('\n');
        out.append("== Game-bus listeners\n");
        if (NeoForge.EVENT_BUS instanceof RecordingEventBus bus) bus.registered().forEach(l -> out.append("  ").append(l).append('\n'));
        out.append("== Game rules\n");
        for (GameRules.Key key : GameRules.keys()) {
            out.append("  ").append(key.getId()).append(" = ").append(server.getGameRules().getRule(key).serialize()).append('\n');
        }
        if (mod.dist().isClient()) {
            out.append("== Client\n");
            mod.container().extensionPoints().keySet().forEach(k -> out.append("  extension point ").append(k.getName()).append('\n'));
            MenuScreens.registered().keySet().forEach(t -> out.append("  menu screen for ").append(BuiltInRegistries.MENU.getKey(t)).append('\n'));
            mod.event(EntityRenderersEvent.RegisterRenderers.class).blockEntityRenderers().keySet()
                    .forEach(t -> out.append("  block entity renderer for ").append(BlockEntityType.getKey(t)).append('\n'));
            Minecraft.getInstance().getItemColors().registered().keySet()
                    .forEach(item -> out.append("  item colour for ").append(BuiltInRegistries.ITEM.getKey(item)).append('\n'));
            mod.event(ModelEvent.RegisterGeometryLoaders.class).loaders().keySet().forEach(k -> out.append("  geometry loader ").append(k).append('\n'));
            for (Block block : BuiltInRegistries.BLOCK.stream().toList()) {
                RenderType layer = ItemBlockRenderTypes.getChunkRenderType(block.defaultBlockState());
                if (layer != RenderType.solid()) out.append("  render layer ").append(layer).append(" for ").append(BuiltInRegistries.BLOCK.getKey(block)).append('\n');
            }
            Map<String, Integer> wrapped = new LinkedHashMap<>();
            mod.event(ModelEvent.ModifyBakingResult.class).getModels().forEach((k, m) -> {
                if (m.getClass().getName().startsWith("net.garvivik.")) wrapped.merge(k.id() + " -> " + m.getClass().getSimpleName(), 1, Integer::sum);
            });
            wrapped.forEach((what, n) -> out.append("  model ").append(what).append(" (").append(n).append(" variants)\n"));
        }
        return out.toString();
    }

    /** The plain TOML NeoForge's config files use: [a.b] tables and key = bool / number / "string". */
    static Map<String, Object> readToml(Path file) {
        Map<String, Object> out = new LinkedHashMap<>();
        String table = "";
        try {
            for (String line : Files.readAllLines(file)) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[")) {
                    // Array-of-tables headers such as [[a]] become a table named "[a", since only
                    // one bracket is dropped.
                    table = line.substring(1, line.indexOf(']')).strip() + ".";
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String key = table + line.substring(0, eq).strip();
                String value = line.substring(eq + 1).strip();
                // A string ends at the next double quote, so an escaped quote cuts it short, and
                // escape sequences are kept as written; full TOML handles both.
                if (value.startsWith("\"")) out.put(key, value.substring(1, value.indexOf('"', 1)));
                else {
                    int hash = value.indexOf('#');
                    if (hash >= 0) value = value.substring(0, hash).strip();
                    value = value.replace("_", "");
                    // Anything not a boolean or plain decimal integer goes to Double.parseDouble,
                    // so arrays, hex such as 0x1F or inline tables throw and fail the whole file
                    // as IllegalStateException, where a full TOML reader accepts them.
                    if (value.equals("true") || value.equals("false")) out.put(key, Boolean.parseBoolean(value));
                    else if (value.matches("[-+]?\\d+")) out.put(key, Long.parseLong(value));
                    else out.put(key, Double.parseDouble(value));
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Bad config file " + file + ": " + e.getMessage(), e);
        }
        return out;
    }
}
