package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import hunternif.mc.impl.atlas.client.AtlasScreen;
import hunternif.mc.impl.atlas.client.OverlayRenderer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Stand-in for the game and its mod loader: loads the mods found on the classpath, starts an
 * integrated server on {@code <run>/saves/world}, joins one player at 0,0 in the overworld and
 * plays that player's input, one command a line (see the README).
 */
public final class Main {

    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));

    private final Path runDir;
    private final PrintStream out;
    private final Minecraft mc = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer serverPlayer;
    private double mouseX, mouseY;

    /**
     * Unlike Minecraft's entry point, which parses launch options and opens the game, this reads
     * host commands from standard input, one a line, on the run folder, and stops the host at end
     * of input.
     */
    public static void main(String[] args) throws IOException {
        Main host = new Main(Path.of("run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) host.run(line);
        host.stop();
    }

    /** Loads the mods, as FML does, then starts the server and joins. */
    public Main(Path runDir, PrintStream out) {
        this.runDir = runDir;
        this.out = out;
        mc.out = out;
        IEventBus modBus = BusBuilder.builder().build();
        try {
            for (Class<?> c : modClasses()) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) {
                    c.getConstructor(IEventBus.class, ModContainer.class)
                            .newInstance(modBus, new ModContainer(mod.value(), runDir.resolve("config")));
                }
                if (c.isAnnotationPresent(EventBusSubscriber.class)) {
                    // A host made again in one JVM must not leave the listeners there twice.
                    NeoForge.EVENT_BUS.unregister(c);
                    NeoForge.EVENT_BUS.register(c);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        // The integrated server starts at once on saves/world and one fixed offline player joins,
        // with no title screen or world selection as in Minecraft.
        server = new MinecraftServer(runDir.resolve("saves/world"));
        mc.singleplayerServer = server;
        login();
    }

    /** Every class of the mods, found beside their {@code META-INF/neoforge.mods.toml}. */
    private static List<Class<?>> modClasses() throws ReflectiveOperationException {
        ClassLoader cl = Main.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        try {
            Enumeration<URL> tomls = cl.getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                Path root = Path.of(tomls.nextElement().toURI()).getParent().getParent();
                List<String> names;
                try (Stream<Path> files = Files.walk(root)) {
                    names = files.map(f -> root.relativize(f).toString()).filter(f -> f.endsWith(".class")).toList();
                }
                for (String f : names) {
                    classes.add(Class.forName(f.substring(0, f.length() - 6).replace('/', '.').replace('\\', '.'), false, cl));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    private void login() {
        serverPlayer = new ServerPlayer(server, server.overworld(), new GameProfile(PLAYER_ID, "Dev"));
        server.getPlayers().add(serverPlayer);
        mc.player = new LocalPlayer(PLAYER_ID, null);
        enter(server.overworld(), 0, 0);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
    }

    /** Puts the player at x, z of {@code level}; the client's copy of that level loads the chunks around it. */
    private void enter(ServerLevel level, double x, double z) {
        serverPlayer.setLevel(level);
        serverPlayer.setPos(x, 64, z);
        if (mc.level == null || !mc.level.dimension().equals(level.dimension())) mc.level = new Level(level.dimension().location());
        mc.level.loadChunksAround(x, z, 8);
        mc.player.setLevel(mc.level);
        mc.player.setPos(x, 64, z);
    }

    private void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.setScreen(null);
        mc.player = null;
        mc.level = null;
        server.getPlayers().remove(serverPlayer);
    }

    /** Leaves the world, then saves and stops the server. */
    public void stop() {
        if (mc.player != null) logout();
        server.stop();
    }

    /** Plays one command line. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        Screen s = mc.screen;
        if (s == null && List.of("press", "drag", "release", "type", "key", "render").contains(w[0])) {
            out.println("no screen open: " + line);
            return;
        }
        if ((mc.player == null) != w[0].equals("login") && List.of("open", "held", "tp", "dim", "respawn", "logout", "login").contains(w[0])) {
            out.println((mc.player == null ? "not in a world: " : "already in a world: ") + line);
            return;
        }
        try {
            switch (w[0]) {
                case "" -> { }
                case "open" -> mc.setScreen(new AtlasScreen(mc.player.position().x, mc.player.position().z));
                case "close" -> mc.setScreen(null);
                case "move" -> moveTo(w);
                case "press" -> {
                    moveTo(w);
                    if (!post(new ScreenEvent.MouseButtonPressed.Pre(s, mouseX, mouseY, 0))) s.mouseClicked(mouseX, mouseY, 0);
                }
                case "drag" -> {
                    double dx = Double.parseDouble(w[1]) - mouseX, dy = Double.parseDouble(w[2]) - mouseY;
                    moveTo(w);
                    if (!post(new ScreenEvent.MouseDragged.Pre(s, mouseX, mouseY, 0))) s.mouseDragged(mouseX, mouseY, 0, dx, dy);
                }
                case "release" -> {
                    moveTo(w);
                    if (!post(new ScreenEvent.MouseButtonReleased.Pre(s, mouseX, mouseY, 0))) s.mouseReleased(mouseX, mouseY, 0);
                }
                case "type" -> {
                    for (char c : line.trim().substring(4).trim().toCharArray()) {
                        if (!post(new ScreenEvent.CharacterTyped.Pre(s, c))) s.charTyped(c, 0);
                    }
                }
                case "key" -> {
                    boolean ctrl = w.length > 2 && w[2].equals("ctrl");
                    Screen.setControlDown(ctrl);
                    try {
                        int key = Integer.parseInt(w[1]);
                        // The scan code is always 0 here, and Ctrl is the only modifier passed, as
                        // GLFW's control bit, 2.
                        if (!post(new ScreenEvent.KeyPressed.Pre(s, key))) s.keyPressed(key, 0, ctrl ? 2 : 0);
                    } finally {
                        Screen.setControlDown(false);
                    }
                }
                case "render" -> {
                    GuiGraphics g = new GuiGraphics();
                    // Partial tick is fixed at 0, and only the Post render event is posted, with
                    // no Pre event as NeoForge sends.
                    s.render(g, (int) mouseX, (int) mouseY, 0);
                    post(new ScreenEvent.Render.Post(s, g, (int) mouseX, (int) mouseY));
                    g.drawn.forEach(out::println);
                }
                case "held" -> {
                    MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
                    // The held atlas is drawn with a fixed atlas id of 0 and full-bright packed
                    // light, on an identity pose with no hand or item transform.
                    new OverlayRenderer().drawTiles(buffers, new PoseStack(), 0, 0xF000F0);
                    buffers.endBatch();
                    buffers.drawn.forEach(out::println);
                }
                case "tp" -> enter(serverPlayer.level(), Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                case "dim" -> {
                    ServerLevel level = server.getLevel(ResourceLocation.tryParse(w[1]));
                    if (level == null) {
                        out.println("no dimension " + w[1]);
                        return;
                    }
                    mc.setScreen(null);
                    enter(level, serverPlayer.position().x, serverPlayer.position().z);
                    NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(serverPlayer));
                }
                case "respawn" -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(serverPlayer));
                case "logout" -> logout();
                case "login" -> login();
                case "restart" -> {
                    stop();
                    server = new MinecraftServer(runDir.resolve("saves/world"));
                    mc.singleplayerServer = server;
                    login();
                }
                default -> out.println("unknown command: " + line);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            out.println("unknown command: " + line);
        }
    }

    private void moveTo(String[] w) {
        mouseX = Double.parseDouble(w[1]);
        mouseY = Double.parseDouble(w[2]);
    }

    /** Posts on the game bus; true when a cancellable event was cancelled. */
    private static boolean post(Event e) {
        return NeoForge.EVENT_BUS.post(e) instanceof ICancellableEvent c && c.isCanceled();
    }
}
