// Stand-in host (not the real game's launcher): boots the loader once, then joins a fresh world.
package net.minecraft.client.main;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;

public final class Main {
    private Main() {}

    /** Boots once (Fabric Loader and every client entrypoint), then joins a fresh, empty world. */
    public static synchronized Minecraft launch() {
        Minecraft client = Minecraft.getInstance() != null ? Minecraft.getInstance() : new Minecraft();
        FabricLoaderImpl.INSTANCE.load();
        client.joinWorld();
        return client;
    }
}
