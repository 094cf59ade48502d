// Stand-in for Fabric Loader's FabricLoader (not the real loader): config folder and loaded-mod lookup.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

/** The mod loader, as the mod sees it. */
public interface FabricLoader {

    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** {@code <game folder>/config}, created if missing. */
    Path getConfigDir();

    /** Whether a mod with this id is loaded. */
    boolean isModLoaded(String id);
}
