// Stand-in for Fabric API's LevelRenderContext (not the real Fabric API): the frame being collected.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public record LevelRenderContext(SubmitNodeCollector submitNodeCollector, LevelRenderState levelState,
                                 PoseStack poseStack) {}
