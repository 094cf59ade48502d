// Stand-in for Blaze3D's Transparency (not the real game): whether a sprite has see-through pixels.
package com.mojang.blaze3d.platform;

public enum Transparency { NONE, TRANSPARENT, TRANSLUCENT }
