// Stand-in for Minecraft 26.1, not the game's code: a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return properties().isAir;
    }

    public boolean canBeReplaced() {
        return properties().replaceable;
    }

    public boolean isSolidRender() {
        return block.isSolidRender(this);
    }

    public boolean canSurvive(WorldGenLevel level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    private BlockBehaviour.Properties properties() {
        return ((BlockBehaviour) block).properties;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        // A property the block lacks gives null here; the game's getValue throws
        // IllegalArgumentException instead.
        return (T) values.get(property);
    }

    /** A state with the one value changed; the block must have the property. */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, Map.copyOf(changed));
    }
}
