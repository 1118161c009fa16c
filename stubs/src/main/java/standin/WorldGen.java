// Stand-in for the game's world generation, no part of the mod: runs the placed features a biome
// received at TOP_LAYER_MODIFICATION over an area of chunks, as the mod's data files describe them.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class WorldGen {
    /** A feature that placed itself: the position it was given and each block it changed. */
    public record Placement(BlockPos origin, Map<BlockPos, BlockState> changes) {}

    /** The data of each placed feature the biome received at TOP_LAYER_MODIFICATION, by id. */
    public static Map<Identifier, JsonObject> placedFeatures(Host.Mod mod, ResourceKey<Biome> biome) throws IOException {
        Map<Identifier, JsonObject> features = new LinkedHashMap<>();
        for (ResourceKey<PlacedFeature> key : BiomeModifications.featuresFor(() -> biome,
                GenerationStep.Decoration.TOP_LAYER_MODIFICATION)) {
            features.put(key.location(), mod.json(dataPath("placed_feature", key.location())));
        }
        return features;
    }

    /** Runs each placed feature in each of chunks by chunks from (0, 0), with a random seeded per chunk and feature. */
    public static List<Placement> generate(Host.Mod mod, StandInLevel level, long seed, int chunks) throws IOException {
        List<JsonObject> placedFeatures = List.copyOf(placedFeatures(mod, level.getBiome(new BlockPos(0, 0, 0)).key()).values());
        List<JsonElement> configs = new ArrayList<>();
        List<Feature<?>> features = new ArrayList<>();
        for (JsonObject placed : placedFeatures) {
            JsonObject configured = mod.json(dataPath("configured_feature", Identifier.parse(placed.get("feature").getAsString())));
            Feature<?> feature = BuiltInRegistries.FEATURE.getValue(Identifier.parse(configured.get("type").getAsString()));
            if (feature == null) {
                throw new IllegalArgumentException("Unknown feature type " + configured.get("type"));
            }
            configs.add(configured.get("config"));
            features.add(feature);
        }
        List<Placement> placements = new ArrayList<>();
        for (int chunkX = 0; chunkX < chunks; chunkX++) {
            for (int chunkZ = 0; chunkZ < chunks; chunkZ++) {
                for (int index = 0; index < placedFeatures.size(); index++) {
                    RandomSource random = RandomSource.create(seed + chunkX * 341873128712L + chunkZ * 132897987541L + index);
                    List<BlockPos> positions = List.of(new BlockPos(chunkX * 16, 0, chunkZ * 16));
                    for (JsonElement step : placedFeatures.get(index).getAsJsonArray("placement")) {
                        positions = applyStep(step.getAsJsonObject(), positions, level, random);
                    }
                    for (BlockPos pos : positions) {
                        boolean placedHere = place(features.get(index), configs.get(index), level, random, pos);
                        Map<BlockPos, BlockState> changes = level.takeChanges();
                        if (placedHere) {
                            placements.add(new Placement(pos, changes));
                        }
                    }
                }
            }
        }
        return placements;
    }

    private static String dataPath(String kind, Identifier id) {
        return "data/" + id.namespace() + "/worldgen/" + kind + "/" + id.path() + ".json";
    }

    private static <FC extends FeatureConfiguration> boolean place(Feature<FC> feature, JsonElement config,
                                                                   WorldGenLevel level, RandomSource random, BlockPos origin) {
        return feature.place(new FeaturePlaceContext<>(level, random, origin, feature.codec().decode(config)));
    }

    private static List<BlockPos> applyStep(JsonObject step, List<BlockPos> positions, WorldGenLevel level,
                                            RandomSource random) {
        String type = step.get("type").getAsString();
        return switch (type) {
            case "minecraft:rarity_filter" -> positions.stream()
                    .filter(pos -> random.nextFloat() < 1.0F / step.get("chance").getAsInt()).toList();
            case "minecraft:in_square" -> positions.stream()
                    .map(pos -> pos.offset(random.nextInt(16), 0, random.nextInt(16))).toList();
            case "minecraft:heightmap" -> positions.stream()
                    .map(pos -> new BlockPos(pos.getX(), level.getHeight(Heightmap.Types.valueOf(
                            step.get("heightmap").getAsString()), pos.getX(), pos.getZ()), pos.getZ())).toList();
            // The world has one biome, and it received this placed feature.
            case "minecraft:biome" -> positions;
            default -> throw new IllegalArgumentException("Unknown placement step " + type);
        };
    }

    private WorldGen() {
    }
}
