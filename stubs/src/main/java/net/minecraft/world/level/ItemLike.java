// Stand-in for Minecraft 26.1, not the game's code: anything that stands for an item.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** The item, or null when there is none (a block made without one). */
    Item asItem();
}
