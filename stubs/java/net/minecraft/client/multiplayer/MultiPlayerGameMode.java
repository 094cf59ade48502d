// Stand-in for Minecraft's MultiPlayerGameMode (not the real game): the player's interactions, sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Creative: puts {@code stack} into inventory slot {@code slot} (36-44 = hotbar) on the server. */
    public void handleCreativeModeItemAdd(ItemStack stack, int slot) {
        minecraft.getConnection().sent("SetCreativeModeSlot[slot=" + slot + ", item=" + stack + "]");
    }

    /** Vanilla use on a block: a held block item is placed against the hit face. False when nothing happened. */
    public boolean useItemOn(InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = minecraft.player.getItemInHand(hand);
        if (!(stack.getItem() instanceof BlockItem item)) return false;
        BlockPos at = hit.getBlockPos().relative(hit.getDirection());
        if (!minecraft.level.getBlockState(at).isAir()) return false;
        minecraft.getConnection().sent("UseItemOn[hand=" + hand + ", pos=" + hit.getBlockPos() + ", face=" + hit.getDirection() + "]");
        minecraft.level.setBlock(at, item.getBlock().defaultBlockState(), 11);
        minecraft.player.swing(hand);
        return true;
    }

    /** Vanilla use of the held item in the air. */
    public void useItem(InteractionHand hand) {
        minecraft.getConnection().sent("UseItem[hand=" + hand + "]");
    }
}
