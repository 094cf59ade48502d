// Stand-in for Blaze3D's RenderPipeline (not the real game): a named shader pipeline.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
