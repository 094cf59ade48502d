// Stand-in for Fabric Loader's ClientModInitializer (not the real loader): the client entrypoint type.
package net.fabricmc.api;

/** A mod's client entrypoint, named under {@code "entrypoints" -> "client"} in {@code fabric.mod.json}. */
public interface ClientModInitializer {

    /** Called once when the stand-in loader loads the mods. */
    void onInitializeClient();
}
