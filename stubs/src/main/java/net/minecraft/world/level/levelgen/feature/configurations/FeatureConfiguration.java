// Stand-in for Minecraft 26.1, not the game's code: a feature's settings.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
