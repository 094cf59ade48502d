// Stand-in for Minecraft's EntityRenderState (not the real game): entity render data, as types only.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public record ShadowPiece(float relX, float relY, float relZ, float radius) {}

    public static class LeashState {
    }
}
