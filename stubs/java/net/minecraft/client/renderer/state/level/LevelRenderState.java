// Stand-in for Minecraft's LevelRenderState (not the real game): the frame's extracted level state.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
