// Stand-in for Minecraft 26.1, not the game's code: only names the loot table registry's type.
package net.minecraft.world.level.storage.loot;

public final class LootTable {
    private LootTable() {
    }
}
