// Stand-in for Fabric API's ResourceManagerHelper (not the real Fabric API): reload listeners per pack type.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ResourceManagerHelper {
    private static final Map<PackType, ResourceManagerHelper> HELPERS = new EnumMap<>(PackType.class);

    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(PackType type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        for (SimpleSynchronousResourceReloadListener l : listeners) {
            // Unlike Fabric API, which logs a warning and skips a listener whose id is already
            // registered, this stub throws instead.
            if (l.getFabricId().equals(listener.getFabricId()))
                throw new IllegalStateException("Tried to register resource reload listener " + listener.getFabricId() + " twice!");
        }
        listeners.add(listener);
    }

    /** Runs every listener, as a resource reload does. */
    public void reload(ResourceManager manager) {
        for (SimpleSynchronousResourceReloadListener l : listeners) l.onResourceManagerReload(manager);
    }
}
