/*
 * Fabric entry point that runs block registration, then world-generation registration, then logs.
 * id() builds identifiers in the hyphenated mod namespace.
 */
package com.bratevik.naturalboulders;

import com.bratevik.naturalboulders.block.ModBlocks;
import com.bratevik.naturalboulders.world.ModWorldGeneration;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point; registers blocks and the boulder feature.
 */
public final class NaturalBoulders implements ModInitializer {
    public static final String MOD_ID = "natural-boulders";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ModBlocks.initialize();
        ModWorldGeneration.initialize();
        LOGGER.info("Natural Boulders initialized");
    }

    /**
     * For example, id("boulder") yields natural-boulders:boulder. MOD_ID keeps its hyphen here.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
