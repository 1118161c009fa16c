// Stand-in for Fabric API, not its code: keeps the placed features mods add to biomes until the host
// builds a biome.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifications {
    private record Addition(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
                            ResourceKey<PlacedFeature> feature) {}

    private static final List<Addition> ADDITIONS = new ArrayList<>();

    public static void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
                                  ResourceKey<PlacedFeature> placedFeature) {
        ADDITIONS.add(new Addition(selector, step, placedFeature));
    }

    /** The host's side: the placed features added to the biome at the step, in the order added. */
    public static List<ResourceKey<PlacedFeature>> featuresFor(BiomeSelectionContext biome,
                                                               GenerationStep.Decoration step) {
        return ADDITIONS.stream()
                .filter(addition -> addition.step == step && addition.selector.test(biome))
                .map(Addition::feature)
                .toList();
    }

    private BiomeModifications() {
    }
}
