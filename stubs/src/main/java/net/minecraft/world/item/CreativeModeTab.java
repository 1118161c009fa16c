// Stand-in for Minecraft 26.1, not the game's code: only names the creative tab type.
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() {
    }
}
