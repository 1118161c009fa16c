/*
 * Registers the boulder feature type and attaches placed features to six groups of biome keys.
 * BOULDER is a static field, so the feature is registered when the class initializes. That happens
 * when NaturalBoulders.onInitialize calls initialize(), before initialize() adds any group. Each
 * group's placed feature is named natural-boulders:<group> and runs in the top-layer-modification
 * decoration step.
 */
package com.bratevik.naturalboulders.world;

import com.bratevik.naturalboulders.NaturalBoulders;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Registers the boulder feature and adds its placed features to biome groups.
 */
public final class ModWorldGeneration {
    /**
     * The registry returns the instance it registered, so BOULDER is the live feature under
     * natural-boulders:boulder.
     */
    public static final Feature<NoneFeatureConfiguration> BOULDER =
            Registry.register(
                    BuiltInRegistries.FEATURE,
                    NaturalBoulders.id("boulder"),
                    new BoulderFeature()
            );

    /**
     * Makes one call per group; each predicate matches biomes whose key is in its list. Across the
     * six lists, no biome key appears twice.
     */
    public static void initialize() {
        add("forest_taiga", BiomeSelectors.includeByKey(
                Biomes.FOREST,
                Biomes.FLOWER_FOREST,
                Biomes.BIRCH_FOREST,
                Biomes.OLD_GROWTH_BIRCH_FOREST,
                Biomes.DARK_FOREST,
                Biomes.TAIGA,
                Biomes.OLD_GROWTH_PINE_TAIGA,
                Biomes.OLD_GROWTH_SPRUCE_TAIGA,
                Biomes.CHERRY_GROVE
        ));

        add("plains_meadow", BiomeSelectors.includeByKey(
                Biomes.PLAINS,
                Biomes.SUNFLOWER_PLAINS,
                Biomes.MEADOW
        ));

        add("beach", BiomeSelectors.includeByKey(
                Biomes.BEACH,
                Biomes.STONY_SHORE
        ));

        add("jungle_swamp", BiomeSelectors.includeByKey(
                Biomes.JUNGLE,
                Biomes.SPARSE_JUNGLE,
                Biomes.BAMBOO_JUNGLE,
                Biomes.SWAMP,
                Biomes.MANGROVE_SWAMP
        ));

        add("savanna_windswept", BiomeSelectors.includeByKey(
                Biomes.SAVANNA,
                Biomes.SAVANNA_PLATEAU,
                Biomes.WINDSWEPT_SAVANNA,
                Biomes.WINDSWEPT_HILLS,
                Biomes.WINDSWEPT_FOREST,
                Biomes.WINDSWEPT_GRAVELLY_HILLS
        ));

        add("wooded_badlands", BiomeSelectors.includeByKey(Biomes.WOODED_BADLANDS));
    }

    /**
     * Builds only a key, not a PlacedFeature; the placed feature it names is looked up by key in
     * the placed-feature registry. For example, "beach" becomes natural-boulders:beach.
     */
    private static void add(String featureName, Predicate<BiomeSelectionContext> predicate) {
        ResourceKey<PlacedFeature> placed = ResourceKey.create(
                Registries.PLACED_FEATURE,
                NaturalBoulders.id(featureName)
        );

        BiomeModifications.addFeature(
                predicate,
                GenerationStep.Decoration.TOP_LAYER_MODIFICATION,
                placed
        );
    }

    private ModWorldGeneration() {
    }
}
