package dev.hybrid.buildgpt.client.mixin;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;
import dev.hybrid.buildgpt.client.coach.VariantHudState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts mouse-scroll events when the variant HUD is active AND alt is held.
 *
 * <p>ALT + scroll = swap variant; plain scroll = normal vanilla hotbar behaviour.
 *
 * <p>We inject at HEAD of {@code MouseHandler.onScroll} and cancel before vanilla
 * runs, so the vanilla hotbar handler never sees this event and the slot doesn't
 * change.
 *
 * <p>Scrolling up sends a swap of +1, scrolling down a swap of -1.
 */
@Mixin(MouseHandler.class)
public class MouseScrollMixin {

    /**
     * The descriptor must match onScroll(long, double, double) with a void return, or the
     * injection fails to apply.
     */
    @Inject(method = "onScroll(JDD)V", at = @At("HEAD"), cancellable = true)
    private void builderseye$swapOnAltScroll(
            long window, double xOffset, double yOffset, CallbackInfo ci) {
        if (!VariantHudState.isActive()) return; // HUD closed - vanilla scroll, do nothing
        // Horizontal-only scrolling passes through to vanilla.
        if (yOffset == 0) return;                 // no vertical scroll - not ours

        // Require alt held. Without it, scroll is normal hotbar behaviour.
        Window mcWindow = Minecraft.getInstance().getWindow();
        boolean altHeld = InputConstants.isKeyDown(mcWindow, GLFW.GLFW_KEY_LEFT_ALT)
                       || InputConstants.isKeyDown(mcWindow, GLFW.GLFW_KEY_RIGHT_ALT);
        if (!altHeld) return;

        // Only the sign of yOffset counts. One scroll event always swaps by exactly one step,
        // whatever its size.
        boolean forward = yOffset > 0;
        HybridBuildGPTClient.sendSwap(forward ? 1 : -1);
        // Vanilla is cancelled only after the swap has been sent. Every earlier return lets normal
        // hotbar scrolling run.
        ci.cancel();
    }
}
