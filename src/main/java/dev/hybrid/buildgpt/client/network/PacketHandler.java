package dev.hybrid.buildgpt.client.network;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;
import dev.hybrid.buildgpt.client.coach.ChatCoachState;
import dev.hybrid.buildgpt.client.coach.CoachCell;
import dev.hybrid.buildgpt.client.coach.CoachMode;
import dev.hybrid.buildgpt.client.coach.HologramPerf;
import dev.hybrid.buildgpt.client.coach.VariantHudState;
import dev.hybrid.buildgpt.client.hologram.HologramManager;
import dev.hybrid.buildgpt.client.network.payloads.AddHologramPayload;
import dev.hybrid.buildgpt.client.network.payloads.ClearHologramsPayload;
import dev.hybrid.buildgpt.client.network.payloads.ClearSelectionBoxPayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellPayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsCachePayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsDeltaPayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachModePayload;
import dev.hybrid.buildgpt.client.network.payloads.EasyPlacePayload;
import dev.hybrid.buildgpt.client.network.payloads.HideHologramsPayload;
import dev.hybrid.buildgpt.client.network.payloads.SelectionBoxPayload;
import dev.hybrid.buildgpt.client.network.payloads.ShowHologramsPayload;
import dev.hybrid.buildgpt.client.network.payloads.SwapPayload;
import dev.hybrid.buildgpt.client.network.payloads.VariantLabelPayload;
import dev.hybrid.buildgpt.client.network.payloads.VariantSwatchesPayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Handles packet responses from the server
 */
public class PacketHandler {
	
	/**
	 * Payload types are registered before the receivers, since every receiver below is keyed by
	 * one of these IDs.
	 */
	public PacketHandler() {
		registerPayloadTypes();
		registerPacketHandlers();
	}
	
	/**
	 * Register all payload types for networking
	 */
	private void registerPayloadTypes() {
		// Register S2C payloads (server to client)
		PayloadTypeRegistry.clientboundPlay().register(AddHologramPayload.ID, AddHologramPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ClearHologramsPayload.ID, ClearHologramsPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ShowHologramsPayload.ID, ShowHologramsPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(HideHologramsPayload.ID, HideHologramsPayload.CODEC);
		
		PayloadTypeRegistry.clientboundPlay().register(CoachCellPayload.ID, CoachCellPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(CoachCellsPayload.ID, CoachCellsPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(CoachCellsDeltaPayload.ID, CoachCellsDeltaPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(CoachCellsCachePayload.ID, CoachCellsCachePayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(CoachModePayload.ID, CoachModePayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(VariantLabelPayload.ID, VariantLabelPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(VariantSwatchesPayload.ID, VariantSwatchesPayload.CODEC);
		// Swap and easy-place are serverbound, so they are registered for sending only; no
		// receiver is set up for them here.
		PayloadTypeRegistry.serverboundPlay().register(SwapPayload.ID, SwapPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(EasyPlacePayload.ID, EasyPlacePayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(SelectionBoxPayload.ID, SelectionBoxPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ClearSelectionBoxPayload.ID, ClearSelectionBoxPayload.CODEC);
		
		HybridBuildGPTClient.LOGGER.info("Payload types registered");
	}
	
	/**
	 * Register all incoming packet handlers from server
	 */
	private void registerPacketHandlers() {
		// Add single hologram block
		ClientPlayNetworking.registerGlobalReceiver(AddHologramPayload.ID, (payload, context) -> {
			// Receivers run off the client thread; hologram state is only changed inside execute,
			// on the client thread.
			context.client().execute(() -> {
				try {
					BlockPos pos = new BlockPos(payload.x(), payload.y(), payload.z());
					BlockState state = parseBlockState(payload.blockId());
					var hm = HybridBuildGPTClient.getInstance().getHologramManager();
					hm.addHologram(pos, state, payload.alpha());
					// An unresolved id still adds an air hologram at pos; the raw id is kept so
					// the failure can be reported, and a later resolved add at the same pos clears
					// it.
					if (state.isAir()) {
						hm.recordFailedBlockId(pos, payload.blockId());
					} else {
						hm.clearFailedBlockId(pos);
					}
				} catch (Exception e) {
					HybridBuildGPTClient.LOGGER.error("Error adding hologram: " + e.getMessage());
				}
			});
		});
		
		// Clear all holograms
		ClientPlayNetworking.registerGlobalReceiver(ClearHologramsPayload.ID, (payload, context) -> {
			context.client().execute(() -> {
				HybridBuildGPTClient.LOGGER.info("CLEAR packet received");
				HybridBuildGPTClient.getInstance().getHologramManager().clearAllHolograms();
			});
		});
		
		// Show holograms
		ClientPlayNetworking.registerGlobalReceiver(ShowHologramsPayload.ID, (payload, context) -> {
			context.client().execute(() -> {
				HybridBuildGPTClient.LOGGER.info("SHOW packet received");
				HybridBuildGPTClient.getInstance().getHologramManager().setVisible(true);
				// Showing forces the plan view; switch mode only if it
				// actually changes.
				if (CoachMode.current() != CoachMode.PLAN) {
					CoachMode.set(CoachMode.PLAN);
					if (context.client().player != null) {
						context.client().player.sendOverlayMessage(Component.literal(
							"[Builder's Eye] " + CoachMode.PLAN.label() + " mode"));
					}
				}
				int count = HybridBuildGPTClient.getInstance().getHologramManager().getHologramCount();
				HybridBuildGPTClient.LOGGER.info("Set visible=true, hologram count: " + count);
				HybridBuildGPTClient.getInstance().getHologramManager().logCoachSummary();
				// Warn the player when nothing would be visible.
				HybridBuildGPTClient.getInstance().getHologramManager().warnIfNothingVisible(context.client());
			});
		});
		
		// Hide holograms
		ClientPlayNetworking.registerGlobalReceiver(HideHologramsPayload.ID, (payload, context) -> {
			context.client().execute(() -> {
				HybridBuildGPTClient.LOGGER.info("HIDE packet received");
				HybridBuildGPTClient.getInstance().getHologramManager().setVisible(false);
			});
		});
		
		// Add a single per-block coach cell
		ClientPlayNetworking.registerGlobalReceiver(CoachCellPayload.ID, (payload, context) -> {
			context.client().execute(() -> {
				try {
					var hm = HybridBuildGPTClient.getInstance().getHologramManager();
					hm.noteUnlayeredCells();
					// Delete cells have no target, so their id is not parsed.
					BlockState target = CoachCell.fromCode(payload.category()) == CoachCell.Category.DELETE
						? null : parseBlockState(payload.targetBlockId());
					// The raw id goes along so that an id which resolved to air can be recorded
					// for this position.
					applyCoachCell(hm, payload.x(), payload.y(), payload.z(), payload.category(),
						payload.targetBlockId(), target, payload.bannerPatterns());
				} catch (Exception e) {
					HybridBuildGPTClient.LOGGER.error("Error adding coach cell: " + e.getMessage());
				}
			});
		});
		
		// Apply a batch of coach cells (whole-plan or one layer).
		ClientPlayNetworking.registerGlobalReceiver(CoachCellsPayload.ID, (payload, context) -> {
			context.client().execute(() -> {
				try {
					var hm = HybridBuildGPTClient.getInstance().getHologramManager();
					// A show-cached batch only flips to a held layer; it
					// carries no cells.
					if (payload.isShowCached()) {
						// Returns before any cell, removal or applied-count handling; a miss
						// leaves the current view unchanged.
						boolean hit = hm.showCachedLayer(payload.generation(), payload.layer());
						HologramPerf.addCachedFlip(hit);
						HybridBuildGPTClient.LOGGER.info("COACH_CELLS SHOW_CACHED layer "
							+ payload.generation() + "/" + payload.layer() + ": "
							+ (hit ? "cached flip, now holding " + hm.getHologramCount()
								: "MISS, layer not held; view left as is"));
						return;
					}
					// Layered batches open their layer; others are noted as
					// unlayered.
					if (payload.isLayered()) {
						hm.beginLayeredCells(payload.generation(), payload.layer());
					} else {
						hm.noteUnlayeredCells();
					}
					// A full reset replaces the held cells with this batch.
					if (payload.isFullReset()) hm.clearCoachCells();
					// Resolve each distinct palette id once, then apply the
					// cells by index.
					List<String> palette = payload.palette();
					// states[i] is the parsed form of palette[i]; 1,000 cells over 3 palette ids
					// cost 3 parses, not 1,000.
					BlockState[] states = new BlockState[palette.size()];
					for (int i = 0; i < states.length; i++) {
						String id = palette.get(i);
						// An empty palette id stands for air.
						states[i] = id.isEmpty() ? Blocks.AIR.defaultBlockState() : parseBlockState(id);
					}
					// stateIdx and bannerIdx both index the palette, and the banner entry is
					// passed as a raw string. An out-of-range index throws, and cells applied
					// before it stay applied.
					for (CoachCellsPayload.Cell c : payload.cells()) {
						applyCoachCell(hm, c.x(), c.y(), c.z(), c.category(),
							palette.get(c.stateIdx()), states[c.stateIdx()], palette.get(c.bannerIdx()));
					}
					// Drop the cells the server removed.
					int removed = 0;
					for (CoachCellsPayload.Removal r : payload.removals()) {
						// Counts only positions that actually held a cell, so removed can be lower
						// than removals().size().
						if (hm.removeCoachCell(new BlockPos(r.x(), r.y(), r.z()))) removed++;
					}
					// Record apply counts for the perf stats.
					HologramPerf.addApplied(payload.cells().size(), removed);
					HybridBuildGPTClient.LOGGER.info("COACH_CELLS " + CoachCellsPayload.modeName(payload.mode())
						+ (payload.format() == 1 ? " (format 1)" : "")
						+ (payload.isLayered()
							? " layer " + payload.generation() + "/" + payload.layer() : "") + ": " + payload.cells().size() + " cells, "
						+ payload.removals().size() + " removals, " + palette.size() + " distinct states, now holding "
						+ hm.getHologramCount());
				} catch (Exception e) {
					// A failure partway through leaves earlier cells in place and skips the
					// removals and the perf counts.
					HybridBuildGPTClient.LOGGER.error("Error adding coach cell batch: " + e.getMessage());
				}
			});
		});
		
		// Delta batches are received but not applied.
		ClientPlayNetworking.registerGlobalReceiver(CoachCellsDeltaPayload.ID, (payload, context) -> {
		});
		// Layer cache payloads are received but not applied.
		ClientPlayNetworking.registerGlobalReceiver(CoachCellsCachePayload.ID, (payload, context) -> {
		});
		// Coach chat mode on/off.
		ClientPlayNetworking.registerGlobalReceiver(CoachModePayload.ID, (payload, context) -> {
			context.client().execute(() -> ChatCoachState
				.setActive(payload.enabled()));
		});
		// Variant label for the HUD.
		ClientPlayNetworking.registerGlobalReceiver(VariantLabelPayload.ID, (payload, context) -> {
			context.client().execute(() -> VariantHudState
				.set(payload.label(), payload.index(), payload.total()));
		});
		// Material-share swatches for the HUD.
		ClientPlayNetworking.registerGlobalReceiver(VariantSwatchesPayload.ID, (payload, context) -> {
			context.client().execute(() -> VariantHudState
				.setSwatches(payload.colors(), payload.shares()));
		});
		
		// Server sets the selection box
		ClientPlayNetworking.registerGlobalReceiver(SelectionBoxPayload.ID, (payload, context) -> {
			context.client().execute(() -> HybridBuildGPTClient.getInstance().getHologramManager()
				.setSelectionBox(payload.minX(), payload.minY(), payload.minZ(),
					payload.maxX(), payload.maxY(), payload.maxZ()));
		});
		
		// Server clears the selection box
		ClientPlayNetworking.registerGlobalReceiver(ClearSelectionBoxPayload.ID, (payload, context) -> {
			context.client().execute(() -> HybridBuildGPTClient.getInstance().getHologramManager()
				.clearSelectionBox());
		});
		
		HybridBuildGPTClient.LOGGER.info("Packet handlers registered");
	}
	
	/**
	 * Apply one coach cell to holograms, whether it arrived in a single
	 * CoachCellPayload or as one entry of a CoachCellsPayload batch. DELETE
	 * cells have no target.
	 */
	private static void applyCoachCell(
		HologramManager hm,
		int x, int y, int z, byte category, String targetBlockId,
		BlockState parsedTarget, String bannerPatterns) {
		BlockPos pos = new BlockPos(x, y, z);
		CoachCell.Category cat =
			CoachCell.fromCode(category);
		// DELETE forces a null target whatever was parsed; the air check below tests DELETE first,
		// so the null is never dereferenced.
		BlockState target = cat == CoachCell.Category.DELETE
			? null : parsedTarget;
		hm.addCoachCell(pos, cat, target, bannerPatterns);
		// Record the id when the target resolved to air.
		if (cat != CoachCell.Category.DELETE && target.isAir()) {
			hm.recordFailedBlockId(pos, targetBlockId);
		} else {
			// DELETE cells and resolved targets both clear any failed id recorded at pos.
			hm.clearFailedBlockId(pos);
		}
	}
	
	/**
	 * Parse a serialized blockstate string into a real BlockState.
	 * Handles:
	 *   "minecraft:crafting_table"                 → no properties
	 *   "minecraft:oak_trapdoor"                   → default state
	 *   "minecraft:oak_trapdoor[open=true]"        → open trapdoor
	 *   "minecraft:oak_trapdoor[half=top,open=false]" → multiple props
	 * <p>
	 * Property values are case-sensitive; bad property names or values
	 * are silently ignored (kept as default).
	 */
	private static BlockState parseBlockState(String blockId) {
		String blockName = blockId;
		String propsString = null;
		
		// Only the first '[' counts. Without a closing ']' the name is still cut there and every
		// property is dropped, so "minecraft:oak_trapdoor[open=true" gives a default trapdoor.
		// Anything after ']' is ignored.
		int bracketStart = blockId.indexOf('[');
		if (bracketStart != -1) {
			blockName = blockId.substring(0, bracketStart);
			int bracketEnd = blockId.indexOf(']', bracketStart);
			if (bracketEnd != -1) {
				propsString = blockId.substring(bracketStart + 1, bracketEnd);
			}
		}
		
		// tryParse returns null instead of throwing; a name without a namespace defaults to
		// minecraft, so "stone" and "minecraft:stone" resolve alike.
		Identifier id = Identifier.tryParse(blockName);
		if (id == null) {
			// Malformed id (e.g. "::stone" or spaces) renders as air.
			HybridBuildGPTClient.LOGGER.warn(
				"Malformed block id '" + blockName + "' (from '" + blockId + "') → AIR (invisible)");
			return Blocks.AIR.defaultBlockState();
		}
		Block block = BuiltInRegistries.BLOCK.getValue(id);
		// Unknown ids resolve to AIR; warn unless the id really was
		// minecraft:air.
		if (block == Blocks.AIR && !"minecraft:air".equals(id.toString())) {
			// Comparing id.toString() means a bare "air" also counts as minecraft:air and is not
			// warned about.
			HybridBuildGPTClient.LOGGER.warn(
				"Unknown block id '" + blockName + "' (from '" + blockId + "') → rendered as AIR (invisible)");
		}
		
		BlockState state = block.defaultBlockState();
		
		if (propsString != null && !propsString.isEmpty()) {
			// A pair without '=' is skipped, and the limit of 2 keeps any further '=' in the
			// value. Later pairs for the same property override earlier ones.
			for (String pair : propsString.split(",")) {
				String[] kv = pair.split("=", 2);
				if (kv.length != 2) continue;
				String propName = kv[0].trim();
				String propValue = kv[1].trim();
				// Names are looked up on this block's own state definition, so a property that
				// only exists on other blocks is dropped.
				Property<?> prop = block.getStateDefinition().getProperty(propName);
				if (prop != null) {
					state = applyProperty(state, prop, propValue);
				}
			}
		}
		
		return state;
	}
	
	/**
	 * Raw types let a value parsed from a Property<?> be passed back to setValue, which a wildcard
	 * capture cannot express.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static BlockState applyProperty(BlockState state, Property prop, String value) {
		// A value the property does not allow, such as open=yes on a trapdoor, yields an empty
		// Optional and leaves the state unchanged.
		java.util.Optional<?> parsed = prop.getValue(value);
		if (parsed.isPresent()) {
			return state.setValue(prop, (Comparable) parsed.get());
		}
		return state;
	}
}
