package dev.hybrid.buildgpt.client.mixin;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;
import dev.hybrid.buildgpt.client.coach.CoachCell;
import dev.hybrid.buildgpt.client.coach.CoachMode;
import dev.hybrid.buildgpt.client.hologram.HologramManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pick-to-select for Coach ghost blocks.
 *
 * <p>Hooks {@link Minecraft#pickBlockOrEntity()} so that, while Coach mode is on
 * and the player looks at a ghost cell whose {@code target} block has an item form,
 * that item is picked instead of whatever vanilla would pick:
 *
 * <ul>
 *   <li>Creative: the item is put into a safe hotbar slot and sent to the server
 *       through the creative-inventory packet.</li>
 *   <li>Survival: if the item is already in the hotbar, that slot is selected;
 *       if it's elsewhere in the inventory, an overlay hint is shown.</li>
 * </ul>
 *
 * <p>If no ghost cell is targeted, vanilla picking runs as usual.
 */
@Mixin(Minecraft.class)
public class ItemPickMixin {

    /**
     * Returns a hotbar slot a creative pick may overwrite: an empty slot if there is
     * one, otherwise a slot holding neither a wand nor an enchanted item, or -1 if
     * there is none. Scans outward from the current selection.
     */
    private static int builderseye$safeHotbarSlot(Inventory inv) {
        // Hotbar slots are inventory indices 0 to 8.
        int size = 9; // hotbar
        // Pass 1: any EMPTY slot, scanning outward from the current selection.
        for (int i = 0; i < size; i++) {
            // The modulo wraps the scan around the hotbar. With slot 7 selected, the order is 7,
            // 8, 0, 1, ... 6.
            int idx = (inv.getSelectedSlot() + i) % size;
            if (inv.getItem(idx).isEmpty()) return idx;
        }
        // Pass 2: any non-wand AND non-enchanted stack. Stops us displacing
        // a wand or an enchanted tool just to make room for a creative pick.
        for (int i = 0; i < size; i++) {
            int idx = (inv.getSelectedSlot() + i) % size;
            ItemStack s = inv.getItem(idx);
            if (HybridBuildGPTClient.isWandModel(s)) continue;
            if (s.isEnchanted()) continue;
            return idx;
        }
        // Pass 3: every hotbar slot is wands or enchanted. Refuse rather than
        // surprise the player.
        return -1;
    }

    /**
     * Every branch that handles the pick cancels, so vanilla's pick never runs afterwards and
     * overrides the chosen slot.
     */
    @Inject(method = "pickBlockOrEntity", at = @At("HEAD"), cancellable = true)
    private void builderseye$pickCoachTarget(CallbackInfo ci) {
        // At runtime this mixin's instance is the Minecraft object. The Object cast gets the
        // compiler to accept the cast.
        Minecraft client = (Minecraft) (Object) this;
        LocalPlayer player = client.player;
        if (player == null || client.level == null || client.gameMode == null) return;

        // Coach off -> defer to vanilla entirely.
        if (CoachMode.current() == CoachMode.OFF) return;

        HybridBuildGPTClient mod = HybridBuildGPTClient.getInstance();
        if (mod == null) return;
        HologramManager holo = mod.getHologramManager();

        // If vanilla's hit is a real block with no cell at its position, only ghosts
        // closer than that block may be picked, so a real block in front wins.
        double blockDistSq = Double.MAX_VALUE;
        HitResult vanillaHit = client.hitResult;
        if (vanillaHit != null && vanillaHit.getType() == HitResult.Type.BLOCK) {
            BlockHitResult bhr = (BlockHitResult) vanillaHit;
            BlockPos blockHitPos = bhr.getBlockPos();
            // Blocks that hold a cell don't limit the range. Without a block hit, blockDistSq
            // stays MAX_VALUE. Squared distance avoids a square root.
            if (!holo.hasCellAt(blockHitPos)) {
                blockDistSq = player.getEyePosition().distanceToSqr(vanillaHit.getLocation());
            }
        }
        CoachCell targetCell = holo.findLookedAtTargetGhost(client, blockDistSq);
        // No looked-at ghost, or one without a target, leaves picking to vanilla.
        if (targetCell == null || targetCell.target == null) return;

        BlockState targetState = targetCell.target;
        // Blocks with no item form give air here, so the stack is empty.
        ItemStack wanted = new ItemStack(targetState.getBlock().asItem());
        if (wanted.isEmpty()) {
            // No item form -- fall through to vanilla picking.
            return;
        }

        Inventory inv = player.getInventory();

        // Find the wanted item already on the player.
        int existingSlot = inv.findSlotMatchingItem(wanted);

        // Creative places the item even if the player already carries it elsewhere.
        if (player.getAbilities().instabuild) {
            // Creative: put the item into a safe hotbar slot (never over a wand
            // or an enchanted item); if there is none, refuse with a hint.
            int dest = builderseye$safeHotbarSlot(inv);
            if (dest == -1) {
                player.sendOverlayMessage(Component.literal(
                    "[Builder's Eye] No free hotbar slot to pick into"));
                ci.cancel();
                return;
            }
            // The slot is selected before the stack is placed, so getItemInHand below returns the
            // new stack at dest.
            inv.setSelectedSlot(dest);
            inv.setItem(dest, wanted.copy());
            // 36-offset converts hotbar index 0-8 into creative inventory index 36-44.
            client.gameMode.handleCreativeModeItemAdd(
                player.getItemInHand(InteractionHand.MAIN_HAND), 36 + dest);
            ci.cancel();
            return;
        } else if (existingSlot != -1) {
            // Survival: if it's already in the hotbar (0..8) just switch to
            // it. If it's elsewhere in the inventory, tell the player to move it.
            if (Inventory.isHotbarSlot(existingSlot)) {
                inv.setSelectedSlot(existingSlot);
            } else {
                player.sendOverlayMessage(Component.literal(
                    "[Builder's Eye] " + wanted.getHoverName().getString()
                    + " is in your inventory \u2014 move it to the hotbar to pick it"));
            }
            ci.cancel();
            return;
        }

        // Survival + missing item: the ghost is still the target, so vanilla's pick is skipped.
        ci.cancel();
    }
}
