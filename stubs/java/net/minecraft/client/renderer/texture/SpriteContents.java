// Stand-in for Minecraft's SpriteContents (not the real game): a sprite's size, transparency and pixels.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Transparency;

public class SpriteContents {
    private final NativeImage originalImage;
    private final Transparency transparency;

    public SpriteContents(NativeImage image, Transparency transparency) {
        this.originalImage = image;
        this.transparency = transparency;
    }

    public int width() { return originalImage.getWidth(); }
    public int height() { return originalImage.getHeight(); }
    public Transparency transparency() { return transparency; }
}
