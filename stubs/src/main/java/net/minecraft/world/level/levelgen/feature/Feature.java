// Stand-in for Minecraft 26.1, not the game's code: a world-generation feature and its settings' codec.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> codec;

    public Feature(Codec<FC> codec) {
        this.codec = codec;
    }

    /** Decodes the "config" of a configured feature's data. */
    public Codec<FC> codec() {
        return codec;
    }

    /** True when the feature placed itself. */
    public abstract boolean place(FeaturePlaceContext<FC> context);
}
