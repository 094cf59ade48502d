package dev.hybrid.buildgpt.client.mixin;

import java.util.Map;

import net.minecraft.client.renderer.blockentity.SkullBlockRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.SkullBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to {@link SkullBlockRenderer}'s static {@code SKIN_BY_TYPE} map,
 * exposed as a static-method accessor so no reflection is needed at runtime.
 */
@Mixin(SkullBlockRenderer.class)
public interface SkullSkinAccessor {

    /**
     * The accessor is static because SKIN_BY_TYPE is a static field. The annotation value must
     * match the field name exactly.
     */
    @Accessor("SKIN_BY_TYPE")
    static Map<SkullBlock.Type, Identifier> getSkinByType() {
        // Reached only if the mixin did not apply. Otherwise Mixin replaces this body with a read
        // of the field.
        throw new AssertionError("mixin did not apply");
    }
}
