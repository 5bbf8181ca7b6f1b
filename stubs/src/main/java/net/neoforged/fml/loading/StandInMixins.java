/* Stand-in host part (not a Mixin or NeoForge class): applies the one Mixin form the mods use, a cancellable head
   injection: the stand-in target method asks head() first and returns when a handler cancels. */
package net.neoforged.fml.loading;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.neoforged.api.distmarker.Dist;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records, per target class and method name, the static head handlers of the mixin classes named
 * in a JSON config for the given dist, then runs them in config order with the call's arguments
 * plus one shared CallbackInfo, stopping at the first that cancels.
 */
public final class StandInMixins {
    /** "target.Class#method" to its head handlers, in config order. */
    private static final Map<String, List<Method>> HEADS = new HashMap<>();

    /** Reads a mixin config from the class path and records the head injections of its mixins for this dist. */
    public static void apply(String config, Dist dist) {
        JsonObject json = new Gson().fromJson(new String(read(config), StandardCharsets.UTF_8), JsonObject.class);
        List<String> names = new ArrayList<>();
        for (String key : List.of("mixins", dist.isClient() ? "client" : "server")) {
            if (json.has(key)) for (JsonElement name : json.getAsJsonArray(key)) names.add(name.getAsString());
        }
        for (String name : names) {
            String className = json.get("package").getAsString() + "." + name;
            List<String> targets = targetsOf(read(className.replace('.', '/') + ".class"));
            try {
                for (Method method : Class.forName(className).getDeclaredMethods()) {
                    Inject inject = method.getAnnotation(Inject.class);
                    if (inject == null) continue;
                    // Real Mixin also applies instance handlers, other injection points and
                    // non-cancellable injections; this stub rejects them at load with an
                    // exception.
                    if (!inject.cancellable() || !Modifier.isStatic(method.getModifiers())
                            || !Arrays.stream(inject.at()).allMatch(at -> at.value().equals("HEAD"))) {
                        throw new IllegalStateException("Only static cancellable HEAD injections are applied here: " + method);
                    }
                    method.setAccessible(true);
                    for (String target : targets) {
                        for (String targetMethod : inject.method()) {
                            HEADS.computeIfAbsent(target + "#" + targetMethod, k -> new ArrayList<>()).add(method);
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Mixin class missing: " + className, e);
            }
        }
    }

    /** Runs the head injections of a target method with its arguments; true when one cancelled. */
    public static boolean head(Class<?> target, String method, Object... args) {
        List<Method> handlers = HEADS.get(target.getName() + "#" + method);
        if (handlers == null) return false;
        CallbackInfo callback = new CallbackInfo(method, true);
        Object[] withCallback = Arrays.copyOf(args, args.length + 1);
        withCallback[args.length] = callback;
        for (Method handler : handlers) {
            try {
                // Handlers always get every target argument plus the callback; Mixin also accepts
                // a handler that declares only the CallbackInfo, which here fails in invoke.
                handler.invoke(null, withCallback);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (callback.isCancelled()) return true;
        }
        return false;
    }

    /** @Mixin is kept in the class file only, so its targets (classes and names) are read from the bytes. */
    private static List<String> targetsOf(byte[] bytes) {
        List<String> targets = new ArrayList<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String n, Object value) {
                                if (value instanceof Type type) targets.add(type.getClassName());
                                else if (name.equals("targets")) targets.add(((String) value).replace('/', '.'));
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return targets;
    }

    private static byte[] read(String resource) {
        try (InputStream in = StandInMixins.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("Not on the class path: " + resource);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInMixins() {
    }
}
