package dev.hybrid.buildgpt.client.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the first-person hand from replaying its equip animation when only the
 * wand's item model changes.
 *
 * <p>{@code ItemInHandRenderer.tick()} compares the player's main-hand stack with
 * the {@code mainHandItem} it last rendered. A wand whose icon model changed would
 * otherwise look like a different item. Before that comparison runs, we
 * ratchet {@code mainHandItem} along with the held wand so a model-only
 * difference never registers as an item change, while the icon still updates.
 */
@Mixin(ItemInHandRenderer.class)
public class HeldItemReequipMixin {

    /** Last main-hand stack the renderer rendered (and gates its equip anim on). */
    @Shadow private ItemStack mainHandItem;

    /**
     * Runs at HEAD so the swap happens before tick compares the held stack with mainHandItem. A
     * later injection point would let the comparison see the model change and replay the equip
     * animation.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void builderseye$skipWandReequip(CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        // With no player, such as on the title screen, the renderer's state is left untouched.
        if (client.player == null) return;

        ItemStack held = client.player.getMainHandItem();

        // Both are wands -> ratchet so the renderer doesn't see an item change.
        // Any other item change leaves them different and tick handles it normally.
        if (isWand(held) && isWand(mainHandItem)) {
            // Both stacks must be wands. Swapping between a wand and any other item still animates
            // normally.
            mainHandItem = held;
        }
    }

    /** A builderseye wand stack, identified by its item model. */
    private static boolean isWand(ItemStack stack) {
        // Null and empty stacks never count as wands, so emptying or filling the hand animates as
        // usual.
        if (stack == null || stack.isEmpty()) return false;
        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        return model != null && "builderseye".equals(model.getNamespace())
            && model.getPath().startsWith("wand");
    }
}
