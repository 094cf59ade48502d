// Stand-in host: Mixin service bootstrap for the Mixin Java agent (not part of Fabric Loader).
package net.fabricmc.loader.impl.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Names {@link StandInMixinService} to Mixin; nothing to set up beforehand. */
public class StandInMixinBootstrap implements IMixinServiceBootstrap {

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getServiceClassName() {
        return StandInMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
