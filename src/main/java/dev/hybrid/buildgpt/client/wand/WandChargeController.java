package dev.hybrid.buildgpt.client.wand;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;
import dev.hybrid.buildgpt.client.coach.CoachMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

/**
 * Drives the coaching wand's charge interaction on the client.
 *
 *   - Plain wand (or a charge frame) with a selection box: holding sneak + right-click sends "be chargestart";
 *     releasing before the hold ends sends "be chargecancel".
 *   - Active wand: holding sneak + right-click for STOP_TICKS ticks sends "be stop". A plain right-click without
 *     sneak cycles the coach mode.
 */
public final class WandChargeController {

    private static final Identifier WAND_MODEL = Identifier.fromNamespaceAndPath("builderseye", "wand");
    private static final Identifier WAND_ACTIVE = Identifier.fromNamespaceAndPath("builderseye", "wand_active");
    private static final String CHARGE_PREFIX = "wand_charge_";
    private static final int STOP_TICKS = 20;

    // Whether "be chargestart" has been sent for the current hold.
    private boolean startSent = false;
    private int stopCharge = 0;
    private boolean stopFired = false;
    private boolean usePrev = false;
    private String promptShown = null;

    /**
     * Called once per client tick. Without a player or level all hold state is cleared, so a hold
     * never carries over into the next world.
     */
    public void tick(final Minecraft client) {
        if (client.player == null || client.level == null) {
            this.startSent = false;
            this.stopCharge = 0;
            this.stopFired = false;
            this.usePrev = false;
            this.promptShown = null;
            return;
        }

        final boolean gui = client.gui.screen() != null;
        final Identifier model = heldModel(client.player.getMainHandItem());
        final boolean active = WAND_ACTIVE.equals(model);
        final boolean inactive = WAND_MODEL.equals(model) || isChargeFrame(model);
        final boolean ready = HybridBuildGPTClient.getInstance().getHologramManager().hasSelectionBox();

        // Rising edge of the use key.
        final boolean sneak = client.player.isShiftKeyDown();
        final boolean use = client.options.keyUse.isDown();
        final boolean useEdge = use && !this.usePrev;
        // Updated every tick, even while a screen is open, so a key still held after a screen
        // closes gives no edge.
        this.usePrev = use;

        // Right-click without sneak on the active wand cycles the coach mode; not gated on ready.
        if (active && !gui && !sneak && useEdge) {
            CoachMode.cycle();
            client.player.sendOverlayMessage(Component.literal("[Builder's Eye] " + CoachMode.current().label() + " mode"));
        }

        // Start: plain wand with a selection, hold sneak + right-click.
        final boolean startEligible = !gui && inactive && ready;
        final boolean startHold = startEligible && sneak && use;
        if (startHold && !this.startSent) {
            client.player.connection.sendCommand("be chargestart");
            this.startSent = true;
        } else if (!startHold && this.startSent) {
            client.player.connection.sendCommand("be chargecancel");
            this.startSent = false;
            // A start hold still held when the wand turns active needs a fresh press to stop.
            this.stopFired = active;
        }

        // Stop: active wand, hold sneak + right-click for STOP_TICKS ticks.
        final boolean stopEligible = !gui && active;
        final boolean stopHold = stopEligible && sneak && use;
        if (stopHold && !this.stopFired) {
            // Sound plays only on the first tick of a hold.
            if (this.stopCharge == 0) {
                playSound(client, SoundEvents.SPYGLASS_USE, 1.0F, 0.5F);
            }
            this.stopCharge++;
            // With STOP_TICKS at 20, the command goes out on the 20th straight held tick;
            // stopFired then blocks repeats until the hold breaks.
            if (this.stopCharge >= STOP_TICKS) {
                client.player.connection.sendCommand("be stop");
                playSound(client, SoundEvents.BEACON_POWER_SELECT, 1.4F, 0.7F);
                this.stopCharge = 0;
                this.stopFired = true;
            }
        } else if (!stopHold) {
            this.stopCharge = 0;
            this.stopFired = false;
        }

        String prompt = null;
        if (!gui && !startHold && !stopHold) {
            final String sneakKey = client.options.keyShift.getTranslatedKeyMessage().getString();
            if (startEligible) {
                prompt = "Hold " + sneakKey + " + right-click to start coaching";
            } else if (stopEligible) {
                prompt = "Hold " + sneakKey + " + right-click to stop coaching";
            }
        }
        // The overlay is sent only when the prompt text changes; promptShown goes back to null
        // during a hold, so the same prompt shows again afterwards.
        if (prompt != null && !prompt.equals(this.promptShown)) {
            client.player.sendOverlayMessage(Component.literal(prompt));
        }
        this.promptShown = prompt;
    }

    private static Identifier heldModel(final ItemStack stack) {
        return stack == null || stack.isEmpty() ? null : stack.get(DataComponents.ITEM_MODEL);
    }

    private static boolean isChargeFrame(final Identifier model) {
        // Any builderseye model whose path starts with wand_charge_ counts as the plain wand for
        // starting.
        return model != null && "builderseye".equals(model.getNamespace()) && model.getPath().startsWith(CHARGE_PREFIX);
    }

    private static void playSound(final Minecraft client, final SoundEvent sound, final float pitch, final float volume) {
        client.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, volume));
    }
}
