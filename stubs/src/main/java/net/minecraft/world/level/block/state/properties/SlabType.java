// Stand-in for Minecraft 26.1, not the game's code: the part of the block a slab fills.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE
}
