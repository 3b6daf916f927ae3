package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stand-in for the Mixin transformer, which does not run here. It reads the mixin configs that the
 * mods' {@code neoforge.mods.toml} name, and the classes those configs list; a target class calls
 * {@link #inject} at the head and the tail of a method, and each {@code @Inject} handler of a mixin
 * whose {@code @Mixin} names that class and method, at that point, runs with the method's arguments
 * and the callback info, as woven code would.
 */
public final class MixinInjector {

    private record Handler(String target, String method, String at, Method handler, Object mixin) {}

    private static List<Handler> handlers;

    private MixinInjector() {}

    /** Runs the handlers injected into {@code target}'s {@code method} at {@code at} ("HEAD" or "TAIL"). */
    public static void inject(Object target, String method, String at, CallbackInfo ci, Object... args) {
        Object[] withCi = Arrays.copyOf(args, args.length + 1);
        withCi[args.length] = ci;
        for (Handler h : handlers()) {
            if (!h.target().equals(target.getClass().getName()) || !h.method().equals(method) || !h.at().equals(at)) continue;
            try {
                h.handler().invoke(h.mixin(), withCi);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static synchronized List<Handler> handlers() {
        if (handlers != null) return handlers;
        List<Handler> found = new ArrayList<>();
        ClassLoader cl = MixinInjector.class.getClassLoader();
        try {
            Enumeration<URL> tomls = cl.getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                Matcher configs = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"").matcher(read(tomls.nextElement().openStream()));
                while (configs.find()) {
                    InputStream json = cl.getResourceAsStream(configs.group(1));
                    if (json != null) readConfig(read(json), cl, found);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return handlers = found;
    }

    private static byte[] bytes(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    /** Reads the "package" of a config and the mixins of its "mixins" and "client" lists. */
    private static void readConfig(String json, ClassLoader cl, List<Handler> into) throws IOException {
        Matcher pkg = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        String prefix = pkg.find() ? pkg.group(1) + "." : "";
        Matcher lists = Pattern.compile("\"(?:mixins|client)\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
        while (lists.find()) {
            Matcher names = Pattern.compile("\"([^\"]+)\"").matcher(lists.group(1));
            while (names.find()) {
                String name = prefix + names.group(1);
                InputStream classFile = cl.getResourceAsStream(name.replace('.', '/') + ".class");
                if (classFile == null) continue;
                List<String> targets = mixinTargets(bytes(classFile));
                try {
                    Class<?> mixin = Class.forName(name, true, cl);
                    var ctor = mixin.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    Object instance = ctor.newInstance();
                    for (Method m : mixin.getDeclaredMethods()) {
                        Inject inj = m.getAnnotation(Inject.class);
                        if (inj == null) continue;
                        m.setAccessible(true);
                        for (String t : targets) {
                            for (String method : inj.method()) {
                                String bare = method.contains("(") ? method.substring(0, method.indexOf('(')) : method;
                                for (At at : inj.at()) into.add(new Handler(t, bare, at.value(), m, instance));
                            }
                        }
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The classes named by a mixin's {@code @Mixin}, which is kept in the class file only. */
    private static List<String> mixinTargets(byte[] classFile) {
        List<String> targets = new ArrayList<>();
        new ClassReader(classFile).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                if (!desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String n, Object value) {
                                targets.add(value instanceof Type t ? t.getClassName() : ((String) value).replace('/', '.'));
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return targets;
    }
}
