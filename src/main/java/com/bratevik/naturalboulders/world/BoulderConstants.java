/*
 * Holds fixed boulder shape limits (part counts, fractional ratios and heights) plus one integer
 * chance per biome group. It is a holder that cannot be instantiated and contains no logic.
 */
package com.bratevik.naturalboulders.world;

/**
 * Shared boulder shape limits and per-biome-group chance values.
 */
public final class BoulderConstants {
    public static final int MIN_PARTS = 7;
    public static final int MAX_PARTS = 30;
    public static final int MAX_EDGE_SLABS = 4;
    public static final int MIN_VISIBLE_FULL_BLOCKS = 3;
    public static final double MIN_VISIBLE_FULL_RATIO = 0.60D;
    public static final double MAX_BURIED_FULL_RATIO = 0.40D;
    public static final int MIN_VISIBLE_HEIGHT = 1;
    public static final int MAX_VISIBLE_HEIGHT = 3;
    public static final int MAX_HORIZONTAL_PROTRUSIONS_REMOVED = 2;
    public static final double MIN_GROUNDED_COLUMN_RATIO = 0.20D;
    public static final int MIN_ORE_BLOCKS = 1;

    /**
     * Each chance name matches one of the six group names passed to add in ModWorldGeneration; for
     * example, BEACH_CHANCE pairs with "beach".
     */
    public static final int FOREST_TAIGA_CHANCE = 6;
    public static final int PLAINS_MEADOW_CHANCE = 12;
    public static final int BEACH_CHANCE = 9;
    public static final int JUNGLE_SWAMP_CHANCE = 7;
    public static final int SAVANNA_WINDSWEPT_CHANCE = 7;
    public static final int WOODED_BADLANDS_CHANCE = 14;

    private BoulderConstants() {
    }
}
