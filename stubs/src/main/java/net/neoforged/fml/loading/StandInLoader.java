/* Stand-in host part (not a NeoForge class): finds mods through META-INF/neoforge.mods.toml on the class path,
   constructs their @Mod classes for this dist and registers their @EventBusSubscriber classes by event type. */
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class StandInLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private static Dist dist;
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();

    /** What a class's annotations say, read from its bytes without loading it. */
    private static final class Found {
        final String className;
        final Map<String, List<Dist>> dists = new LinkedHashMap<>();
        String modId = "";

        Found(String className) { this.className = className; }

        boolean is(String annotation) { return dists.containsKey(annotation); }

        boolean forSide(String annotation, Dist side) {
            // A dist or value array left at its default is not written into the class bytes, so
            // ASM reports none and an empty list stands for the annotation's default of both
            // dists.
            return dists.get(annotation).isEmpty() || dists.get(annotation).contains(side);
        }
    }

    public static Dist dist() { return dist; }

    /**
     * Loads every mod on the class path for this dist, plus the named other mods, and posts the common
     * lifecycle events (construction, then payload registration).
     */
    public static void load(Dist side, Path gameDir, List<String> otherMods) {
        dist = side;
        FMLPaths.setGameDir(gameDir);
        ModList list = ModList.create();
        List<Path> roots = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        try {
            for (URL url : Collections.list(StandInLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Config toml;
                try (InputStream in = url.openStream()) {
                    toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
                for (Config mod : toml.<List<Config>>get("mods")) {
                    String id = mod.get("modId");
                    ModContainer container = new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build());
                    MODS.put(id, container);
                    list.add(container);
                    Language.addNamespace(id);
                }
                List<Config> mixins = toml.getOrElse("mixins", List.of());
                for (Config mixin : mixins) mixinConfigs.add(mixin.get("config"));
                roots.add(rootOf(url));
            }
            for (String id : otherMods) {
                ModContainer container = new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build());
                MODS.put(id, container);
                list.add(container);
                OtherMods.load(id, side);
            }
            List<Found> found = new ArrayList<>();
            for (Path root : roots) found.addAll(scan(root));
            for (String config : mixinConfigs) StandInMixins.apply(config, side);
            for (Found f : found) if (f.is(MOD) && f.dists.get(MOD).isEmpty()) construct(f);
            for (Found f : found) if (f.is(MOD) && !f.dists.get(MOD).isEmpty() && f.forSide(MOD, side)) construct(f);
            for (Found f : found) if (f.is(SUBSCRIBER) && f.forSide(SUBSCRIBER, side)) subscribe(f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A mod failed to load", e);
        }
        postToModBuses(new RegisterPayloadHandlersEvent());
    }

    /** Posts a lifecycle event to every mod's bus. */
    public static <T extends Event & IModBusEvent> T postToModBuses(T event) {
        for (ModContainer container : MODS.values()) container.getEventBus().post(event);
        return event;
    }

    public static ModContainer container(String modId) { return MODS.get(modId); }

    private static Path rootOf(URL tomlUrl) throws IOException {
        URI uri = URI.create(tomlUrl.toString());
        if (uri.getScheme().equals("jar")) {
            FileSystem fs;
            try {
                fs = FileSystems.newFileSystem(uri, Map.of());
            } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                fs = FileSystems.getFileSystem(uri);
            }
            return fs.getPath("/");
        }
        return Path.of(uri).getParent().getParent();
    }

    private static List<Found> scan(Path root) throws IOException {
        List<Found> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                Found found = read(Files.readAllBytes(file));
                if (!found.dists.isEmpty()) out.add(found);
            }
        }
        return out;
    }

    private static Found read(byte[] bytes) {
        ClassReader reader = new ClassReader(bytes);
        Found found = new Found(reader.getClassName().replace('/', '.'));
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(MOD) && !descriptor.equals(SUBSCRIBER)) return null;
                List<Dist> dists = new ArrayList<>();
                found.dists.put(descriptor, dists);
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visit(String name, Object value) {
                        if (name.equals("value") || name.equals("modid")) found.modId = (String) value;
                    }

                    @Override public AnnotationVisitor visitArray(String name) {
                        if (!name.equals("dist") && !name.equals("value")) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public void visitEnum(String n, String d, String value) {
                                dists.add(Dist.valueOf(value));
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return found;
    }

    private static void construct(Found found) throws ReflectiveOperationException {
        ModContainer container = MODS.get(found.modId);
        Class<?> type = Class.forName(found.className);
        // NeoForge requires a mod class to have exactly one public constructor; this loader takes
        // the first declared one of any access, and since getDeclaredConstructors returns them in
        // no fixed order, a class with several may run any of them.
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] params = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // Only the mod bus, the container and the dist are supplied; NeoForge also accepts the
            // mod's FMLModContainer, which here ends in the exception below.
            if (params[i] == IEventBus.class) args[i] = container.getEventBus();
            else if (params[i] == ModContainer.class) args[i] = container;
            else if (params[i] == Dist.class) args[i] = dist;
            else throw new IllegalStateException("Cannot give a " + params[i] + " to " + type);
        }
        constructor.setAccessible(true);
        constructor.newInstance(args);
    }

    @SuppressWarnings("unchecked")
    private static void subscribe(Found found) throws ReflectiveOperationException {
        Class<?> type = Class.forName(found.className);
        ModContainer container = MODS.get(found.modId);
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) continue;
            Class<? extends Event> event = (Class<? extends Event>) method.getParameterTypes()[0];
            // The bus is picked from the event's type here, while the EventBusSubscriber of
            // NeoForge 21.1 names its bus in the annotation, with the game bus as default.
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? container.getEventBus() : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener((Class<Event>) event, e -> {
                try {
                    method.invoke(null, e);
                } catch (java.lang.reflect.InvocationTargetException ex) {
                    if (ex.getCause() instanceof RuntimeException r) throw r;
                    throw new IllegalStateException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            });
        }
    }

    private StandInLoader() {}
}
