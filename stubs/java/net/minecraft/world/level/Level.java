// Stand-in for Minecraft's Level (not the real game): a block map with the reads and writes the mod uses.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.main.Transcript;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;

public abstract class Level implements LevelReader, ScheduledTickAccess {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RegistryAccess registryAccess;
    private final RandomSource random = RandomSource.create(0);
    private final Holder<Biome> biome = new Holder<>(new Biome());
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    protected Level(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Sets the block and reports the change through {@link #sendBlockUpdated}. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(key);
        else blocks.put(key, state);
        sendBlockUpdated(key, old, state, flags);
        return true;
    }

    public abstract void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags);

    public abstract boolean isClientSide();

    public RandomSource getRandom() { return random; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }
    public LevelLightEngine getLightEngine() { return lightEngine; }

    /**
     * Fixed to the overworld's default range; the game takes both from the dimension type.
     */
    public int getMinY() { return -64; }
    public int getHeight() { return 384; }

    /** One above the highest non-air block of the column, or the bottom of the world. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and any stored block counts, where the game's types skip
        // some blocks, such as ones that don't block motion.
        int top = getMinY();
        for (BlockPos p : blocks.keySet()) {
            if (p.getX() == x && p.getZ() == z) top = Math.max(top, p.getY() + 1);
        }
        return top;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Transcript.add("[sound] " + sound);
    }
}
