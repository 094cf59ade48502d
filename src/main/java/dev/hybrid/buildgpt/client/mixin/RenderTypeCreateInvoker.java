package dev.hybrid.buildgpt.client.mixin;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for {@link RenderType}'s non-public {@code create(String, RenderSetup)}
 * factory, so custom render types can be built from a {@link RenderSetup}.
 */
@Mixin(RenderType.class)
public interface RenderTypeCreateInvoker {

    /**
     * The name must match the target method in RenderType. Mixin supplies the real body of this
     * static method.
     */
    @Invoker("create")
    static RenderType invokeCreate(String name, RenderSetup setup) {
        // This runs only if the mixin was not applied. Otherwise the call goes straight to
        // RenderType.create.
        throw new AssertionError("mixin did not apply");
    }
}
