package com.bratevik.naturalboulders.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratevik.naturalboulders.NaturalBoulders;
import com.bratevik.naturalboulders.block.ModBlocks;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.StandInLevel;
import standin.WorldGen;

/** World generation through the mod as the host loads it. */
class WorldGenIT {
    private static Host.Mod mod;

    @BeforeAll
    static void load() throws Exception {
        mod = Host.load(Path.of(System.getProperty("mod.jar")));
    }

    @Test
    void eachGroupsBiomesGetTheGroupsPlacedFeatureAtItsChance() throws Exception {
        // Gives the expected rarity chance for each group name; the same names key the biome lists
        // below and form the placed feature ids.
        Map<String, Integer> chances = Map.of("forest_taiga", BoulderConstants.FOREST_TAIGA_CHANCE,
                "plains_meadow", BoulderConstants.PLAINS_MEADOW_CHANCE, "beach", BoulderConstants.BEACH_CHANCE,
                "jungle_swamp", BoulderConstants.JUNGLE_SWAMP_CHANCE,
                "savanna_windswept", BoulderConstants.SAVANNA_WINDSWEPT_CHANCE,
                "wooded_badlands", BoulderConstants.WOODED_BADLANDS_CHANCE);
        Map<String, List<ResourceKey<Biome>>> groups = Map.of(
                "forest_taiga", List.of(Biomes.FOREST, Biomes.FLOWER_FOREST, Biomes.BIRCH_FOREST,
                        Biomes.OLD_GROWTH_BIRCH_FOREST, Biomes.DARK_FOREST, Biomes.TAIGA, Biomes.OLD_GROWTH_PINE_TAIGA,
                        Biomes.OLD_GROWTH_SPRUCE_TAIGA, Biomes.CHERRY_GROVE),
                "plains_meadow", List.of(Biomes.PLAINS, Biomes.SUNFLOWER_PLAINS, Biomes.MEADOW),
                "beach", List.of(Biomes.BEACH, Biomes.STONY_SHORE),
                "jungle_swamp", List.of(Biomes.JUNGLE, Biomes.SPARSE_JUNGLE, Biomes.BAMBOO_JUNGLE, Biomes.SWAMP,
                        Biomes.MANGROVE_SWAMP),
                "savanna_windswept", List.of(Biomes.SAVANNA, Biomes.SAVANNA_PLATEAU, Biomes.WINDSWEPT_SAVANNA,
                        Biomes.WINDSWEPT_HILLS, Biomes.WINDSWEPT_FOREST, Biomes.WINDSWEPT_GRAVELLY_HILLS),
                "wooded_badlands", List.of(Biomes.WOODED_BADLANDS));
        for (Map.Entry<String, List<ResourceKey<Biome>>> group : groups.entrySet()) {
            for (ResourceKey<Biome> biome : group.getValue()) {
                Map<Identifier, JsonObject> placed = WorldGen.placedFeatures(mod, biome);
                // Each biome in a group gets exactly one feature, NaturalBoulders.id(group); for
                // example, cherry_grove gets the forest_taiga feature. The biome's name labels a
                // failure.
                assertEquals(Set.of(NaturalBoulders.id(group.getKey())), placed.keySet(), biome.toString());
                // The rarity filter must be the first placement modifier; any other modifier in
                // first place fails the type check below.
                JsonObject rarity = placed.values().iterator().next().getAsJsonArray("placement").get(0).getAsJsonObject();
                assertEquals("minecraft:rarity_filter", rarity.get("type").getAsString());
                assertEquals(chances.get(group.getKey()), rarity.get("chance").getAsInt(), group.getKey());
            }
        }
        // A biome in no group, built straight from its key, gets no feature at all.
        assertEquals(Map.of(), WorldGen.placedFeatures(mod,
                ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("desert"))));
    }

    @Test
    void bouldersPlacedOnRollingGroundPassValidation() throws Exception {
        StandInLevel level = new StandInLevel(Biomes.FOREST, 42, Blocks.GRASS_BLOCK);
        // The list is checked for being non-empty first, or the loop below would pass with nothing
        // to check.
        List<WorldGen.Placement> boulders = WorldGen.generate(mod, level, 42, 8);
        assertFalse(boulders.isEmpty());
        for (WorldGen.Placement boulder : boulders) {
            // Copied so that the removal below edits only this map, not the placement's.
            Map<BlockPos, BlockState> rock = new HashMap<>(boulder.changes());
            // Moss carpet and vines are taken out so the validator judges the rock alone.
            rock.values().removeIf(state -> state.is(Blocks.MOSS_CARPET) || state.is(Blocks.VINE));
            BoulderFeature.BoulderValidationResult result = BoulderFeature.validateBoulder(level, rock);
            assertTrue(result.valid(), result::toString);
            // Being valid is not enough: the rock must also have at least MIN_PARTS core blocks.
            assertTrue(result.totalCoreBlocks() >= BoulderConstants.MIN_PARTS, result::toString);
        }
    }

    @Test
    void validateBoulderReportsForeignBlocksAndBrokenRules() {
        StandInLevel level = new StandInLevel(Biomes.FOREST, 1, Blocks.GRASS_BLOCK);
        Block s = Blocks.STONE;
        // Stone, stone, stone and dirt sit at x 0 to 3; dirt is the one foreign block, reported
        // with its id and its position (3, 200, 0).
        BoulderFeature.BoulderValidationResult foreign = BoulderFeature.validateBoulder(level,
                rock(level, 200, s, s, s, Blocks.DIRT));
        assertFalse(foreign.valid());
        assertEquals(List.of("minecraft:dirt"), foreign.invalidBlockIds());
        assertEquals(List.of(new BlockPos(3, 200, 0)), foreign.invalidPositions());

        Block coal = Blocks.COAL_ORE;
        Block andesite = Blocks.ANDESITE;
        // Six stone, three coal ore, two andesite and one natural stone slab make a valid rock, so
        // three ore and two andesite are allowed.
        assertTrue(BoulderFeature.validateBoulder(level, rock(level, 202, s, s, s, s, s, s, coal, coal, coal,
                andesite, andesite, ModBlocks.NATURAL_STONE_SLAB)).valid());
        // Four ore, one more than the valid case, is refused.
        assertFalse(BoulderFeature.validateBoulder(level, rock(level, 204, s, s, s, s, s, s, coal, coal, coal, coal))
                .valid(), "four ore");
        // Five andesite beside six stone is refused.
        assertFalse(BoulderFeature.validateBoulder(level, rock(level, 206, s, s, s, s, s, s,
                andesite, andesite, andesite, andesite, andesite)).valid(), "five andesite");
        // Two stone against one andesite and one mossy stone is refused: the stone must outnumber
        // the other blocks, and a tie does not.
        assertFalse(BoulderFeature.validateBoulder(level, rock(level, 208, s, s, andesite, ModBlocks.MOSSY_STONE))
                .valid(), "stone not outnumbering the rest");
    }

    @Test
    void refusedGroundChangesNothingSavannaHasNoMossAndNoSlabIsCovered() throws Exception {
        // Grass ground must take at least one boulder, or the two zero counts below would prove
        // nothing.
        assertTrue(placedInRow(Blocks.GRASS_BLOCK, false) > 0);
        // Tuff ground and water over grass must each refuse every try along the row.
        assertEquals(0, placedInRow(Blocks.TUFF, false));
        assertEquals(0, placedInRow(Blocks.GRASS_BLOCK, true));

        List<WorldGen.Placement> savanna = WorldGen.generate(mod, new StandInLevel(Biomes.SAVANNA, 7, Blocks.GRASS_BLOCK), 7, 12);
        // At least five savanna boulders are required, so the moss check runs over real
        // placements.
        assertTrue(savanna.size() >= 5);
        for (WorldGen.Placement boulder : savanna) {
            assertTrue(boulder.changes().values().stream().noneMatch(state -> state.is(ModBlocks.MOSSY_STONE)
                    || state.is(ModBlocks.NATURAL_MOSSY_STONE_SLAB) || state.is(Blocks.MOSS_CARPET)), boulder::toString);
        }

        for (ResourceKey<Biome> biome : List.of(Biomes.JUNGLE, Biomes.FOREST)) {
            StandInLevel level = new StandInLevel(biome, 11, Blocks.GRASS_BLOCK);
            for (WorldGen.Placement boulder : WorldGen.generate(mod, level, 11, 12)) {
                boulder.changes().forEach((pos, state) -> {
                    if (state.getBlock() instanceof SlabBlock) {
                        // The block above is read from the level after generate has returned, not
                        // as each boulder was placed, so a slab covered by a later boulder also
                        // fails.
                        assertTrue(level.isEmptyBlock(pos.above()), () -> "slab covered at " + pos);
                    }
                });
            }
        }
    }

    /** Tries a boulder every ten blocks along x; a refused one must leave the world as it was. */
    private static int placedInRow(Block surface, boolean flooded) {
        StandInLevel level = new StandInLevel(Biomes.FOREST, 5, surface);
        int placed = 0;
        // Thirty tries, at x = 0, 10, ..., 290, all on the row z = 0.
        for (int x = 0; x < 300; x += 10) {
            if (flooded) {
                // The water goes one block above the column's ground.
                level.setBlock(new BlockPos(x, level.groundY(x, 0) + 1, 0), Blocks.WATER.defaultBlockState(), 2);
                // Taken before placing, so the changes read after the try are the feature's own; a
                // refused try must then show none.
                level.takeChanges();
            }
            // Seeded from x, so each column's try repeats from run to run.
            boolean placedHere = ModWorldGeneration.BOULDER.place(new FeaturePlaceContext<>(level,
                    RandomSource.create(x), new BlockPos(x, 0, 0), NoneFeatureConfiguration.INSTANCE));
            // Taken after every try, so each map holds only that try's writes.
            Map<BlockPos, BlockState> changes = level.takeChanges();
            if (placedHere) {
                placed++;
            } else {
                // A refused try must leave the level untouched.
                assertEquals(Map.of(), changes);
            }
        }
        return placed;
    }

    /**
     * Writes the blocks into the level along x from 0, at height y and z 0, and returns the same
     * states in x order. Each case uses its own y so that the rows do not mix.
     */
    private static Map<BlockPos, BlockState> rock(StandInLevel level, int y, Block... blocks) {
        Map<BlockPos, BlockState> rock = new LinkedHashMap<>();
        for (int x = 0; x < blocks.length; x++) {
            BlockPos pos = new BlockPos(x, y, 0);
            level.setBlock(pos, blocks[x].defaultBlockState(), 2);
            rock.put(pos, blocks[x].defaultBlockState());
        }
        return rock;
    }
}
