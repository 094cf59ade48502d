package dev.hybrid.buildgpt.client.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to {@link SpriteContents}'s {@code originalImage}, the sprite's
 * original pixels.
 */
@Mixin(SpriteContents.class)
public interface SpriteContentsAccessor {

    /**
     * The annotation binds the field name. The builderseye$ prefix keeps this added method from
     * clashing with others on SpriteContents.
     */
    @Accessor("originalImage")
    NativeImage builderseye$originalImage();
}
