/*
 * Creates six blocks as static fields, so all are registered in declaration order the first time
 * the class initializes, which calling initialize() forces. Every block copies the full properties
 * of a vanilla block. Only the three mossy building blocks get items and a creative-tab entry; the
 * three technical slabs get neither and drop no loot.
 */
package com.bratevik.naturalboulders.block;

import com.bratevik.naturalboulders.NaturalBoulders;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Block registrations for mossy stone blocks and the technical boulder slabs.
 */
public final class ModBlocks {
    // The mossy blocks use the underscore namespace, unlike NaturalBoulders.id().
    private static final Identifier MOSSY_STONE_ID =
            Identifier.fromNamespaceAndPath("natural_boulders", "mossy_stone");

    /**
     * Technical slabs registered through NaturalBoulders.id(), so their identifiers sit under
     * natural-boulders, while the mossy technical slab below sits under natural_boulders.
     */
    public static final Block NATURAL_STONE_SLAB =
            registerTechnicalSlab("natural_stone_slab", Blocks.STONE_SLAB);

    public static final Block NATURAL_ANDESITE_SLAB =
            registerTechnicalSlab("natural_andesite_slab", Blocks.ANDESITE_SLAB);

    /**
     * This relies on MOSSY_STONE_ID being declared earlier. Static initializers run in textual
     * order, so moving that constant below this field would pass null into registration.
     */
    public static final Block MOSSY_STONE =
            registerBlockWithItem(MOSSY_STONE_ID, Blocks.STONE);

    public static final Block MOSSY_STONE_SLAB =
            registerSlabWithItem("mossy_stone_slab");

    public static final Block MOSSY_STONE_STAIRS =
            registerStairsWithItem("mossy_stone_stairs");

    public static final Block NATURAL_MOSSY_STONE_SLAB =
            registerTechnicalMossySlab();

    /**
     * The key passed to setId must be the same key used for registration. noLootTable makes
     * breaking the slab drop nothing, and no BlockItem is made, so the slab has no inventory form.
     */
    private static Block registerTechnicalSlab(String path, Block base) {
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, NaturalBoulders.id(path));
        SlabBlock slab = new SlabBlock(BlockBehaviour.Properties.ofFullCopy(base)
                .setId(blockKey)
                .noLootTable());
        return Registry.register(BuiltInRegistries.BLOCK, blockKey, slab);
    }

    /**
     * Registers the block first, then wraps the instance returned by the registry in a BlockItem
     * under the same identifier.
     */
    private static Block registerBlockWithItem(Identifier id, Block base) {
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
        Block block = Registry.register(BuiltInRegistries.BLOCK, blockKey, new Block(BlockBehaviour.Properties.ofFullCopy(base)
                .setId(blockKey)));

        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
        Registry.register(BuiltInRegistries.ITEM, itemKey, new BlockItem(block, new Item.Properties()
                .setId(itemKey)));
        return block;
    }

    /**
     * Same block-then-item sequence, but the properties are copied from the vanilla stone slab.
     */
    private static Block registerSlabWithItem(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("natural_boulders", path);
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
        SlabBlock slab = Registry.register(BuiltInRegistries.BLOCK, blockKey, new SlabBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.STONE_SLAB)
                .setId(blockKey)));
        registerItem(id, slab);
        return slab;
    }

    /**
     * The stairs take plain stone's default state as their base state, while their properties are
     * copied from vanilla stone stairs.
     */
    private static Block registerStairsWithItem(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("natural_boulders", path);
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
        StairBlock stairs = Registry.register(BuiltInRegistries.BLOCK, blockKey, new StairBlock(Blocks.STONE.defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(Blocks.STONE_STAIRS)
                .setId(blockKey)));
        registerItem(id, stairs);
        return stairs;
    }

    /**
     * Like registerTechnicalSlab, but with a fixed underscore-namespace identifier and stone-slab
     * properties.
     */
    private static Block registerTechnicalMossySlab() {
        Identifier id = Identifier.fromNamespaceAndPath("natural_boulders", "natural_mossy_stone_slab");
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
        return Registry.register(BuiltInRegistries.BLOCK, blockKey, new SlabBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.STONE_SLAB)
                .setId(blockKey)
                .noLootTable()));
    }

    /**
     * The item reuses the block's identifier, for example natural_boulders:mossy_stone_slab in
     * both registries.
     */
    private static void registerItem(Identifier id, Block block) {
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
        Registry.register(BuiltInRegistries.ITEM, itemKey, new BlockItem(block, new Item.Properties()
                .setId(itemKey)));
    }

    /**
     * Calling this triggers the static registrations above. The listener runs later, when the
     * building blocks tab is filled, and inserts the three mossy items right after vanilla stone
     * in the order given.
     */
    public static void initialize() {
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.BUILDING_BLOCKS)
                .register(entries -> entries.insertAfter(Blocks.STONE,
                        MOSSY_STONE, MOSSY_STONE_SLAB, MOSSY_STONE_STAIRS));
    }

    private ModBlocks() {
    }
}
