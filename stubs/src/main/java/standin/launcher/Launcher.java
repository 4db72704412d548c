// Stand-in for the NeoForge loader and the game's host (no real class): loads the mod as NeoForge does, then runs a
// server console on standard input.
package standin.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.impl.WailaClientRegistration;
import snownee.jade.impl.WailaCommonRegistration;

public final class Launcher {
    private static ModContainer container;

    private Launcher() {}

    /** Loads the mod once per JVM: the @Mod class, its subscribers and Jade plugins, registration, config, setup. */
    public static synchronized ModContainer boot() {
        if (container != null) {
            return container;
        }
        List<Class<?>> classes = modClasses();
        IEventBus modBus = BusBuilder.builder().build();
        // Only the first @Mod class found is built, while NeoForge constructs each @Mod class in
        // the mod file.
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class found"));
        ModContainer mod = new ModContainer(modClass.getAnnotation(Mod.class).value(), modBus);
        // Lightman's Currency is loaded beside the mod: its coin items register too
        io.github.lightman314.lightmanscurrency.common.core.ModItems.register(modBus);
        try {
            // Only a public (IEventBus, ModContainer) constructor is accepted here; NeoForge also
            // accepts constructors taking Dist or no arguments, in any order.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, mod);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass.getName(), e);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && (sub.value().length == 0 || List.of(sub.value()).contains(FMLEnvironment.dist))) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        }
        // RegisterEvent fires only for these five registries, not for each registry as in
        // NeoForge, so entries a mod adds to any other registry are never registered here.
        for (var registry : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU,
                Registries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(registry));
        }
        for (ModConfig config : mod.getConfigs()) {
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
        }
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(WailaPlugin.class) && IWailaPlugin.class.isAssignableFrom(c)) {
                try {
                    IWailaPlugin plugin = (IWailaPlugin) c.getConstructor().newInstance();
                    plugin.register(WailaCommonRegistration.instance());
                    // registerClient runs here whatever the dist, whereas Jade calls it only on
                    // the client.
                    plugin.registerClient(WailaClientRegistration.instance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not load Jade plugin " + c.getName(), e);
                }
            }
        }
        container = mod;
        return mod;
    }

    /** The classes of the mod: those beside its META-INF/neoforge.mods.toml, as NeoForge finds a mod file. */
    static List<Class<?>> modClasses() {
        List<String> names = new ArrayList<>();
        try {
            URL toml = Launcher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            if (toml == null) {
                throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
            }
            if (toml.getProtocol().equals("jar")) {
                try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else {
                Path root = Paths.get(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                            .filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names) {
                if (!name.endsWith("module-info.class")) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                            Launcher.class.getClassLoader()));
                }
            }
            return classes;
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not scan the mod's classes", e);
        }
    }

    /** Boots, prints what the mod registered, starts a game and runs the server console until `stop`. */
    public static void main(String[] args) throws IOException {
        ModContainer mod = boot();
        Game game = new Game();
        System.out.println("Loaded mod " + mod.getModId());
        printRegistry("Blocks", Registries.BLOCK, mod.getModId());
        printRegistry("Items", Registries.ITEM, mod.getModId());
        printRegistry("Block entity types", Registries.BLOCK_ENTITY_TYPE, mod.getModId());
        printRegistry("Menus", Registries.MENU, mod.getModId());
        printRegistry("Creative tabs", Registries.CREATIVE_MODE_TAB, mod.getModId());
        System.out.println("Payloads: " + PayloadRegistrar.registered().keySet());
        for (CommandNode<CommandSourceStack> node : game.server.getCommands().getDispatcher().getRoot().getChildren()) {
            System.out.println("Command: /" + node.getName());
        }
        WailaCommonRegistration.instance().registrations()
                .forEach(e -> System.out.println("Jade data provider for " + e.getKey().getSimpleName()));
        WailaClientRegistration.instance().registrations()
                .forEach(e -> System.out.println("Jade component provider for " + e.getKey().getSimpleName()));
        System.out.println("Server started; type commands, `stop` to end.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (line.isBlank()) {
                continue;
            }
            CommandSourceStack source = game.console(line);
            source.successes.forEach(c -> System.out.println(c.getString()));
            source.failures.forEach(c -> System.out.println(c.getString()));
        }
        System.out.println("Stopping the server");
    }

    private static void printRegistry(String title, net.minecraft.resources.ResourceKey<?> registry, String modId) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        Map<ResourceLocation, Object> entries = DeferredRegister.entries((net.minecraft.resources.ResourceKey) registry);
        List<String> ids = entries.keySet().stream().filter(id -> id.getNamespace().equals(modId))
                .map(ResourceLocation::toString).toList();
        System.out.println(title + " (" + ids.size() + "): " + String.join(", ", ids));
    }
}
