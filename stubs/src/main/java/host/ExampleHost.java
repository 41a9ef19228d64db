// Example host (host stand-in; see README): boots the mod into a stand-in server with one world and runs console commands.
package host;

import com.aetherdragon.AetherDragonMod;
import com.fendavia.FendaVia;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleGroupsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ExampleHost {
    // The mod's @EventBusSubscriber classes (the client ones are only in a build with the client package).
    private static final List<String> SUBSCRIBERS = List.of("com.fendavia.RebornGameplayEvents",
            "com.fendavia.RebornRecordCommands", "com.fendavia.client.RebornClientEvents", "com.fendavia.client.RecordCamera");
    public static final int FLOOR_Y = 63;
    private static final int FLOOR_RADIUS = 64;
    private static IEventBus modBus;
    private static ModContainer container;

    private ExampleHost() {
    }

    public static void main(String[] args) throws InterruptedException {
        boolean client = Arrays.asList(args).contains("--client");
        Path worldDir = Arrays.stream(args).filter(arg -> !arg.startsWith("--")).findFirst().map(Path::of).orElse(Path.of("run", "world"));
        MinecraftServer server = boot(Path.of("run"), worldDir, client);
        Minecraft minecraft = client ? startClient(server) : null;
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.trim());
                }
            } catch (IOException e) {
                System.err.println("Console read failed: " + e);
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Ready: world " + worldDir.toAbsolutePath() + "; type commands, or stop");
        long next = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                // Only an exact stop line, including the one queued when the console closes, ends
                // main; it never reaches the command dispatcher and nothing is saved, whereas in
                // Minecraft stop is a registered command that saves and halts the server.
                if (line.equals("stop")) {
                    System.out.println("Stopping");
                    return;
                }
                if (!line.isEmpty()) {
                    server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
                }
            }
            server.tick();
            if (minecraft != null) {
                minecraft.tick();
                // One frame is drawn per tick at partial tick 1.0; Minecraft renders frames
                // between ticks with partial ticks below 1.
                minecraft.renderFrame(1.0F);
            }
            // A loop that falls behind runs its missed ticks back to back with no sleep;
            // Minecraft's server instead skips ahead and logs that it can't keep up once far
            // behind.
            next += 50_000_000L;
            Thread.sleep(Math.max(0L, (next - System.nanoTime()) / 1_000_000L));
        }
    }

    // Loads the mod (once per JVM), then makes a server with one world in worldDir, as the host does.
    public static MinecraftServer boot(Path gameDir, Path worldDir, boolean client) {
        FMLPaths.loadAbsolutePaths(gameDir);
        if (modBus == null) {
            loadMod(client);
        }
        MinecraftServer server = new MinecraftServer(gameDir);
        ServerLevel level = new ServerLevel(server, worldDir);
        server.addLevel(level);
        for (int x = -FLOOR_RADIUS; x < FLOOR_RADIUS; x++) {
            for (int z = -FLOOR_RADIUS; z < FLOOR_RADIUS; z++) {
                // Instead of generated terrain the world gets a flat stone floor of 128 by 128
                // blocks at y 63, with x and z from -64 to 63.
                level.setBlock(new BlockPos(x, FLOOR_Y, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        ConfigTracker.loadConfigs(container, ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    // The client host's part (--client): one client in this process, its player in a client level that shows the
    // overworld; posts the client registration events to the mod bus and prints what they registered.
    public static Minecraft startClient(MinecraftServer server) {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            // The mod was loaded by a server boot in this JVM: its client subscribers join now, once.
            FMLEnvironment.dist = Dist.CLIENT;
            SUBSCRIBERS.stream().filter(name -> name.contains(".client.")).forEach(name -> registerSubscriber(name, true));
        }
        Minecraft minecraft = new Minecraft();
        ClientLevel level = new ClientLevel(server.overworld());
        LocalPlayer player = new LocalPlayer(level, "Dev");
        player.setPos(0.5, FLOOR_Y + 1, 0.5);
        minecraft.setLevel(level, player);
        List<RenderPipeline> pipelines = new ArrayList<>();
        modBus.post(new RegisterRenderPipelinesEvent(pipelines));
        minecraft.debugRenderer.refreshRendererList();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(minecraft.getEntityRenderDispatcher()));
        modBus.post(new RegisterParticleGroupsEvent(minecraft.particleEngine));
        modBus.post(new RegisterParticleProvidersEvent(minecraft.particleEngine));
        System.out.println("Client: render pipelines " + pipelines.stream().map(RenderPipeline::getLocation).toList());
        minecraft.getEntityRenderDispatcher().getRenderers().forEach((type, renderer) -> System.out.println(
                "Client: renderer " + EntityType.getKey(type) + " -> " + renderer.getClass().getSimpleName()));
        minecraft.particleEngine.getProviders().forEach((type, provider) -> System.out.println(
                "Client: particle provider " + BuiltInRegistries.PARTICLE_TYPE.getKey(type) + " -> " + provider.getClass().getName()));
        System.out.println("Client: particle groups " + minecraft.particleEngine.getGroups().keySet()
                + ", debug renderers " + minecraft.debugRenderer.renderers().size());
        return minecraft;
    }

    private static void loadMod(boolean client) {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        modBus = BusBuilder.builder().build();
        new AetherDragonMod(modBus);
        container = ModLoader.load(modBus);
        new FendaVia(modBus, container);
        for (String name : SUBSCRIBERS) {
            registerSubscriber(name, client);
        }
        for (var key : List.of(Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ITEM, Registries.CREATIVE_MODE_TAB,
                Registries.PARTICLE_TYPE, Registries.SOUND_EVENT)) {
            modBus.post(new RegisterEvent(key));
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        // Each creative tab's contents are built through its displayItems, as the game does before showing them.
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tab -> tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false)));
    }

    // Each static @SubscribeEvent method goes to the mod bus when its event is a mod-bus event, else to the game bus.
    private static void registerSubscriber(String name, boolean client) {
        Class<?> type;
        try {
            type = Class.forName(name);
        } catch (ClassNotFoundException e) {
            if (client || !name.contains(".client.")) {
                throw new IllegalStateException("Subscriber class missing: " + name, e);
            }
            return;
        }
        EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
        if (!Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
            return;
        }
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation != null && Modifier.isStatic(method.getModifiers())) {
                addListener(method, annotation, method.getParameterTypes()[0].asSubclass(Event.class));
            }
        }
    }

    private static <T extends Event> void addListener(Method method, SubscribeEvent annotation, Class<T> eventType) {
        IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
        method.setAccessible(true);
        bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> {
            try {
                method.invoke(null, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(e.getCause());
            }
        });
    }
}
