// Stand-in for Minecraft 26.1, not the game's code: only names the placed feature type; the host
// reads placed features from data files.
package net.minecraft.world.level.levelgen.placement;

public final class PlacedFeature {
    private PlacedFeature() {
    }
}
