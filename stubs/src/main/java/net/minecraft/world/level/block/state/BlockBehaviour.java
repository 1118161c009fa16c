// Stand-in for Minecraft 26.1, not the game's code: a block's behaviour, set by its properties.
package net.minecraft.world.level.block.state;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class BlockBehaviour {
    final Properties properties;

    protected BlockBehaviour(Properties properties) {
        Objects.requireNonNull(properties.id, "Block id not set");
        this.properties = properties;
    }

    protected boolean canSurvive(BlockState state, WorldGenLevel level, BlockPos pos) {
        return true;
    }

    /** A full, opaque cube that a vine can hang on. */
    protected boolean isSolidRender(BlockState state) {
        return properties.canOcclude;
    }

    /** "<namespace>:blocks/<path>" from the block's id, or empty for a block made with noLootTable(). */
    public Optional<ResourceKey<LootTable>> getLootTable() {
        Identifier id = properties.id.location();
        return properties.hasLootTable
                ? Optional.of(ResourceKey.create(Registries.LOOT_TABLE,
                        Identifier.fromNamespaceAndPath(id.namespace(), "blocks/" + id.path())))
                : Optional.empty();
    }

    @Override
    public String toString() {
        return "Block{" + properties.id.location() + "}";
    }

    public static class Properties {
        ResourceKey<Block> id;
        boolean hasLootTable = true;
        boolean canOcclude = true;
        boolean replaceable;
        boolean isAir;

        public static Properties of() {
            return new Properties();
        }

        /** Copies every behaviour of the base block; the copy still needs its own id. */
        public static Properties ofFullCopy(BlockBehaviour base) {
            Properties copy = new Properties();
            copy.hasLootTable = base.properties.hasLootTable;
            copy.canOcclude = base.properties.canOcclude;
            copy.replaceable = base.properties.replaceable;
            copy.isAir = base.properties.isAir;
            return copy;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties noLootTable() {
            hasLootTable = false;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties air() {
            isAir = true;
            // In the game air() only marks the block as air; here it also makes the block
            // replaceable and non-occluding, and gives it no loot table.
            return replaceable().noOcclusion().noLootTable();
        }
    }
}
