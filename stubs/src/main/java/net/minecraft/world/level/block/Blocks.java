// Stand-in for Minecraft 26.1, not the game's code: the vanilla blocks the mod and the host use, each
// registered under "minecraft:<name>" and, but for air and water, with its item.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.BlockBehaviour.Properties.of;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    /**
     * Air and water get no item here, so asItem() gives null for them; in the game, air has its
     * own air item and a block without an item gives that air item from asItem().
     */
    public static final Block AIR = registerBlock("air", Block::new, of().air());
    public static final Block WATER = registerBlock("water", Block::new, of().replaceable().noOcclusion().noLootTable());
    public static final Block STONE = register("stone", Block::new, of());
    public static final Block GRANITE = register("granite", Block::new, of());
    public static final Block DIORITE = register("diorite", Block::new, of());
    public static final Block ANDESITE = register("andesite", Block::new, of());
    public static final Block TUFF = register("tuff", Block::new, of());
    public static final Block CALCITE = register("calcite", Block::new, of());
    public static final Block COAL_ORE = register("coal_ore", Block::new, of());
    public static final Block COPPER_ORE = register("copper_ore", Block::new, of());
    public static final Block IRON_ORE = register("iron_ore", Block::new, of());
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, of());
    public static final Block DIRT = register("dirt", Block::new, of());
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new, of());
    public static final Block PODZOL = register("podzol", Block::new, of());
    public static final Block MYCELIUM = register("mycelium", Block::new, of());
    public static final Block ROOTED_DIRT = register("rooted_dirt", Block::new, of());
    public static final Block MUD = register("mud", Block::new, of());
    public static final Block SAND = register("sand", Block::new, of());
    public static final Block RED_SAND = register("red_sand", Block::new, of());
    public static final Block GRAVEL = register("gravel", Block::new, of());
    public static final Block MOSS_BLOCK = register("moss_block", Block::new, of());
    public static final Block STONE_SLAB = register("stone_slab", SlabBlock::new, of());
    public static final Block ANDESITE_SLAB = register("andesite_slab", SlabBlock::new, of());
    public static final Block STONE_STAIRS =
            register("stone_stairs", properties -> new StairBlock(STONE.defaultBlockState(), properties), of());
    /**
     * These plants and the snow layer are plain blocks here, so canSurvive passes anywhere; in the
     * game they need suitable ground below them.
     */
    public static final Block SHORT_GRASS = register("short_grass", Block::new, of().replaceable().noOcclusion());
    public static final Block TALL_GRASS = register("tall_grass", Block::new, of().replaceable().noOcclusion());
    public static final Block FERN = register("fern", Block::new, of().replaceable().noOcclusion());
    public static final Block LARGE_FERN = register("large_fern", Block::new, of().replaceable().noOcclusion());
    public static final Block SNOW = register("snow", Block::new, of().replaceable().noOcclusion());
    public static final Block VINE = register("vine", VineBlock::new, of().replaceable().noOcclusion());
    public static final Block MOSS_CARPET = register("moss_carpet", CarpetBlock::new, of().noOcclusion());

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        Block block = registerBlock(name, factory, properties);
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.ITEM, itemKey, new BlockItem(block, new Item.Properties().setId(itemKey)));
        return block;
    }

    private static Block registerBlock(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }

    private Blocks() {
    }
}
