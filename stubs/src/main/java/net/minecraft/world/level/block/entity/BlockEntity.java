// Stand-in for Minecraft 26.1, not the game's code: the data some blocks keep, such as a chest's items.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
