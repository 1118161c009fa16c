// Stand-in for Minecraft 26.1, not the game's code: a carpet, which needs a block below it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;

public class CarpetBlock extends Block {
    public CarpetBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected boolean canSurvive(BlockState state, WorldGenLevel level, BlockPos pos) {
        return !level.isEmptyBlock(pos.below());
    }
}
