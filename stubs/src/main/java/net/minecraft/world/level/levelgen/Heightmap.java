// Stand-in for Minecraft 26.1, not the game's code: the heightmap the mod reads.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types {
        /** Counts every block that is not air, during world generation. */
        WORLD_SURFACE_WG
    }

    private Heightmap() {
    }
}
