package dev.hybrid.buildgpt.client.mixin;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports client-side world block changes to the hologram manager, so a change at a
 * coach cell or a barrier-swapped position is reconciled on the next tick and the
 * cached ghost faces around it are rebuilt.
 */
@Mixin(ClientLevel.class)
public class BlockUpdateMixin {

    @Inject(method = "sendBlockUpdated", at = @At("HEAD"))
    private void builderseye$onBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags,
                                            CallbackInfo ci) {
        HybridBuildGPTClient mod = HybridBuildGPTClient.getInstance();
        if (mod != null && mod.getHologramManager() != null) mod.getHologramManager().onWorldBlockChanged(pos);
    }
}
