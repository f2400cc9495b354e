// Stand-in for the game: loads the mods, builds the one world and plays typed lines.
package net.minecraft.client.main;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class Main {
    /** The server's player; the client's player rides the same cart. */
    public static ServerPlayer serverPlayer;

    private static final ServerLevel LEVEL = new ServerLevel();
    private static final PoweredRailBlock POWERED_RAIL = new PoweredRailBlock(false);
    private static final PoweredRailBlock ACTIVATOR_RAIL = new PoweredRailBlock(true);
    private static final RegisterKeyMappingsEvent KEYS = new RegisterKeyMappingsEvent();
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    private static AbstractMinecart cart;
    private static Path worldFile;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // The one argument is the world file; Minecraft's client main takes named options.
        worldFile = Path.of(args.length > 0 ? args[0] : "world.json");
        loadMods();
        cart = new AbstractMinecart(LEVEL);
        serverPlayer = new ServerPlayer(LEVEL);
        Minecraft.getInstance().player = new LocalPlayer(LEVEL);
        LEVEL.entities.addAll(List.of(cart, serverPlayer));
        serverPlayer.startRiding(cart);
        Minecraft.getInstance().player.startRiding(cart);
        // Attachments load from one JSON object by runtime entity id; Minecraft reads them from
        // each entity's saved NBT.
        if (Files.exists(worldFile)) {
            JsonObject world = JsonParser.parseString(Files.readString(worldFile)).getAsJsonObject();
            for (Entity entity : LEVEL.entities) {
                if (world.has(String.valueOf(entity.getId()))) {
                    entity.deserializeAttachments(world.getAsJsonObject(String.valueOf(entity.getId())));
                }
            }
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            try {
                if (!line.isBlank()) {
                    play(line.trim());
                }
            } catch (CommandSyntaxException exception) {
                System.out.println("error: " + exception.getMessage());
            } catch (RuntimeException exception) {
                System.out.println("cannot do '" + line.trim() + "': " + exception.getMessage());
            }
        }
    }

    /** Constructs each @Mod class for the client with its mod bus, then posts the mod-bus and command events. */
    private static void loadMods() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        Path root = Path.of(loader.getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(file -> file.toString().endsWith(".class")).sorted().toList();
        }
        Map<String, IEventBus> modBuses = new LinkedHashMap<>();
        for (Path file : classes) {
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
            if (node.visibleAnnotations == null || node.visibleAnnotations.stream()
                    .noneMatch(annotation -> annotation.desc.equals("Lnet/neoforged/fml/common/Mod;"))) {
                continue;
            }
            Class<?> modClass = Class.forName(node.name.replace('/', '.'), true, loader);
            Mod mod = modClass.getAnnotation(Mod.class);
            if (!modBuses.containsKey(mod.value())) {
                modBuses.put(mod.value(), BusBuilder.builder().build());
                try (InputStream in = loader.getResourceAsStream("assets/" + mod.value() + "/lang/en_us.json")) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                            .forEach(entry -> Component.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
                }
            }
            IEventBus modBus = modBuses.get(mod.value());
            Constructor<?> constructor = modClass.getConstructors()[0];
            constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                    .map(type -> type == IEventBus.class ? modBus : type == Dist.class ? Dist.CLIENT : new ModContainer())
                    .toArray());
        }
        for (IEventBus modBus : modBuses.values()) {
            modBus.post(new RegisterEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(KEYS);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    private static void play(String line) throws CommandSyntaxException, IOException {
        String[] words = line.split("\\s+");
        String rest = words.length > 1 ? line.substring(words[0].length()).trim() : "";
        switch (words[0]) {
            case "tick" -> tick(Integer.parseInt(words[1]), words.length > 2 ? words[2] : "none");
            case "track" -> {
                LEVEL.rail = switch (rest) {
                    case "rail" -> new BlockState(new Block(), false);
                    case "powered" -> new BlockState(POWERED_RAIL, true);
                    case "unpowered" -> new BlockState(POWERED_RAIL, false);
                    case "activator" -> new BlockState(ACTIVATOR_RAIL, true);
                    default -> throw new IllegalArgumentException("rail, powered, unpowered or activator");
                };
                System.out.println("track: " + rest);
            }
            case "water" -> {
                LEVEL.water = rest.equals("on");
                System.out.println("water: " + (LEVEL.water ? "on" : "off"));
            }
            case "mount", "dismount" -> {
                for (Entity player : List.of(serverPlayer, Minecraft.getInstance().player)) {
                    if (words[0].equals("mount")) {
                        player.startRiding(cart);
                    } else {
                        player.stopRiding();
                    }
                }
                System.out.println(serverPlayer.getVehicle() != null ? "riding the minecart" : "not riding");
            }
            case "key" -> {
                int keyCode = rest.length() == 1 ? Character.toUpperCase(rest.charAt(0)) : -1;
                KEYS.mappings.forEach(mapping -> mapping.click(keyCode));
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                printScreen();
            }
            case "click" -> {
                openScreen().children().stream()
                        .filter(widget -> widget instanceof Button && widget.getMessage().getString().startsWith(rest))
                        .findFirst().map(Button.class::cast)
                        .orElseThrow(() -> new IllegalArgumentException("no button " + rest)).onPress();
                printScreen();
            }
            case "type" -> {
                String[] parts = line.split("\\s+", 3);
                ((EditBox) openScreen().children().stream().filter(EditBox.class::isInstance).toList()
                        .get(Integer.parseInt(parts[1]) - 1)).setValue(parts.length > 2 ? parts[2] : "");
                printScreen();
            }
            case "save" -> {
                JsonObject world = new JsonObject();
                for (Entity entity : LEVEL.entities) {
                    JsonObject attachments = entity.serializeAttachments();
                    if (attachments.size() > 0) {
                        world.add(String.valueOf(entity.getId()), attachments);
                    }
                }
                // Minecraft stores entities as NBT in region files; here all attachments go to one
                // JSON file.
                Files.writeString(worldFile, new GsonBuilder().setPrettyPrinting().create().toJson(world));
                System.out.println("saved " + worldFile);
            }
            case "console" -> DISPATCHER.execute(rest, new CommandSourceStack(null));
            default -> {
                if (!line.startsWith("/")) {
                    throw new IllegalArgumentException("unknown line");
                }
                DISPATCHER.execute(line.substring(1), new CommandSourceStack(serverPlayer));
            }
        }
    }

    /** Each tick: every entity's tick and its Post event, then the client tick. */
    private static void tick(int ticks, String held) {
        if (!List.of("none", "forward", "back", "both").contains(held)) {
            throw new IllegalArgumentException("hold none, forward, back or both");
        }
        serverPlayer.setLastClientInput(new Input(held.equals("forward") || held.equals("both"),
                held.equals("back") || held.equals("both")));
        for (int tick = 0; tick < ticks; tick++) {
            for (Entity entity : LEVEL.entities) {
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
            // The client ticks here after all entities in the same loop; in Minecraft it runs on
            // its own thread beside the integrated server.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        serverPlayer.setLastClientInput(new Input(false, false));
        Vec3 position = cart.position();
        System.out.printf(Locale.ROOT, "cart at %.2f %.2f %.2f, %.2f block/s%n", position.x, position.y, position.z,
                cart.getDeltaMovement().horizontalDistance() * 20.0);
    }

    private static Screen openScreen() {
        if (Minecraft.getInstance().screen == null) {
            throw new IllegalArgumentException("no screen is open");
        }
        return Minecraft.getInstance().screen;
    }

    private static void printScreen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            System.out.println("(no screen)");
            return;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // As in the host, each frame draws the background before the screen.
        screen.extractBackground(graphics, 0, 0, 0.0F);
        screen.extractRenderState(graphics, 0, 0, 0.0F);
        graphics.lines.forEach(text -> System.out.println("| " + text));
    }
}
