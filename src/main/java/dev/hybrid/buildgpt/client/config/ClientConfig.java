/*
 * Keeps the client settings in volatile static fields and mirrors them, together with the
 * FpsSettings levers, to one JSON file in the Fabric config directory. Each setter normalises its
 * input, stores it, then calls save, which rewrites the whole file from the current in-memory
 * values. load pushes the file's FPS values through the FpsSettings setters, so their clamping
 * applies. persist writes values changed elsewhere, such as FPS levers. Read and write failures
 * are only logged, and the settings already in memory stay as they are.
 */
package dev.hybrid.buildgpt.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;
import dev.hybrid.buildgpt.client.hologram.FpsSettings;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Durable client settings persisted to {@code config/builderseye-client.json}:
 * plan-ghost opacity, shader-compat mode and FPS-lever levels.
 */
public final class ClientConfig {
    private ClientConfig() {}

    /** Default 90%, clamped to [10%,100%]. */
    public static final float DEFAULT_PLAN_GHOST_OPACITY = 0.9f;
    public static final float MIN_PLAN_GHOST_OPACITY = 0.1f;

    private static volatile float planGhostOpacity = DEFAULT_PLAN_GHOST_OPACITY;
    private static volatile String shaderCompat = "auto";

    public static float planGhostOpacity() { return planGhostOpacity; }
    public static String shaderCompat() { return shaderCompat; }

    public static String setShaderCompat(String mode) {
        // Anything but exactly "on" or "off" becomes "auto", including null or "ON". The stored
        // value is returned so callers can echo it.
        shaderCompat = ("on".equals(mode) || "off".equals(mode)) ? mode : "auto";
        save();
        return shaderCompat;
    }

    public static float setPlanGhostOpacity(float v) {
        // Clamps to [0.1, 1.0]: 1.5 is stored as 1.0 and 0.02 as 0.1.
        planGhostOpacity = Math.max(MIN_PLAN_GHOST_OPACITY, Math.min(1.0f, v));
        save();
        return planGhostOpacity;
    }

    /** Writes the current in-memory values back to {@code builderseye-client.json}. */
    public static void persist() {
        save();
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("builderseye-client.json");
    }

    /** Loads persisted client settings from {@code builderseye-client.json}; safe defaults if absent. */
    public static void load() {
        try {
            Path p = file();
            // With no file, the current defaults stay in place until the next save creates it.
            if (!Files.exists(p)) return;
            // Gson yields null for empty content, hence the null checks on j below.
            JsonObject j = new Gson().fromJson(Files.readString(p), JsonObject.class);
            if (j != null && j.has("planGhostOpacity")) {
                // A non-numeric value throws here, and the catch then skips every key after it.
                planGhostOpacity = Math.max(MIN_PLAN_GHOST_OPACITY, Math.min(1.0f, j.get("planGhostOpacity").getAsFloat()));
            }
            if (j != null && j.has("shaderCompat")) {
                String m = j.get("shaderCompat").getAsString();
                shaderCompat = ("on".equals(m) || "off".equals(m)) ? m : "auto";
            }
            // FPS-lever levels -- each key optional so a manual edit of any
            // one lever doesn't clobber the others; absent keys keep the current default.
            if (j != null && j.has("fps") && j.get("fps").isJsonObject()) {
                JsonObject f = j.getAsJsonObject("fps");
                if (f.has("cull")) FpsSettings.setCull(f.get("cull").getAsBoolean());
                if (f.has("lod")) FpsSettings.setLod(f.get("lod").getAsBoolean());
                if (f.has("reconcile")) FpsSettings.setReconcile(f.get("reconcile").getAsBoolean());
                // Going through the setters applies FpsSettings clamping, so a lodDistance of 500
                // loads as 192.
                if (f.has("lodDistance")) FpsSettings.setLodDistance(f.get("lodDistance").getAsInt());
                if (f.has("cullDistance")) FpsSettings.setCullDistance(f.get("cullDistance").getAsInt());
                if (f.has("sweepTicks")) FpsSettings.setSweepTicks(f.get("sweepTicks").getAsInt());
            }
        } catch (Exception e) {
            HybridBuildGPTClient.LOGGER.warn("Could not read builderseye-client.json, using defaults: " + e.getMessage());
        }
    }

    /**
     * Builds the full document from memory each time, so hand edits made since load are
     * overwritten.
     */
    private static void save() {
        try {
            JsonObject j = new JsonObject();
            j.addProperty("planGhostOpacity", planGhostOpacity);
            j.addProperty("shaderCompat", shaderCompat);
            JsonObject f = new JsonObject();
            f.addProperty("cull", FpsSettings.cull());
            f.addProperty("lod", FpsSettings.lod());
            f.addProperty("reconcile", FpsSettings.reconcile());
            f.addProperty("lodDistance", FpsSettings.lodDistance());
            f.addProperty("cullDistance", FpsSettings.cullDistance());
            f.addProperty("sweepTicks", FpsSettings.sweepTicks());
            j.add("fps", f);
            // If the write fails, the new value still applies for this session but is lost on
            // restart.
            Files.writeString(file(), (new GsonBuilder().setPrettyPrinting().create()).toJson(j));
        } catch (Exception e) {
            HybridBuildGPTClient.LOGGER.warn("Could not write builderseye-client.json: " + e.getMessage());
        }
    }
}
