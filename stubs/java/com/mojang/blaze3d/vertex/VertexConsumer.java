// Stand-in for Blaze3D's VertexConsumer (not the real game): receives vertices and their attributes.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(float r, float g, float b, float a);

    VertexConsumer setNormal(float x, float y, float z);

    VertexConsumer setLineWidth(float width);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f v = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x(), v.y(), v.z());
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f n = pose.transformNormal(new Vector3f(x, y, z), new Vector3f());
        return setNormal(n.x(), n.y(), n.z());
    }

    /** One whole vertex: position, colour, texture, overlay, light and normal. */
    default void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
                           float nx, float ny, float nz) {
        // This stub drops u, v, overlay and light; Minecraft's version also sets texture
        // coordinates, overlay and light on the vertex.
        addVertex(x, y, z).setColor(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f, (color >>> 24) / 255f).setNormal(nx, ny, nz);
    }
}
