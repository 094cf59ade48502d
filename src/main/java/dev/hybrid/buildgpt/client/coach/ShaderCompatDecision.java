package dev.hybrid.buildgpt.client.coach;

/**
 * The shader-compatibility rule behind the coach panel's tri-state toggle.
 */
public final class ShaderCompatDecision {
    private ShaderCompatDecision() {}

    /**
     * {@code "on"} and {@code "off"} force the result; any other mode follows whether a
     * shader pack is in use.
     */
    public static boolean shaderSafe(String mode, boolean packInUse) {
        if ("on".equals(mode)) return true;
        if ("off".equals(mode)) return false;
        // Any other string, including null or "ON", means auto; the comparisons are case-sensitive
        // and null-safe.
        return packInUse;
    }
}
