// Stand-in for Minecraft's QuadParticleRenderState (not the real game): particles, as a type only.
package net.minecraft.client.renderer.state.level;

public class QuadParticleRenderState {
}
