// Stand-in for Minecraft 26.1, not the game's code: the decoration step the mod adds features to.
package net.minecraft.world.level.levelgen;

public final class GenerationStep {
    public enum Decoration {
        TOP_LAYER_MODIFICATION
    }

    private GenerationStep() {
    }
}
