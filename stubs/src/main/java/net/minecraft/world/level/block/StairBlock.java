// Stand-in for Minecraft 26.1, not the game's code: stairs, never a full cube.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class StairBlock extends Block {
    public StairBlock(BlockState baseState, Properties properties) {
        super(properties);
    }

    @Override
    protected boolean isSolidRender(BlockState state) {
        return false;
    }
}
