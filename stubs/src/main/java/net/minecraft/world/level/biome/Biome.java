// Stand-in for Minecraft 26.1, not the game's code: only names the biome type.
package net.minecraft.world.level.biome;

public final class Biome {
    private Biome() {
    }
}
