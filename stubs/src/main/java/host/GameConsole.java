// Stand-in for the game itself (Minecraft with NeoForge is not served here): loads the mod as the loader does, runs a server on a world folder and plays it from console lines. Written from HOST.md.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.registries.RegisterEvent;

public class GameConsole {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static JeiRuntime jei;
    private static MinecraftServer server;
    private static CommandDispatcher<CommandSourceStack> dispatcher;
    /** Inventories of players who logged out, by world folder and name, as the game keeps player data. */
    private static final Map<String, ItemStack[]> savedInventories = new HashMap<>();
    private static Path world;
    private static double mouseX, mouseY;

    // ==================== LOADER ====================

    /** Loads the mod once per JVM: the class bound to the mod id of neoforge.mods.toml, its subscribers and the registration events. */
    public static synchronized void boot() throws Exception {
        if (jei != null) return;
        // the event bus logs through log4j-api: its simple logger, without the warning that no backend is present
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        URL toml = GameConsole.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("META-INF/neoforge.mods.toml is missing");
        String modId;
        try (InputStream in = toml.openStream()) {
            Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!matcher.find()) throw new IllegalStateException("neoforge.mods.toml names no modId");
            modId = matcher.group(1);
        }
        List<Class<?>> classes = scanClasses(Path.of(toml.toURI()).getParent().getParent());
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class binds to mod id " + modId));

        IEventBus modBus = BusBuilder.builder().build();
        // FML accepts a mod constructor taking any mix of the mod bus, its container and the dist.
        // This finds only a public constructor declared with exactly (IEventBus, ModContainer),
        // and fails with NoSuchMethodException otherwise.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
        for (Class<?> subscriber : classes) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            // The loader also skips subscribers whose annotation excludes the running side. Here
            // every class whose annotation names this mod id is registered, on the mod bus.
            if (annotation != null && annotation.modid().equals(modId)) modBus.register(subscriber);
        }
        // The game posts RegisterEvent once for each registry. Here it is posted only for the menu
        // registry, so a listener waiting for any other registry key never gets its turn.
        modBus.post(new RegisterEvent(Registries.MENU));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        for (Class<?> plugin : classes) {
            if (plugin.isAnnotationPresent(JeiPlugin.class)) jei = new JeiRuntime((IModPlugin) plugin.getConstructor().newInstance());
        }
    }

    private static List<Class<?>> scanClasses(Path root) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$"))::iterator) {
                String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, GameConsole.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // not loadable here: the loader skips it too
                }
            }
        }
        return classes;
    }

    public static JeiRuntime jei() {
        return jei;
    }

    // ==================== SERVER ====================

    public static MinecraftServer startServer(Path world) {
        GameConsole.world = world.toAbsolutePath();
        server = new MinecraftServer(world);
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    /** Every player leaves, then the server stops and saves its data. */
    public static void stopServer() {
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) logout(player.getName().getString());
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.saveAll();
    }

    public static MinecraftServer server() {
        return server;
    }

    public static CommandDispatcher<CommandSourceStack> dispatcher() {
        return dispatcher;
    }

    public static ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(server, name);
        ItemStack[] saved = savedInventories.remove(world.resolve(name).toString());
        for (int i = 0; saved != null && i < saved.length; i++) player.getInventory().setItem(i, saved[i]);
        server.getPlayerList().placeNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public static void logout(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) return;
        player.disconnect();
        server.getPlayerList().remove(player);
        Inventory inventory = player.getInventory();
        ItemStack[] saved = new ItemStack[inventory.getContainerSize()];
        for (int i = 0; i < saved.length; i++) saved[i] = inventory.getItem(i);
        // The game writes each player's data to files under the world folder, keyed by UUID. Here
        // it is kept in a static map keyed by world folder and name, so it survives a restart of
        // the server but not a new JVM.
        savedInventories.put(world.resolve(name).toString(), saved);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.connection == player) {
            minecraft.setScreen(null);
            minecraft.player = null;
        }
    }

    /** The client now plays this player: screens open for this player only. */
    public static void play(ServerPlayer player) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.player = new LocalPlayer(player);
    }

    /** What the game does between two inputs: async work ends, the main thread runs its queue, the open menu is sent to the client. */
    public static void settle() {
        // The game drains its main-thread queue once per tick. Here the loop repeats because
        // queued main-thread work can start new async tasks, and it stops only once the common
        // pool stays idle after a drain.
        do {
            ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
            IPayloadContext.runMainThreadWork();
        } while (!ForkJoinPool.commonPool().isQuiescent());
        LocalPlayer client = Minecraft.getInstance().player;
        if (client == null) return;
        Inventory inventory = client.connection.getInventory();
        // In the game the server sends changed slots to the client in packets. Here, after each
        // input, every inventory slot is written straight across, and so are the open menu's slots
        // and carried stack when both sides hold the same container id.
        for (int i = 0; i < inventory.getContainerSize(); i++) client.getInventory().setItem(i, inventory.getItem(i).copy());
        AbstractContainerMenu serverMenu = client.connection.containerMenu;
        AbstractContainerMenu clientMenu = client.containerMenu;
        if (serverMenu != null && clientMenu != null && serverMenu.containerId == clientMenu.containerId) {
            for (int i = 0; i < Math.min(serverMenu.slots.size(), clientMenu.slots.size()); i++) {
                clientMenu.slots.get(i).set(serverMenu.slots.get(i).getItem().copy());
            }
            clientMenu.setCarried(serverMenu.getCarried().copy());
        }
    }

    // ==================== CONSOLE ====================

    public static void main(String[] args) throws Exception {
        boot();
        Path world = Path.of(args.length > 0 ? args[0] : "run/world");
        startServer(world);
        System.out.println("Server started on " + world + ". Type lines such as: login Alice | Alice /trade | screen");
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            Map<Player, AbstractContainerMenu> menus = openMenus();
            Screen screen = Minecraft.getInstance().screen;
            try {
                run(line, world);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
            report(menus, screen);
        }
        stopServer();
    }

    private static void run(String line, Path world) throws Exception {
        String[] words = line.split(" ");
        Screen screen = Minecraft.getInstance().screen;
        switch (words[0]) {
            case "login" -> login(words[1]);
            case "logout" -> logout(words[1]);
            case "play" -> play(player(words[1]));
            case "give" -> player(words[1]).getInventory().placeItemBackInInventory(new ItemStack(item(words[2]), Integer.parseInt(words[3])));
            case "inv" -> {
                Inventory inventory = player(words[1]).getInventory();
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                    if (!inventory.getItem(i).isEmpty()) System.out.println("  slot " + i + ": " + inventory.getItem(i));
                }
            }
            case "tab" -> {
                String input = line.substring(line.indexOf('/') + 1);
                List<String> suggestions = dispatcher.getCompletionSuggestions(dispatcher.parse(input, source(words[1]))).join()
                        .getList().stream().map(Suggestion::getText).toList();
                System.out.println("suggestions: " + suggestions);
            }
            case "screen" -> {
                if (words.length > 2) moveMouse(words);
                printScreen(screen);
            }
            case "click" -> {
                moveMouse(words);
                List<String> flags = List.of(words).subList(3, words.length);
                int button = words.length > 3 && words[3].matches("\\d") ? Integer.parseInt(words[3]) : 0;
                // The real Screen reads shift, ctrl and alt from the keyboard state. Here they are
                // set just for this click and reset in the finally block, so a throwing handler
                // cannot leave them held for later input.
                Screen.setModifiers(flags.contains("shift"), flags.contains("ctrl"), flags.contains("alt"));
                try {
                    System.out.println("handled: " + need(screen).mouseClicked(mouseX, mouseY, button));
                } finally {
                    Screen.setModifiers(false, false, false);
                }
            }
            case "release" -> {
                moveMouse(words);
                need(screen).mouseReleased(mouseX, mouseY, 0);
            }
            case "drag" -> {
                double fromX = mouseX, fromY = mouseY;
                moveMouse(words);
                need(screen).mouseDragged(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY);
            }
            case "scroll" -> {
                moveMouse(words);
                need(screen).mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[3]));
            }
            case "type" -> {
                for (char c : line.substring(5).toCharArray()) need(screen).charTyped(c, 0);
            }
            // The game also passes the key's scan code and the held modifier bits. Here both are
            // zero, so a screen learns only the key code that was pressed.
            case "key" -> need(screen).keyPressed(Integer.parseInt(words[1]), 0, 0);
            case "jei" -> {
                moveMouse(List.of(words).subList(1, words.length).toArray(new String[0]));
                if (!jei.drop(need(screen), new ItemStack(item(words[1]), 1), (int) mouseX, (int) mouseY)) {
                    System.out.println("JEI: no ghost ingredient handler for " + need(screen).getClass().getSimpleName());
                }
            }
            case "restart" -> {
                stopServer();
                startServer(world);
                System.out.println("server restarted");
            }
            default -> {
                if (words.length < 2 || !words[1].startsWith("/")) throw new IllegalArgumentException("unknown input: " + line);
                try {
                    System.out.println("result: " + dispatcher.execute(line.substring(line.indexOf('/') + 1), source(words[0])));
                } catch (CommandSyntaxException e) {
                    System.out.println("command error: " + e.getMessage());
                }
            }
        }
    }

    private static CommandSourceStack source(String name) {
        return new CommandSourceStack(server, name.equals("server") ? null : player(name));
    }

    private static ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static Item item(String id) {
        Item item = Items.byId(id);
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private static Screen need(Screen screen) {
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private static void moveMouse(String[] words) {
        mouseX = Double.parseDouble(words[1]);
        mouseY = Double.parseDouble(words[2]);
    }

    private static Map<Player, AbstractContainerMenu> openMenus() {
        Map<Player, AbstractContainerMenu> menus = new IdentityHashMap<>();
        server.getPlayerList().getPlayers().forEach(player -> menus.put(player, player.containerMenu));
        return menus;
    }

    /** Prints the chat each player received, the menus that opened or closed, and the client's screen change. */
    private static void report(Map<Player, AbstractContainerMenu> menusBefore, Screen screenBefore) {
        List<Player> players = new ArrayList<>(server.getPlayerList().getPlayers());
        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null) players.add(client);
        for (Player player : players) {
            for (Component message : player.takeMessages()) {
                String colour = message.getColor() == null ? "PLAIN" : message.getColor().name();
                System.out.println("[" + player.getName().getString() + "] (" + colour + ") " + message.getString());
            }
            if (player instanceof ServerPlayer && menusBefore.containsKey(player) && menusBefore.get(player) != player.containerMenu) {
                AbstractContainerMenu menu = player.containerMenu;
                System.out.println(player.getName().getString() + (menu == null ? ": menu closed" : ": menu opened " + menu.getClass().getSimpleName() + " #" + menu.containerId));
            }
        }
        Screen screen = Minecraft.getInstance().screen;
        if (screen != screenBefore) {
            System.out.println(screen == null ? "client: screen closed" : "client: screen opened " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        }
    }

    private static void printScreen(Screen screen) {
        need(screen);
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, (int) mouseX, (int) mouseY, 0);
        System.out.println("screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\" " + screen.width + "x" + screen.height + ", mouse at " + (int) mouseX + "," + (int) mouseY);
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            System.out.println("  gui left " + containerScreen.getGuiLeft() + ", top " + containerScreen.getGuiTop());
            List<Rect2i> extraAreas = jei.getGuiExtraAreas(containerScreen);
            if (extraAreas != null) System.out.println("  JEI extra areas: " + extraAreas.size());
        }
        for (GuiEventListener widget : screen.children()) {
            if (widget instanceof EditBox box) {
                System.out.println("  widget EditBox " + box.getX() + "," + box.getY() + " " + box.getWidth() + "x" + box.getHeight() + " value=\"" + box.getValue() + "\" focused=" + box.isFocused());
            } else if (widget instanceof AbstractWidget button) {
                System.out.println("  widget " + button.getClass().getSimpleName() + " \"" + button.getMessage().getString() + "\" " + button.getX() + "," + button.getY() + " " + button.getWidth() + "x" + button.getHeight() + " active=" + button.active);
            }
        }
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            AbstractContainerMenu menu = containerScreen.getMenu();
            for (Slot slot : menu.slots) {
                System.out.println("  slot " + slot.index + " at " + (containerScreen.getGuiLeft() + slot.x) + "," + (containerScreen.getGuiTop() + slot.y) + ": " + (slot.hasItem() ? slot.getItem() : "empty"));
            }
            System.out.println("  carried: " + (menu.getCarried().isEmpty() ? "nothing" : menu.getCarried()));
        }
        graphics.lines().forEach(drawn -> System.out.println("  draw " + drawn));
    }
}
