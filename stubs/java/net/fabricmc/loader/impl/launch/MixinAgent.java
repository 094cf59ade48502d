// Stand-in host: Mixin Java agent (not part of Fabric Loader): bootstraps Mixin and applies it as classes load.
package net.fabricmc.loader.impl.launch;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.Enumeration;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Java agent ({@code -javaagent}) that starts Mixin before any game class loads:
 * registers the mixin configs named by every {@code fabric.mod.json} on the class
 * path, moves Mixin to its DEFAULT phase and runs each class the app class loader
 * loads through the Mixin transformer.
 */
public final class MixinAgent {
    private MixinAgent() {}

    /** Package prefixes never handed to Mixin. */
    private static final String[] SKIPPED = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
        "com.google.gson.", "org.slf4j.", "net.fabricmc.loader.impl.launch."
    };

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        addModConfigs();

        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        inst.addTransformer(new Transformer());
    }

    /** Adds the configs in each mod's {@code "mixins"} array (a name, or {"config", "environment"}). */
    private static void addModConfigs() throws Exception {
        Enumeration<URL> mods = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (Reader r = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = new Gson().fromJson(r, JsonObject.class);
            }
            if (!mod.has("mixins")) continue;
            for (JsonElement e : mod.getAsJsonArray("mixins")) {
                if (e.isJsonPrimitive()) {
                    Mixins.addConfiguration(e.getAsString());
                    continue;
                }
                JsonObject o = e.getAsJsonObject();
                // This host is a client: server-only configs are left out.
                String env = o.has("environment") ? o.get("environment").getAsString() : "*";
                if (!"server".equals(env)) Mixins.addConfiguration(o.get("config").getAsString());
            }
        }
    }

    /** Hands app-class-loader classes to the Mixin transformer. */
    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (loader != ClassLoader.getSystemClassLoader() || className == null) return null;
            String name = className.replace('/', '.');
            for (String prefix : SKIPPED) {
                if (name.startsWith(prefix)) return null;
            }
            try {
                IMixinTransformer transformer = StandInMixinService.transformer();
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                return out == null || Arrays.equals(out, bytes) ? null : out;
            } catch (Throwable t) {
                // The JVM drops transformer exceptions silently: print them so mixin failures show.
                System.err.println("[MixinAgent] Failed to transform " + name);
                t.printStackTrace();
                return null;
            }
        }
    }
}
