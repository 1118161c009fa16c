// Stand-in for Minecraft 26.1, not the game's code: a vine, attached to one or more faces.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VineBlock extends Block {
    private static final Map<Direction, Property<Boolean>> PROPERTY_BY_DIRECTION = new EnumMap<>(Direction.class);

    static {
        for (Direction direction : Direction.values()) {
            if (direction != Direction.DOWN) {
                PROPERTY_BY_DIRECTION.put(direction, new Property<>(direction.name().toLowerCase(Locale.ROOT)));
            }
        }
    }

    public VineBlock(Properties properties) {
        super(properties);
        Map<Property<?>, Comparable<?>> faces = new HashMap<>();
        PROPERTY_BY_DIRECTION.values().forEach(face -> faces.put(face, false));
        registerDefaultState(new BlockState(this, Map.copyOf(faces)));
    }

    public static Property<Boolean> getPropertyForFace(Direction face) {
        return PROPERTY_BY_DIRECTION.get(face);
    }

    /** Needs at least one face, and a full solid block against every face it is attached to. */
    @Override
    protected boolean canSurvive(BlockState state, WorldGenLevel level, BlockPos pos) {
        boolean attached = false;
        for (Map.Entry<Direction, Property<Boolean>> face : PROPERTY_BY_DIRECTION.entrySet()) {
            if (state.getValue(face.getValue())) {
                // Here one unbacked face fails the whole vine, and backing means isSolidRender;
                // the game instead drops unsupported faces, keeps a side face held by a matching
                // vine above, and tests for a full collision face.
                if (!level.getBlockState(pos.relative(face.getKey())).isSolidRender()) {
                    return false;
                }
                attached = true;
            }
        }
        return attached;
    }
}
