package com.bratevik.naturalboulders;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Loads the built jar as the host does: the mod starts, registers its blocks and fills the tab. */
class ModLoadIT {
    @Test
    void loadsRegistersBlocksAndFillsTheBuildingBlocksTab() throws Exception {
        // The build must set the mod.jar system property; if it is unset, Path.of gets null and
        // throws before anything loads.
        Host.Mod mod = Host.load(Path.of(System.getProperty("mod.jar")));
        assertEquals(NaturalBoulders.MOD_ID, mod.id());

        // Each of the mod's blocks: whether it has an item under its own id, and whether it drops.
        Map<String, String> blocks = new TreeMap<>();
        for (Identifier id : BuiltInRegistries.BLOCK.keySet()) {
            if (!id.namespace().equals("minecraft")) {
                Block block = BuiltInRegistries.BLOCK.getValue(id);
                Item item = block.asItem();
                // For example, mossy_stone, whose item is registered under its own id and which
                // has a loot table, becomes "item, loot"; an item registered under another id
                // would show that id after "item ".
                blocks.put(id.toString(), (item == null ? "no item" : id.equals(BuiltInRegistries.ITEM.getKey(item))
                        ? "item" : "item " + item) + (block.getLootTable().isEmpty() ? ", no loot" : ", loot"));
            }
        }
        assertEquals(Map.of(
                "natural-boulders:natural_stone_slab", "no item, no loot",
                "natural-boulders:natural_andesite_slab", "no item, no loot",
                "natural_boulders:mossy_stone", "item, loot",
                "natural_boulders:mossy_stone_slab", "item, loot",
                "natural_boulders:mossy_stone_stairs", "item, loot",
                "natural_boulders:natural_mossy_stone_slab", "no item, no loot"), blocks);
        // Three items match the three "item" blocks above, so no mod item exists without its
        // block.
        assertEquals(3, BuiltInRegistries.ITEM.keySet().stream().filter(id -> !id.namespace().equals("minecraft")).count());

        // The mod's three items must sit straight after minecraft:stone, ahead of the game's
        // stairs and slab.
        assertEquals(List.of("minecraft:stone", "natural_boulders:mossy_stone", "natural_boulders:mossy_stone_slab",
                        "natural_boulders:mossy_stone_stairs", "minecraft:stone_stairs", "minecraft:stone_slab",
                        "minecraft:granite", "minecraft:diorite", "minecraft:andesite", "minecraft:andesite_slab"),
                Host.buildingBlocks().stream().map(Item::toString).toList());
    }
}
