// Stand-in for Fabric Loader's FabricLoaderImpl (not the real loader): reads fabric.mod.json files and runs client entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/**
 * The stand-in loader: every {@code fabric.mod.json} on the class path is a mod.
 * {@link #load()} records their ids and runs their client entrypoints.
 */
public final class FabricLoaderImpl implements FabricLoader {

    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    /** Ids of loaded mods; the host itself provides these. */
    private final Set<String> modIds = new HashSet<>(List.of("minecraft", "fabricloader", "fabric-api"));
    private boolean loaded;

    private FabricLoaderImpl() {}

    /** Reads the mods and calls each {@code "client"} entrypoint's {@code onInitializeClient()}; runs once. */
    public synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            Enumeration<URL> mods = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                JsonObject mod;
                try (Reader r = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mod = new Gson().fromJson(r, JsonObject.class);
                }
                modIds.add(mod.get("id").getAsString());
                if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has("client")) continue;
                // Only class-name strings work here; Fabric Loader also accepts adapter objects
                // and Class::member values.
                for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                    // Later mods are still unread here, so isModLoaded misses them; Fabric Loader
                    // knows every mod first.
                    createEntrypoint(e.getAsString()).onInitializeClient();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ClientModInitializer createEntrypoint(String className) {
        try {
            Class<?> type = Class.forName(className, true, ClassLoader.getSystemClassLoader());
            return (ClientModInitializer) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create client entrypoint " + className, e);
        }
    }

    @Override
    public Path getConfigDir() {
        Path dir = Path.of(System.getProperty("fabric.gameDir", "run"), "config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized boolean isModLoaded(String id) {
        return modIds.contains(id);
    }
}
