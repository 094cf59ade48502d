// Stand-in for Minecraft's CommandBuildContext (not the real game): the registries commands may read.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public record CommandBuildContext(RegistryAccess registryAccess) {}
