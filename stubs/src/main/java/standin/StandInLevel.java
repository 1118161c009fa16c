// Stand-in for the game's world during generation, no part of the mod: one biome over rolling
// terrain made from a seed, with every block set since kept by position. It holds no block entities.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public final class StandInLevel implements WorldGenLevel {
    private final Holder<Biome> biome;
    private final long seed;
    private final Block surface;
    private final double phaseX;
    private final double phaseZ;
    private final Map<BlockPos, BlockState> placed = new HashMap<>();
    private final Map<BlockPos, BlockState> before = new HashMap<>();
    private int topPlacedY = Integer.MIN_VALUE;

    /** Terrain: the surface block over three dirt over stone, with short grass on some grass blocks. */
    public StandInLevel(ResourceKey<Biome> biome, long seed, Block surface) {
        this.biome = new Holder<>(biome);
        this.seed = seed;
        this.surface = surface;
        Random random = new Random(seed);
        phaseX = random.nextDouble() * 2 * Math.PI;
        phaseZ = random.nextDouble() * 2 * Math.PI;
    }

    /** The surface block's y. A step in x or z moves one sine by under a third, so neighbours differ by at most one. */
    public int groundY(int x, int z) {
        return 64 + (int) Math.round(2 * Math.sin(x / 7.0 + phaseX) + 2 * Math.sin(z / 9.0 + phaseZ));
    }

    private Block terrain(int x, int y, int z) {
        int ground = groundY(x, z);
        if (y == ground + 1 && surface == Blocks.GRASS_BLOCK
                && new Random(seed ^ x * 341873128712L ^ z * 132897987541L).nextInt(4) == 0) {
            return Blocks.SHORT_GRASS;
        }
        return y > ground ? Blocks.AIR : y == ground ? surface : y >= ground - 3 ? Blocks.DIRT : Blocks.STONE;
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        int y = Math.max(groundY(x, z) + 1, topPlacedY);
        while (getBlockState(new BlockPos(x, y, z)).isAir()) {
            y--;
        }
        return y + 1;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = placed.get(pos);
        return state != null ? state : terrain(pos.getX(), pos.getY(), pos.getZ()).defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).is(Blocks.WATER) ? FluidState.WATER : FluidState.EMPTY;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        before.putIfAbsent(pos, getBlockState(pos));
        placed.put(pos, state);
        topPlacedY = Math.max(topPlacedY, pos.getY());
        return true;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    /** Each block set since the last call that now differs from what was there, with its new state. */
    public Map<BlockPos, BlockState> takeChanges() {
        Map<BlockPos, BlockState> changes = new HashMap<>();
        before.forEach((pos, old) -> {
            BlockState now = getBlockState(pos);
            if (!old.equals(now)) {
                changes.put(pos, now);
            }
        });
        before.clear();
        return changes;
    }
}
