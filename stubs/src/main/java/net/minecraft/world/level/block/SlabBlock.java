// Stand-in for Minecraft 26.1, not the game's code: a half block; only a double slab is a full cube.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;

public class SlabBlock extends Block {
    public static final Property<SlabType> TYPE = new Property<>("type");

    public SlabBlock(Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, Map.of(TYPE, SlabType.BOTTOM)));
    }

    @Override
    protected boolean isSolidRender(BlockState state) {
        return state.getValue(TYPE) == SlabType.DOUBLE;
    }
}
