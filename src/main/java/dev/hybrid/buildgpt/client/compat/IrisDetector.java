package dev.hybrid.buildgpt.client.compat;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;

import java.lang.reflect.Method;

/**
 * Detects whether Iris (or any fork exposing the {@code net.irisshaders.iris.api.v0.IrisApi})
 * has an active shader pack. The API is accessed reflectively so this client mod has no
 * compile-time dependency on Iris.
 * <p>Mechanism: resolve the {@code IrisApi} instance once in a static block and call
 * {@code isShaderPackInUse()} on it when asked.
 */
public final class IrisDetector {
    /**
     * Stays null when the lookup fails; shaderPackInUse() then never invokes anything.
     */
    private static final Object API_INSTANCE;
    private static final Method IS_PACK_IN_USE;

    static {
        // Locals let each static final be assigned exactly once, on both the success and the
        // failure path.
        Object inst = null;
        Method m = null;
        // Throwable also covers linkage errors such as NoClassDefFoundError, not only a missing
        // class.
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            inst = api.getMethod("getInstance").invoke(null);
            m = api.getMethod("isShaderPackInUse");
            HybridBuildGPTClient.LOGGER.info("Iris API detected — shader-compat auto mode available");
        } catch (Throwable ignored) {
            // Iris not installed (or no usable API).
        }
        API_INSTANCE = inst;
        IS_PACK_IN_USE = m;
    }

    private IrisDetector() {}

    /** {@code true} iff an Iris-compatible mod is present and a shader pack is active. */
    public static boolean shaderPackInUse() {
        if (IS_PACK_IN_USE == null) return false;
        try {
            // A null or non-Boolean result counts as false.
            return Boolean.TRUE.equals(IS_PACK_IN_USE.invoke(API_INSTANCE));
        } catch (Throwable t) {
            return false; // treat as vanilla (safe default) on any reflective failure
        }
    }

    /** {@code true} iff an Iris-compatible mod (any fork) is installed. */
    public static boolean irisPresent() {
        // Non-null only if getInstance also succeeded, since the method is resolved after that
        // call.
        return IS_PACK_IN_USE != null;
    }
}
