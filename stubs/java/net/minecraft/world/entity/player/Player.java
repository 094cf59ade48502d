// Stand-in for Minecraft's Player (not the real game): position, look, inventory, abilities and sneaking.
package net.minecraft.world.entity.player;

import net.minecraft.client.main.Transcript;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public abstract class Player {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private double x, y, z;
    private float xRot, yRot;
    private boolean shiftKeyDown;

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Looks with pitch {@code xRot} (down positive) and yaw {@code yRot} (0 = south), in degrees. */
    public void setRot(float xRot, float yRot) {
        this.xRot = xRot;
        this.yRot = yRot;
    }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public double getY() { return y; }
    /**
     * The eye height is fixed at 1.62, even when sneaking, unlike the game, which takes it from
     * the current pose.
     */
    public Vec3 getEyePosition() { return new Vec3(x, y + 1.62, z); }

    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * Fixed here; the game reads the block interaction range attribute, which modifiers can
     * change.
     */
    public double blockInteractionRange() { return 4.5; }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }

    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }
    public ItemStack getOffhandItem() { return inventory.getItem(Inventory.SLOT_OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void swing(InteractionHand hand) {
        Transcript.add("[render] swing " + hand);
    }

    public void sendSystemMessage(Component message) {
        Transcript.add("[chat] " + message.getString());
    }
}
