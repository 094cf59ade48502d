/*
 * Types each command into chat and checks its replies from the transcript. It checks the JSON file
 * the command persisted, then feeds hand-written or saved files to ClientConfig.load to check
 * start-up reading. Opacity, shader mode and the fps levers are static and shared across tests, so
 * each test ends by resetting and persisting defaults. That leaves a default file for the next
 * test.
 */
package dev.hybrid.buildgpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.hybrid.buildgpt.client.config.ClientConfig;
import dev.hybrid.buildgpt.client.hologram.FpsSettings;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Transcript;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** /bediag, /beperf, /beshaders, /beopacity and the settings file read at start. */
class ClientCommandsTest extends GameTest {
    /**
     * The file is read to check persistence, and overwritten or deleted to drive load.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("builderseye-client.json");

    /**
     * Without this, a value saved by one test, such as 40% opacity, would still be set and written
     * when the next test starts.
     */
    @AfterEach
    void restoreDefaults() {
        ClientConfig.setPlanGhostOpacity(ClientConfig.DEFAULT_PLAN_GHOST_OPACITY);
        ClientConfig.setShaderCompat("auto");
        FpsSettings.resetDefaults();
        ClientConfig.persist();
    }

    /** Chat answers to {@code command}, without the "[chat] " prefix. */
    private List<String> answers(String command) {
        Transcript.clear();
        chat(command);
        // substring(7) strips the seven-character "[chat] " prefix.
        return lines("[chat] ").stream().map(l -> l.substring(7)).toList();
    }

    private static JsonObject saved() throws Exception {
        // Parses the whole file as one JSON object. It fails if the file is missing or malformed.
        return new Gson().fromJson(Files.readString(FILE), JsonObject.class);
    }

    /** ClientConfig.load() with the log captured. */
    private static String loadLogged() {
        // load reports problems on stderr, so stderr is swapped for a buffer. The finally block
        // restores it even if load throws, and an empty result means nothing was logged.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            ClientConfig.load();
        } finally {
            System.setErr(err);
        }
        return log.toString(StandardCharsets.UTF_8);
    }

    @Test
    void bediagReportsCountsFailedIdsGpuModsSettingsAndTheWarning() {
        // Non-default values make the settings lines show what was set.
        ClientConfig.setPlanGhostOpacity(0.4f);
        ClientConfig.setShaderCompat("off");
        // Categories 0, 1, 0 and 2 give place 2, replace 1 and delete 1. The category-2 cell on
        // palette index 0 is the one air target. Planks count as model and the chest as block
        // entity, and the unknown id is the one failed.
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET,
                List.of("", "minecraft:oak_planks", "minecraft:no_such_block", "minecraft:chest"),
                cell(0, 0, 2, 0, 1), cell(1, 0, 2, 1, 2), cell(2, 0, 2, 0, 3), cell(3, 0, 2, 2, 0)));
        List<String> out = answers("/bediag");
        assertEquals(List.of("§b=== Builder's Eye diag ===", "mode=PLAN visible=true",
                "cells=4 (place 2 / replace 1 / delete 1)  holograms=0",
                "renderable: model=1 blockEntity=1", "NOT drawn: airTargets=1 otherNonRenderable=0",
                "§efailed ids: minecraft:no_such_block"), out.subList(0, 6));
        // The GPU line depends on the machine, so only its prefix is checked.
        assertTrue(out.get(6).startsWith("gpu="), out.get(6));
        assertEquals(List.of("renderMods=none", "planGhostOpacity=40%",
                "shaderCompat=off irisApi=false packInUse=false",
                "§e\u26A0 1 target id(s) failed to resolve (invisible)"), out.subList(7, 11));
    }

    @Test
    void bediagWarnsOnlyWhenSomethingFailedAndSaysWhenNothingCanRender() {
        // With one resolvable cell, both warning lines drop out, giving 9 lines instead of the 11
        // above.
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("", "minecraft:stone"), cell(0, 0, 0, 0, 1)));
        List<String> clean = answers("/bediag");
        assertEquals(9, clean.size(), clean.toString());
        assertFalse(clean.stream().anyMatch(l -> l.contains("failed") || l.contains("\u26A0")), clean.toString());

        // Neither id resolves, so all 3 cells are expected ghosts and none is drawable. The failed
        // ids come back as "nope_a, nope_b", not in palette order.
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("", "minecraft:nope_b", "minecraft:nope_a"),
                cell(0, 0, 0, 0, 1), cell(1, 0, 0, 0, 2), cell(2, 0, 0, 1, 2)));
        List<String> dead = answers("/bediag");
        assertTrue(dead.contains("§efailed ids: minecraft:nope_a, minecraft:nope_b"), dead.toString());
        assertEquals("§c\u26A0 nothing renderable \u2014 expected 3 ghost(s), 0 drawable", dead.getLast());
    }

    @Test
    void beperfReportsResetsAndSetsLeversAndPersistsAcceptedValues() throws Exception {
        // Bare /beperf is only checked for its prefix.
        assertTrue(answers("/beperf").getFirst().startsWith("[BE perf] "));
        String defaults = "[BE perf] cull on (192 blocks), lod off (beyond 48 blocks), "
                + "reconcile on (full sweep every 20 ticks)";
        assertEquals(List.of(defaults), answers("/beperf status"));
        assertEquals(List.of("[BE perf] lod on, flat colour beyond 48 blocks."), answers("/beperf lod on"));
        assertEquals(List.of("[BE perf] cull on, per-cell reach 64 blocks."), answers("/beperf cull 64"));
        // Rejected input answers with usage. The assertTrue below shows cull is still on after
        // "maybe".
        assertEquals(List.of("[BE perf] Unknown setting 'fov'. Use cull, lod, reconcile, reset, or status."),
                answers("/beperf fov 3"));
        assertEquals(List.of("[BE perf] Bad value 'maybe' for cull: use on, off, or a number."),
                answers("/beperf cull maybe"));
        assertTrue(FpsSettings.cull());
        // Accepted values were written to the file's "fps" object.
        JsonObject fps = saved().getAsJsonObject("fps");
        assertTrue(fps.get("lod").getAsBoolean());
        assertEquals(64, fps.get("cullDistance").getAsInt());

        // substring(10) drops the ten-character "[BE perf] " prefix, so the reset reply repeats
        // the default status text.
        assertEquals(List.of("[BE perf] fps levers reset: " + defaults.substring(10)), answers("/beperf reset"));
        fps = saved().getAsJsonObject("fps");
        assertFalse(fps.get("lod").getAsBoolean());
        assertEquals(192, fps.get("cullDistance").getAsInt());
    }

    @Test
    void beshadersReportsSetsAndPersistsTheModeAndAnswersAnUnknownOne() throws Exception {
        // In auto mode with no shaderpack, shader-safe rendering is OFF. Forced "on" reports ON
        // below.
        assertEquals(List.of("[Builder's Eye] Shader compat: auto (shaderpack not active → shader-safe rendering OFF)."
                + " Use /beshaders auto|on|off."), answers("/beshaders"));
        assertEquals(List.of("[Builder's Eye] Shader compat set to on."), answers("/beshaders on"));
        assertEquals("on", saved().get("shaderCompat").getAsString());
        // An unknown mode changes nothing, so the file still holds "on".
        assertEquals(List.of("[Builder's Eye] Unknown mode 'sometimes'. Use /beshaders auto|on|off."),
                answers("/beshaders sometimes"));
        assertEquals(List.of("[Builder's Eye] Shader compat: on (shaderpack not active → shader-safe rendering ON)."
                + " Use /beshaders auto|on|off."), answers("/beshaders"));
        assertEquals("on", saved().get("shaderCompat").getAsString());
    }

    @Test
    void beopacityReportsSetsClampsAndPersistsAndAnswersANonNumber() throws Exception {
        // The default is 90%.
        assertEquals(List.of("[Builder's Eye] Hologram opacity is 90%. Use /beopacity <10-100> to change it."),
                answers("/beopacity"));
        assertEquals(List.of("[Builder's Eye] Hologram opacity set to 40%."), answers("/beopacity 40"));
        assertEquals(0.4f, saved().get("planGhostOpacity").getAsFloat(), 1e-6);
        // A value at or below 1 such as 0.5 is read as a fraction, giving 50%. 5 is below the
        // range and becomes 10%.
        assertEquals(List.of("[Builder's Eye] Hologram opacity set to 50%."), answers("/beopacity 0.5"));
        assertEquals(List.of("[Builder's Eye] Hologram opacity set to 10%."), answers("/beopacity 5"));
        assertEquals(List.of("[Builder's Eye] 'abc' is not a number. Use /beopacity <10-100>."),
                answers("/beopacity abc"));
        // The rejected "abc" leaves the 10% saved by the clamp.
        assertEquals(0.1f, saved().get("planGhostOpacity").getAsFloat(), 1e-6);
        assertEquals(List.of("[Builder's Eye] Hologram opacity is 10%. Use /beopacity <10-100> to change it."),
                answers("/beopacity"));
    }

    @Test
    void commandValuesAreNormalised() throws Exception {
        // Values are matched case-insensitively, and a trailing "%" is accepted.
        assertEquals(List.of("[BE perf] reconcile off, full sweep every 20 ticks."), answers("/beperf reconcile OFF"));
        assertFalse(saved().getAsJsonObject("fps").get("reconcile").getAsBoolean());
        assertEquals(List.of("[Builder's Eye] Shader compat set to off."), answers("/beshaders OFF"));
        assertEquals(List.of("[Builder's Eye] Hologram opacity set to 40%."), answers("/beopacity 40%"));
    }

    @Test
    void startLoadsWhatTheCommandsSavedAndKeepsDefaultsForAMissingOrBrokenFile() throws Exception {
        chat("/beopacity 40");
        chat("/beshaders on");
        chat("/beperf lod on");
        chat("/beperf cull 64");
        // The commands' file is copied because restoreDefaults overwrites it with defaults. It is
        // written back so load reads the saved values.
        String written = Files.readString(FILE);
        restoreDefaults();
        Files.writeString(FILE, written);
        assertEquals("", loadLogged());
        assertEquals(0.4f, ClientConfig.planGhostOpacity(), 1e-6);
        assertEquals("on", ClientConfig.shaderCompat());
        assertTrue(FpsSettings.lod());
        assertEquals(64, FpsSettings.cullDistance());

        restoreDefaults();
        Files.delete(FILE);
        // A missing file loads silently with defaults and is not recreated.
        assertEquals("", loadLogged());
        assertEquals(0.9f, ClientConfig.planGhostOpacity(), 1e-6);
        assertEquals("auto", ClientConfig.shaderCompat());
        assertFalse(Files.exists(FILE));

        // Truncated JSON, missing its closing braces, is rejected whole: even fields before the
        // break keep their defaults.
        Files.writeString(FILE, "{\"planGhostOpacity\": 0.4, \"shaderCompat\": \"on\", \"fps\": {\"lod\": true");
        String log = loadLogged();
        assertTrue(log.contains("WARN BuildersEye - Could not read builderseye-client.json, using defaults"), log);
        assertEquals(0.9f, ClientConfig.planGhostOpacity(), 1e-6);
        assertEquals("auto", ClientConfig.shaderCompat());
        assertFalse(FpsSettings.lod());
    }

    @Test
    void loadClampsValuesAndKeepsLeversTheFileLeavesOut() throws Exception {
        // An opacity of 3 is clamped to 1.0, and unknown shader mode falls back to auto.
        // cullDistance 2 is raised to 8. cull and lodDistance are absent and keep their defaults.
        Files.writeString(FILE, "{\"planGhostOpacity\": 3, \"shaderCompat\": \"maybe\","
                + " \"fps\": {\"reconcile\": false, \"cullDistance\": 2}}");
        ClientConfig.load();
        assertEquals(1.0f, ClientConfig.planGhostOpacity(), 1e-6);
        assertEquals("auto", ClientConfig.shaderCompat());
        assertFalse(FpsSettings.reconcile());
        assertEquals(8, FpsSettings.cullDistance());
        assertTrue(FpsSettings.cull());
        assertEquals(FpsSettings.DEFAULT_LOD_DISTANCE, FpsSettings.lodDistance());
    }
}
