/*
 * Places one boulder per call. It grows a random connected set of unit cubes as offsets from an
 * origin, trims and fills that shape, and then searches a few heights near the terrain top for an
 * origin where the shape sits partly buried on natural ground. Materials are planned in an
 * insertion-ordered map from position to state before anything is written: stone, an andesite
 * patch, filled terrain pockets, optional mossy stone and ore, and bottom slabs on the terrain
 * beside the rock. Stone is kept in the majority, and the plan is then written in one pass, read
 * back and repaired. Moss carpet and vines are added last, and covered slabs are cleared after
 * each of these stages. All shape, visibility and slab checks read the world-generation heightmap
 * before the boulder's own blocks exist, so the order of steps in place matters.
 */
package com.bratevik.naturalboulders.world;

import com.bratevik.naturalboulders.NaturalBoulders;
import com.bratevik.naturalboulders.block.ModBlocks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** Generates grounded boulders attached to the surrounding terrain. */
public final class BoulderFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Four horizontal sides, used wherever vertical neighbours must be ignored: slab candidates,
     * horizontal neighbour counts, exposed sides and vine faces.
     */
    private static final Direction[] HORIZONTAL = {
            Direction.NORTH,
            Direction.SOUTH,
            Direction.WEST,
            Direction.EAST
    };
    /**
     * Cached once, because Direction.values() returns a fresh array on every call.
     */
    private static final Direction[] ALL_DIRECTIONS = Direction.values();
    /**
     * Chance that a boulder in a biome allowing moss gets any mossy stone blocks at all; tested
     * with nextFloat() >= chance, so 0.40 means a 40% chance.
     */
    private static final float MOSSY_STONE_BOULDER_CHANCE = 0.40F;
    /**
     * Chance that moss carpet is attempted on top, checked separately from the mossy stone roll.
     */
    private static final float MOSS_CARPET_BOULDER_CHANCE = 0.60F;
    private static final float ORE_BOULDER_CHANCE = 0.20F;
    /**
     * Probability that an ore boulder uses coal; any roll at or above it picks copper.
     */
    private static final float COAL_ORE_WEIGHT = 0.65F;
    private static final float COPPER_ORE_WEIGHT = 0.35F;
    /**
     * Hard cap on coal plus copper ore blocks in one boulder, enforced during planning and again
     * after the blocks are written.
     */
    private static final int MAX_ORE_BLOCKS = 3;

    public BoulderFeature() {
        // The feature takes no configuration, so the empty configuration codec is enough.
        super(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos requested = context.origin();
        // The heightmap gives the first free y above the column, so one below it is the topmost
        // terrain block that the boulder must rest on.
        int centerSurface = surfaceY(level, requested.getX(), requested.getZ());
        BlockPos origin = new BlockPos(requested.getX(), centerSurface - 1, requested.getZ());
        if (!isNaturalGround(level.getBlockState(origin)) || !level.getFluidState(origin.above()).isEmpty()) {
            return false;
        }

        // Uniform total part count in [MIN_PARTS, MAX_PARTS], covering full blocks plus slabs.
        int target = BoulderConstants.MIN_PARTS
                + random.nextInt(BoulderConstants.MAX_PARTS - BoulderConstants.MIN_PARTS + 1);
        // Boulders under 10 parts get no slabs. Otherwise the count is 1 plus a roll below
        // min(MAX_EDGE_SLABS, target/7), floored at 1: target 21 gives target/7 = 3, so one to
        // three slabs if the edge cap allows three. Those slabs are taken out of the full-block
        // budget below.
        int desiredSlabs = target < 10 ? 0
                : 1 + random.nextInt(Math.min(BoulderConstants.MAX_EDGE_SLABS, Math.max(1, target / 7)));
        Set<Offset> fullShape = growIrregularShape(random, target - desiredSlabs);
        removeUnsupportedSideProtrusions(fullShape);
        fillEnclosedShapeGaps(fullShape, target - desiredSlabs);
        // Protrusion removal and gap filling keep face connectivity, but the feature still gives
        // up rather than place a detached piece.
        if (!isConnected(fullShape)) {
            return false;
        }

        int desiredVisibleHeight = chooseVisibleHeight(random);
        BlockPos adjustedOrigin = findVisibleGroundedOrigin(level, origin, fullShape, desiredVisibleHeight);
        if (adjustedOrigin == null) {
            return false;
        }
        // From here on, origin is the adjusted one. Every offset in fullShape, slabs and patches
        // is relative to it.
        origin = adjustedOrigin;
        if (!validateTerrain(level, origin, fullShape)) {
            return false;
        }

        Set<Offset> andesite = chooseAndesitePatch(random, fullShape, target);

        // LinkedHashMap keeps insertion order, which fixes which ore survives trimming, which
        // block enforceStoneDominance converts first, and the order of the writes.
        Map<BlockPos, BlockState> finalBoulderBlocks = new LinkedHashMap<>();
        // Tracks the positions of full blocks only, never slabs. Pocket blocks are appended later,
        // so decoration can also use pockets.
        List<BlockPos> fullPositions = new ArrayList<>();
        for (Offset part : fullShape) {
            BlockState state = andesite.contains(part) ? Blocks.ANDESITE.defaultBlockState()
                    : Blocks.STONE.defaultBlockState();
            BlockPos pos = origin.offset(part.x, part.y, part.z);
            finalBoulderBlocks.put(pos, state);
            fullPositions.add(pos);
        }

        // Must follow the full-shape loop, since pockets are found by counting planned neighbours.
        // Mossy stone is chosen from shape offsets and so never lands on a pocket, while ore
        // selection reads the map and can.
        addEnclosedTerrainPockets(level, finalBoulderBlocks, fullPositions);
        assignMossyStone(level, random, origin, fullShape, finalBoulderBlocks, target);
        assignOre(random, finalBoulderBlocks, target);

        // Slab spots come from the live heightmap beside the rock, not from the shape. The
        // returned set may be smaller than desiredSlabs when few spots qualify.
        Set<Offset> slabs = chooseSurfaceSlabs(level, random, origin, fullShape, desiredSlabs);
        Set<Offset> mossySlabs = chooseMossySlabMaterials(random, slabs, origin, finalBoulderBlocks);
        for (Offset part : slabs) {
            // Mossy material wins over andesite: a slab touching both planned mossy stone and the
            // andesite patch becomes a mossy slab.
            Block slab = mossySlabs.contains(part) ? ModBlocks.NATURAL_MOSSY_STONE_SLAB
                    : touchesAndesite(part, andesite) ? ModBlocks.NATURAL_ANDESITE_SLAB
                            : ModBlocks.NATURAL_STONE_SLAB;
            BlockPos pos = origin.offset(part.x, part.y, part.z);
            // Slabs are only placed where nothing sits directly above them.
            BlockState slabState = slab.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM);
            // Both checks are needed. The map catches a planned block above that is not yet in the
            // world, and the level catches existing terrain or plants.
            if (!finalBoulderBlocks.containsKey(pos.above()) && level.isEmptyBlock(pos.above())) {
                finalBoulderBlocks.put(pos, slabState);
            }
        }

        // Stone must outnumber all other non-slab materials.
        enforceStoneDominance(finalBoulderBlocks);
        // Commit the planned blocks in one pass.
        for (Map.Entry<BlockPos, BlockState> entry : finalBoulderBlocks.entrySet()) {
            // UPDATE_CLIENTS sends the change to clients without neighbour block updates, so no
            // neighbour reacts while the boulder is half-written.
            level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_CLIENTS);
        }

        // Runs on the written world, so any state that did not end up as an allowed material is
        // turned into stone before slab cleanup and decoration read it.
        validateAndRepairCore(level, finalBoulderBlocks, origin);
        removeCoveredSlabs(level, finalBoulderBlocks);

        decorate(level, random, fullPositions, origin);
        // Vines and carpet placed by decorate can occupy the cell above a slab, so covered slabs
        // are cleared a second time.
        removeCoveredSlabs(level, finalBoulderBlocks);
        return true;
    }

    /**
     * Weighted random growth from (0,0,0). Each round, every free face neighbour inside the bounds
     * is listed once per existing block and direction that reaches it, repeated by its weight, so
     * one uniform pick favours well-supported, sideways and low cells. Growth stops at target or
     * when the bounding box has no free cell left.
     */
    private static Set<Offset> growIrregularShape(RandomSource random, int target) {
        Set<Offset> shape = new HashSet<>();
        shape.add(new Offset(0, 0, 0));
        int longAxis = random.nextInt(2);
        // Shapes of 11 or more start as a two-block pair along the chosen long axis, so the
        // long-axis bonus below has a seed to stretch from.
        if (target >= 11) {
            shape.add(new Offset(longAxis == 0 ? 1 : 0, 0, longAxis == 1 ? 1 : 0));
        }

        while (shape.size() < target) {
            List<Offset> candidates = new ArrayList<>();
            for (Offset from : shape) {
                for (Direction direction : ALL_DIRECTIONS) {
                    Offset candidate = from.move(direction);
                    // Vertical range is y -1 to 2, or up to 3 for shapes of 20 or more, so at most
                    // one layer starts below the origin.
                    if (shape.contains(candidate) || candidate.y < -1
                            || candidate.y > (target >= 20 ? 3 : 2)) {
                        continue;
                    }
                    int horizontalLimit = target < 13 ? 2 : 3;
                    // For example, target 16 with longAxis 0 allows |x| up to 4 and |z| up to 3;
                    // target 12 allows 2 on both axes.
                    int xLimit = horizontalLimit + (longAxis == 0 && target >= 16 ? 1 : 0);
                    int zLimit = horizontalLimit + (longAxis == 1 && target >= 16 ? 1 : 0);
                    if (Math.abs(candidate.x) > xLimit || Math.abs(candidate.z) > zLimit) {
                        continue;
                    }
                    int neighbors = faceNeighbors(candidate, shape);
                    // Weight example: a sideways cell touching two blocks at y = -1 scores 5 + 3 +
                    // 1 = 9, while a cell above a single block scores 1.
                    int weight = neighbors >= 2 ? 5 : 1;
                    if (direction.getAxis().isHorizontal()) {
                        weight += 3;
                    }
                    if (candidate.y < 0) {
                        weight++;
                    }
                    for (int i = 0; i < weight; i++) {
                        candidates.add(candidate);
                    }
                }
            }
            if (candidates.isEmpty()) {
                break;
            }
            shape.add(candidates.get(random.nextInt(candidates.size())));
        }
        return shape;
    }

    /**
     * Drops lone side stubs: cells with nothing above or below, exactly one horizontal neighbour,
     * and a horizontal distance from the centroid well above average. A snapshot is iterated
     * because the set shrinks during the loop. Removal stops at MAX_HORIZONTAL_PROTRUSIONS_REMOVED
     * or when the shape is down to MIN_PARTS.
     */
    private static void removeUnsupportedSideProtrusions(Set<Offset> shape) {
        int removed = 0;
        for (Offset p : new ArrayList<>(shape)) {
            if (removed >= BoulderConstants.MAX_HORIZONTAL_PROTRUSIONS_REMOVED
                    || shape.size() <= BoulderConstants.MIN_PARTS) {
                break;
            }
            if (shape.contains(p.move(Direction.UP)) || shape.contains(p.move(Direction.DOWN))
                    || horizontalNeighbors(p, shape) != 1 || !isHorizontallyOutside(p, shape)) {
                continue;
            }
            shape.remove(p);
            if (isConnected(shape)) {
                removed++;
            } else {
                // Reverts a removal that would split the shape, so the shape stays face-connected.
                shape.add(p);
            }
        }
    }

    /**
     * Fills dents until the shape reaches maximumSize. Each round adds the single empty cell with
     * the most face neighbours, considering only cells with at least three. These candidates
     * ignore the growth bounds, so a fill may sit outside the box used while growing.
     */
    private static void fillEnclosedShapeGaps(Set<Offset> shape, int maximumSize) {
        while (shape.size() < maximumSize) {
            Set<Offset> candidates = new HashSet<>();
            for (Offset p : shape) {
                for (Direction direction : ALL_DIRECTIONS) {
                    Offset candidate = p.move(direction);
                    if (!shape.contains(candidate) && faceNeighbors(candidate, shape) >= 3) {
                        candidates.add(candidate);
                    }
                }
            }
            if (candidates.isEmpty()) {
                return;
            }
            Offset best = candidates.stream()
                    .max(Comparator.comparingInt(p -> faceNeighbors(p, shape)))
                    .orElseThrow();
            shape.add(best);
        }
    }

    /**
     * Picks slab cells at terrain level beside the rock. For each full block and side, the slab's
     * y is that column's heightmap top relative to the origin, so slabs follow sloped ground
     * rather than the rock's own height.
     */
    private static Set<Offset> chooseSurfaceSlabs(WorldGenLevel level, RandomSource random, BlockPos origin,
                                                  Set<Offset> fullShape, int wanted) {
        Set<Offset> result = new HashSet<>();
        List<Offset> candidates = new ArrayList<>();

        for (Offset rock : fullShape) {
            for (Direction direction : HORIZONTAL) {
                Offset horizontal = new Offset(rock.x + direction.getStepX(), rock.y, rock.z + direction.getStepZ());
                int localSurfaceY = surfaceY(level, origin.getX() + horizontal.x, origin.getZ() + horizontal.z)
                        - origin.getY();
                Offset slab = new Offset(horizontal.x, localSurfaceY, horizontal.z);
                BlockPos worldPos = origin.offset(slab.x, slab.y, slab.z);
                // Rejects a cell that the shape fills or sits directly on or under, that holds
                // something not replaceable, that has no free space above or no natural ground
                // below, or that has no rock beside it at the slab's own height.
                if (fullShape.contains(slab)
                        || fullShape.contains(new Offset(slab.x, slab.y - 1, slab.z))
                        || fullShape.contains(new Offset(slab.x, slab.y + 1, slab.z))
                        || !isReplaceable(level.getBlockState(worldPos))
                        || !level.isEmptyBlock(worldPos.above())
                        || !isNaturalGround(level.getBlockState(worldPos.below()))
                        || horizontalNeighbors(slab, fullShape) <= 0) {
                    continue;
                }
                candidates.add(slab);
            }
        }

        while (result.size() < wanted && !candidates.isEmpty()) {
            Offset selected = candidates.remove(random.nextInt(candidates.size()));
            result.add(selected);
            // The same cell can be listed from several rocks and sides, so every copy of a pick is
            // dropped to keep one pick from being counted twice.
            candidates.removeIf(result::contains);
        }
        return result;
    }

    private static int chooseVisibleHeight(RandomSource random) {
        float roll = random.nextFloat();
        // A roll below 0.35 gives MIN_VISIBLE_HEIGHT, below 0.80 gives 2, and the rest give
        // MAX_VISIBLE_HEIGHT.
        return roll < 0.35F ? BoulderConstants.MIN_VISIBLE_HEIGHT
                : (roll < 0.80F ? 2 : BoulderConstants.MAX_VISIBLE_HEIGHT);
    }

    /**
     * Returns null when no tried origin passes. The loop tries heights in preference order and,
     * within each height, lifts from one below the terrain top to four above it, so a matching
     * height beats a smaller lift.
     */
    private static BlockPos findVisibleGroundedOrigin(WorldGenLevel level, BlockPos original, Set<Offset> shape,
                                                      int desiredHeight) {
        // Desired 2 tries 2, 1, 3; desired 3 tries 3, 2, 1; any other value v tries v, 2, 3.
        int[] heightOrder = {desiredHeight, desiredHeight == 2 ? 1 : 2, desiredHeight == 3 ? 1 : 3};
        for (int height : heightOrder) {
            for (int lift = -1; lift <= 4; lift++) {
                BlockPos candidate = original.above(lift);
                Visibility visibility = measureVisibility(level, candidate, shape);
                // Every condition must hold together: exact visible height, enough visible blocks
                // in absolute count and as a share of the shape (rounded up), buried blocks within
                // a share rounded down, grounded bottoms, and placeable terrain at every cell.
                if (visibility.visibleHeight == height
                        && visibility.visibleBlocks >= BoulderConstants.MIN_VISIBLE_FULL_BLOCKS
                        && visibility.visibleBlocks >= Math.ceil(shape.size() * BoulderConstants.MIN_VISIBLE_FULL_RATIO)
                        && visibility.buriedBlocks <= Math.floor(shape.size() * BoulderConstants.MAX_BURIED_FULL_RATIO)
                        && hasEnoughGroundContact(level, candidate, shape)
                        && validateTerrain(level, candidate, shape)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Measures against the heightmap of each block's own column. A block counts as visible when it
     * is at or above that surface and has a face not covered by the shape, and as buried when it
     * is below the surface. Height is the highest surface-relative layer plus one, so a block
     * exactly at the surface gives height 1.
     */
    private static Visibility measureVisibility(WorldGenLevel level, BlockPos origin, Set<Offset> shape) {
        int visible = 0;
        int buried = 0;
        int height = 0;
        for (Offset p : shape) {
            BlockPos pos = origin.offset(p.x, p.y, p.z);
            int localSurface = surfaceY(level, pos.getX(), pos.getZ());
            boolean geometricallyExposed = false;
            for (Direction direction : ALL_DIRECTIONS) {
                if (!shape.contains(p.move(direction))) {
                    geometricallyExposed = true;
                    break;
                }
            }
            if (pos.getY() >= localSurface && geometricallyExposed) {
                visible++;
            }
            if (pos.getY() < localSurface) {
                buried++;
            }
            height = Math.max(height, pos.getY() - localSurface + 1);
        }
        return new Visibility(visible, buried, Math.max(0, height));
    }

    /**
     * A bottom block is one with no shape block directly under it, and it counts as grounded only
     * when the world block under it is natural ground. The needed count is rounded up, so any
     * positive ratio requires at least one grounded bottom.
     */
    private static boolean hasEnoughGroundContact(WorldGenLevel level, BlockPos origin, Set<Offset> shape) {
        int columns = 0; int grounded = 0;
        for (Offset p : shape) {
            if (shape.contains(p.move(Direction.DOWN))) continue;
            columns++;
            BlockPos below = origin.offset(p.x, p.y - 1, p.z);
            if (isNaturalGround(level.getBlockState(below))) grounded++;
        }
        // At least 20% of the bottom blocks must rest on natural ground.
        return columns > 0 && grounded >= Math.ceil(columns * BoulderConstants.MIN_GROUNDED_COLUMN_RATIO);
    }

    /**
     * Fails on any cell holding a block entity, any fluid, or a state that is neither natural
     * terrain nor replaceable, so the boulder only overwrites terrain or loose plants.
     */
    private static boolean validateTerrain(WorldGenLevel level, BlockPos origin, Set<Offset> shape) {
        for (Offset p : shape) {
            BlockPos pos = origin.offset(p.x, p.y, p.z);
            BlockState old = level.getBlockState(pos);
            if (level.getBlockEntity(pos) != null || !level.getFluidState(pos).isEmpty()
                    || !(isNaturalTerrain(old) || isReplaceable(old))) return false;
        }
        return true;
    }

    private static Set<Offset> chooseAndesitePatch(RandomSource random, Set<Offset> shape, int target) {
        // Andesite size grows with the boulder: up to 12 parts gives 0 to 2, up to 20 gives 1 to
        // 3, and larger gives 2 to 4.
        int wanted = target <= 12 ? random.nextInt(3)
                : (target <= 20 ? 1 + random.nextInt(3) : 2 + random.nextInt(3));
        return connectedPatch(random, shape, Set.of(), wanted, false);
    }

    /**
     * Grows a face-connected patch from one seed among the first four sorted cells. Cells are
     * sorted by exposed-face count when preferBuried is set, then by y, so low cells seed first.
     * It returns fewer than wanted when the reachable cells run out, and an immutable empty set
     * when wanted is zero or less.
     */
    private static Set<Offset> connectedPatch(RandomSource random, Set<Offset> shape, Set<Offset> excluded,
                                              int wanted, boolean preferBuried) {
        if (wanted <= 0) return Set.of();
        List<Offset> available = new ArrayList<>(shape.stream().filter(p -> !excluded.contains(p)).toList());
        // List.sort is stable, so cells that tie on both keys keep the shape set's iteration
        // order.
        available.sort(Comparator.comparingInt((Offset p) -> preferBuried ? exposedFaces(p, shape) : 0)
                .thenComparingInt(p -> p.y));
        Set<Offset> patch = new HashSet<>();
        if (available.isEmpty()) return patch;
        // Start from one of the first four candidates in sorted order.
        patch.add(available.get(random.nextInt(Math.min(4, available.size()))));
        while (patch.size() < wanted) {
            List<Offset> adjacent = available.stream().filter(p -> !patch.contains(p)
                    && patch.stream().anyMatch(q -> manhattan(p, q) == 1)).toList();
            if (adjacent.isEmpty()) break;
            patch.add(adjacent.get(random.nextInt(adjacent.size())));
        }
        return patch;
    }

    /**
     * Scans the bounding box of the planned blocks and turns natural terrain cells that are almost
     * surrounded by boulder into stone. All pockets are collected before any is added, so a new
     * pocket never counts as a neighbour for another one in the same pass.
     */
    private static void addEnclosedTerrainPockets(WorldGenLevel level, Map<BlockPos, BlockState> blocks,
                                                  List<BlockPos> fullPositions) {
        if (blocks.isEmpty()) return;
        int minX = blocks.keySet().stream().mapToInt(Vec3i::getX).min().orElseThrow();
        int maxX = blocks.keySet().stream().mapToInt(Vec3i::getX).max().orElseThrow();
        int minY = blocks.keySet().stream().mapToInt(Vec3i::getY).min().orElseThrow();
        int maxY = blocks.keySet().stream().mapToInt(Vec3i::getY).max().orElseThrow();
        int minZ = blocks.keySet().stream().mapToInt(Vec3i::getZ).min().orElseThrow();
        int maxZ = blocks.keySet().stream().mapToInt(Vec3i::getZ).max().orElseThrow();
        List<BlockPos> pockets = new ArrayList<>();
        for (int x = minX; x <= maxX; x++) for (int y = minY; y <= maxY; y++) for (int z = minZ; z <= maxZ; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (blocks.containsKey(pos) || !isNaturalTerrain(level.getBlockState(pos))) continue;
            int neighbors = 0;
            for (Direction d : ALL_DIRECTIONS) if (blocks.containsKey(pos.relative(d))) neighbors++;
            // Fill fully enclosed terrain, and terrain below the surface enclosed on five sides.
            if (neighbors == 6 || (neighbors >= 5 && y < surfaceY(level, x, z))) pockets.add(pos);
        }
        for (BlockPos pos : pockets) {
            blocks.put(pos, Blocks.STONE.defaultBlockState());
            fullPositions.add(pos);
        }
    }

    /**
     * Chooses a face-connected patch of planned stone to become mossy stone. It runs only in
     * biomes allowing moss and then only on the 40% roll.
     */
    private static void assignMossyStone(WorldGenLevel level, RandomSource random, BlockPos origin,
                                         Set<Offset> shape, Map<BlockPos, BlockState> blocks, int target) {
        if (!allowsMossyBoulders(level.getBiome(origin))) return;
        if (random.nextFloat() >= MOSSY_STONE_BOULDER_CHANCE) return;

        // Size bands: up to 12 parts gives 1 to 2, up to 20 gives 2 to 4, and larger gives 3 to 6.
        int min = target <= 12 ? 1 : (target <= 20 ? 2 : 3);
        int max = target <= 12 ? 2 : (target <= 20 ? 4 : 6);
        int wanted = min + random.nextInt(max - min + 1);
        Holder<Biome> biome = level.getBiome(origin);
        boolean lush = biome.is(Biomes.DARK_FOREST) || biome.is(Biomes.JUNGLE)
                || biome.is(Biomes.SPARSE_JUNGLE) || biome.is(Biomes.BAMBOO_JUNGLE)
                || biome.is(Biomes.SWAMP) || biome.is(Biomes.MANGROVE_SWAMP);
        boolean open = biome.is(Biomes.PLAINS) || biome.is(Biomes.SUNFLOWER_PLAINS)
                || biome.is(Biomes.MEADOW);
        if (lush) wanted = Math.min(max, wanted + 1);
        // For example, a 25-part boulder rolling 5 becomes 6 in a jungle, capped at max, and 4 in
        // plains, capped at min + 1.
        if (open) wanted = Math.min(wanted, min + 1);

        List<BlockPos> eligible = new ArrayList<>();
        for (Offset p : shape) {
            BlockPos pos = origin.offset(p.x, p.y, p.z);
            // Reads the plan, so andesite cells are skipped and only plain stone can turn mossy.
            if (!blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()).is(Blocks.STONE)) continue;
            // Blocks covered from above qualify only with an exposed horizontal side.
            if (shape.contains(p.move(Direction.UP)) && !hasExposedHorizontalSide(p, shape)) continue;
            eligible.add(pos);
        }
        if (eligible.isEmpty()) return;

        Set<BlockPos> patch = new HashSet<>();
        patch.add(eligible.get(random.nextInt(eligible.size())));
        while (patch.size() < wanted) {
            List<BlockPos> adjacent = eligible.stream().filter(p -> !patch.contains(p)
                    && patch.stream().anyMatch(q -> manhattan(p, q) == 1)).toList();
            if (adjacent.isEmpty()) break;
            patch.add(adjacent.get(random.nextInt(adjacent.size())));
        }
        for (BlockPos pos : patch) blocks.put(pos, ModBlocks.MOSSY_STONE.defaultBlockState());
    }

    /**
     * Only plain stone in the plan can become ore, including terrain pockets. All picked blocks
     * share one ore type.
     */
    private static void assignOre(RandomSource random, Map<BlockPos, BlockState> blocks, int target) {
        if (random.nextFloat() >= ORE_BOULDER_CHANCE) return;
        // Small boulders get one ore block, medium ones one or two, large ones two or three.
        int minimum = target >= 21 ? 2 : 1;
        int maximum = target <= 12 ? 1 : (target <= 20 ? 2 : 3);
        int oreCount = minimum + random.nextInt(maximum - minimum + 1);
        // Clamps the count into MIN_ORE_BLOCKS..MAX_ORE_BLOCKS. The lower bound is applied last,
        // so it wins if the two bounds cross.
        oreCount = Math.max(BoulderConstants.MIN_ORE_BLOCKS, Math.min(MAX_ORE_BLOCKS, oreCount));
        List<BlockPos> stone = blocks.entrySet().stream()
                .filter(e -> e.getValue().is(Blocks.STONE))
                .map(Map.Entry::getKey)
                .toList();
        if (stone.isEmpty()) return;
        Set<BlockPos> selected = new HashSet<>();
        selected.add(stone.get(random.nextInt(stone.size())));
        while (selected.size() < oreCount) {
            List<BlockPos> adjacent = stone.stream()
                    .filter(p -> !selected.contains(p) && selected.stream().anyMatch(q -> manhattan(p, q) == 1))
                    .toList();
            if (adjacent.isEmpty()) break;
            selected.add(adjacent.get(random.nextInt(adjacent.size())));
        }
        Block ore = random.nextFloat() < COAL_ORE_WEIGHT ? Blocks.COAL_ORE : Blocks.COPPER_ORE;
        for (BlockPos pos : selected) blocks.put(pos, ore.defaultBlockState());
        trimExcessPlannedOre(blocks);
    }

    /**
     * Walks the map in insertion order and turns every ore entry after the first MAX_ORE_BLOCKS
     * back into stone.
     */
    private static void trimExcessPlannedOre(Map<BlockPos, BlockState> blocks) {
        int kept = 0;
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            if (!(entry.getValue().is(Blocks.COAL_ORE) || entry.getValue().is(Blocks.COPPER_ORE))) continue;
            if (++kept > MAX_ORE_BLOCKS) entry.setValue(Blocks.STONE.defaultBlockState());
        }
    }

    /**
     * Converts one block per round until plain stone strictly outnumbers andesite, mossy stone and
     * ore together, with slabs not counted. Each conversion moves one block between the counts, so
     * the gap grows by two: 4 stone against 2 andesite, 2 mossy and 1 ore gives 4 ≤ 5, and one
     * mossy conversion gives 5 > 4. Mossy stone is converted first while more than one is left,
     * then andesite. Ore is never converted, so the loop can end with stone still not ahead.
     */
    private static void enforceStoneDominance(Map<BlockPos, BlockState> blocks) {
        while (true) {
            long stone = blocks.values().stream().filter(s -> s.is(Blocks.STONE)).count();
            long nonStone = blocks.values().stream()
                    .filter(s -> !isTechnicalSlab(s) && !s.is(Blocks.STONE)).count();
            if (stone > nonStone) return;
            long mossCount = blocks.values().stream().filter(s -> s.is(ModBlocks.MOSSY_STONE)).count();
            Map.Entry<BlockPos, BlockState> convertible = blocks.entrySet().stream()
                    .filter(e -> e.getValue().is(ModBlocks.MOSSY_STONE) && mossCount > 1).findFirst()
                    .orElseGet(() -> blocks.entrySet().stream().filter(e -> e.getValue().is(Blocks.ANDESITE)).findFirst().orElse(null));
            if (convertible == null) return;
            convertible.setValue(Blocks.STONE.defaultBlockState());
        }
    }

    /**
     * Picks which slabs take the mossy material: only slabs with planned mossy stone on a
     * horizontal side qualify. About 25 to 45% of these are chosen, rounded and at least one; for
     * example, 4 eligible slabs at factor 0.35 gives round(1.4) = 1.
     */
    private static Set<Offset> chooseMossySlabMaterials(RandomSource random, Set<Offset> slabs,
                                                        BlockPos origin, Map<BlockPos, BlockState> fullBlocks) {
        if (slabs.isEmpty() || fullBlocks.values().stream().noneMatch(s -> s.is(ModBlocks.MOSSY_STONE))) return Set.of();
        List<Offset> eligible = slabs.stream().filter(s -> {
            BlockPos pos = origin.offset(s.x, s.y, s.z);
            for (Direction direction : HORIZONTAL) {
                if (fullBlocks.getOrDefault(pos.relative(direction), Blocks.AIR.defaultBlockState())
                        .is(ModBlocks.MOSSY_STONE)) return true;
            }
            return false;
        }).toList();
        if (eligible.isEmpty()) return Set.of();
        int wanted = Math.max(1, Math.round(eligible.size() * (0.25F + random.nextFloat() * 0.2F)));
        // With several slabs, at least one stays non-mossy.
        if (slabs.size() > 1) wanted = Math.min(wanted, slabs.size() - 1);
        List<Offset> pool = new ArrayList<>(eligible);
        Set<Offset> selected = new HashSet<>();
        while (selected.size() < wanted && !pool.isEmpty()) {
            selected.add(pool.remove(random.nextInt(pool.size())));
        }
        return selected;
    }

    /**
     * Adds moss carpet and lush-biome vines after the blocks are written, since both depend on
     * canSurvive against the real world.
     */
    private static void decorate(WorldGenLevel level, RandomSource random, List<BlockPos> fullBlocks, BlockPos origin) {
        if (!allowsMossyBoulders(level.getBiome(origin))) return;
        boolean lush = level.getBiome(origin).is(Biomes.DARK_FOREST) || level.getBiome(origin).is(Biomes.JUNGLE)
                || level.getBiome(origin).is(Biomes.SPARSE_JUNGLE)
                || level.getBiome(origin).is(Biomes.BAMBOO_JUNGLE)
                || level.getBiome(origin).is(Biomes.SWAMP)
                || level.getBiome(origin).is(Biomes.MANGROVE_SWAMP);
        if (random.nextFloat() < MOSS_CARPET_BOULDER_CHANCE) {
            placeMossPatch(level, random, fullBlocks);
        }
        for (BlockPos rock : fullBlocks) {
            // In the listed lush biomes, each full block has an 8% chance of one vine on a random
            // side.
            if (lush && random.nextFloat() < 0.08F) {
                Direction side = HORIZONTAL[random.nextInt(HORIZONTAL.length)];
                BlockPos vinePos = rock.relative(side);
                BlockState vine = Blocks.VINE.defaultBlockState()
                        .setValue(VineBlock.getPropertyForFace(side.getOpposite()), true);
                if (level.isEmptyBlock(vinePos) && vine.canSurvive(level, vinePos)) {
                    level.setBlock(vinePos, vine, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * Carpet spots are the cells directly above written full blocks that still hold a boulder
     * material, where the space is free or replaceable, holds no vine and supports carpet.
     * distinct() drops repeated cells, as pockets may share positions with shape blocks in the
     * list.
     */
    private static void placeMossPatch(WorldGenLevel level, RandomSource random, List<BlockPos> fullBlocks) {
        List<BlockPos> valid = fullBlocks.stream()
                .filter(p -> {
                    BlockState state = level.getBlockState(p);
                    return state.is(Blocks.STONE) || state.is(Blocks.ANDESITE)
                            || state.is(ModBlocks.MOSSY_STONE)
                            || state.is(Blocks.COAL_ORE) || state.is(Blocks.COPPER_ORE);
                })
                .map(BlockPos::above)
                .filter(p -> {
                    BlockState space = level.getBlockState(p);
                    return !space.is(Blocks.VINE)
                            && (space.isAir() || space.canBeReplaced())
                            && Blocks.MOSS_CARPET.defaultBlockState().canSurvive(level, p);
                })
                .distinct()
                .toList();
        if (valid.isEmpty()) return;

        // The patch starts at a random spot and grows to neighbouring spots. When none is left, it
        // jumps to the nearest remaining spot so the target count can still be reached across gaps
        // in the top surface.
        int target = mossCoverageTarget(random, valid.size());
        Set<BlockPos> patch = new HashSet<>();
        patch.add(valid.get(random.nextInt(valid.size())));
        while (patch.size() < target) {
            List<BlockPos> adjacent = valid.stream()
                    .filter(p -> !patch.contains(p) && patch.stream().anyMatch(q -> mossAdjacent(p, q)))
                    .toList();
            if (!adjacent.isEmpty()) {
                patch.add(adjacent.get(random.nextInt(adjacent.size())));
                continue;
            }
            // No adjacent position is left, so extend to the nearest remaining valid position.
            BlockPos nearest = valid.stream()
                    .filter(p -> !patch.contains(p))
                    .min(Comparator.comparingInt(p -> mossDistance(p, patch)))
                    .orElse(null);
            if (nearest == null) break;
            patch.add(nearest);
        }
        for (BlockPos pos : patch) level.setBlock(pos, Blocks.MOSS_CARPET.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Up to 2 spots are all covered. With 3 spots, 3 + nextInt(1) covers all three; with 4 spots,
     * 3 or 4 are covered. From 5 spots up, 70 to 79%, 80 to 89% or 90 to 95% is rounded up and
     * capped at one below the total: 5 spots at 95% gives ceil(4.75) = 5, capped to 4.
     */
    private static int mossCoverageTarget(RandomSource random, int validCount) {
        if (validCount <= 2) return validCount;
        // Larger surfaces get 70-95% coverage and keep at least one position uncovered.
        if (validCount <= 4) return Math.min(validCount, 3 + random.nextInt(validCount - 2));
        float roll = random.nextFloat();
        int percent = roll < 0.20F ? 70 + random.nextInt(10)
                : (roll < 0.70F ? 80 + random.nextInt(10) : 90 + random.nextInt(6));
        return Math.min(validCount - 1, Math.max(1, (int) Math.ceil(validCount * percent / 100.0)));
    }

    /**
     * One horizontal step with at most one block of height change, so a carpet patch can follow
     * the stepped top of the rock.
     */
    private static boolean mossAdjacent(BlockPos a, BlockPos b) {
        return Math.abs(a.getX() - b.getX()) + Math.abs(a.getZ() - b.getZ()) == 1
                && Math.abs(a.getY() - b.getY()) <= 1;
    }

    /**
     * Smallest 3D Manhattan distance to any patch cell. Integer.MAX_VALUE results only for an
     * empty patch, which the seeded patch in placeMossPatch never is.
     */
    private static int mossDistance(BlockPos candidate, Set<BlockPos> patch) {
        return patch.stream()
                .mapToInt(p -> Math.abs(candidate.getX() - p.getX())
                        + Math.abs(candidate.getZ() - p.getZ())
                        + Math.abs(candidate.getY() - p.getY()))
                .min()
                .orElse(Integer.MAX_VALUE);
    }

    /**
     * Moss and its decoration are ruled out in the three savanna biomes only.
     */
    private static boolean allowsMossyBoulders(Holder<Biome> biome) {
        return !biome.is(Biomes.SAVANNA)
                && !biome.is(Biomes.SAVANNA_PLATEAU)
                && !biome.is(Biomes.WINDSWEPT_SAVANNA);
    }

    private static int surfaceY(WorldGenLevel level, int x, int z) {
        // WORLD_SURFACE_WG gives the y just above the highest non-air block during generation, so
        // short plants raise it, and callers subtract one for the top block.
        return level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
    }

    /**
     * Result of measureVisibility; visibleHeight is floored at 0.
     */
    private record Visibility(int visibleBlocks, int buriedBlocks, int visibleHeight) {}

    private static int faceNeighbors(Offset p, Set<Offset> shape) {
        int n = 0;
        for (Direction d : ALL_DIRECTIONS) if (shape.contains(p.move(d))) n++;
        return n;
    }

    private static int horizontalNeighbors(Offset p, Set<Offset> shape) {
        int n = 0;
        for (Direction d : HORIZONTAL) if (shape.contains(p.move(d))) n++;
        return n;
    }

    private static int exposedFaces(Offset p, Set<Offset> shape) {
        // Each cube has six faces, so this counts the faces not covered by another shape block.
        return 6 - faceNeighbors(p, shape);
    }

    private static int manhattan(Offset a, Offset b) {
        return Math.abs(a.x - b.x) + Math.abs(a.y - b.y) + Math.abs(a.z - b.z);
    }

    private static int manhattan(BlockPos a, BlockPos b) {
        return Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()) + Math.abs(a.getZ() - b.getZ());
    }

    private static boolean hasExposedHorizontalSide(Offset p, Set<Offset> shape) {
        for (Direction d : HORIZONTAL) if (!shape.contains(p.move(d))) return true;
        return false;
    }

    private static boolean touchesAndesite(Offset slab, Set<Offset> andesite) {
        return horizontalNeighbors(slab, andesite) > 0;
    }

    /**
     * Depth-first flood fill over face neighbours from an arbitrary cell. An empty set counts as
     * not connected.
     */
    private static boolean isConnected(Set<Offset> shape) {
        if (shape.isEmpty()) return false;
        Set<Offset> reached = new HashSet<>();
        List<Offset> open = new ArrayList<>();
        open.add(shape.iterator().next());
        while (!open.isEmpty()) {
            Offset p = open.removeLast();
            if (!reached.add(p)) continue;
            for (Direction d : ALL_DIRECTIONS) {
                Offset q = p.move(d);
                if (shape.contains(q) && !reached.contains(q)) open.add(q);
            }
        }
        return reached.size() == shape.size();
    }

    /**
     * Uses the horizontal centroid of the current shape. For a line x = 0..4, the centre is 2, the
     * distances are 2, 1, 0, 1 and 2 with mean 1.2, so the threshold is 1.95 and only the two end
     * blocks count as outside.
     */
    private static boolean isHorizontallyOutside(Offset p, Set<Offset> shape) {
        double centerX = shape.stream().mapToInt(Offset::x).average().orElse(0.0);
        double centerZ = shape.stream().mapToInt(Offset::z).average().orElse(0.0);
        double distance = Math.abs(p.x - centerX) + Math.abs(p.z - centerZ);
        return distance >= shape.stream()
                .mapToDouble(q -> Math.abs(q.x - centerX) + Math.abs(q.z - centerZ))
                .average()
                .orElse(0.0) + 0.75;
    }

    /** Replaces unexpected placed blocks and ore beyond the limit with stone. */
    private static void validateAndRepairCore(WorldGenLevel level, Map<BlockPos, BlockState> finalBoulderBlocks,
                                              BlockPos origin) {
        for (Map.Entry<BlockPos, BlockState> entry : finalBoulderBlocks.entrySet()) {
            BlockState actual = level.getBlockState(entry.getKey());
            // Checks the state the level actually holds, not the planned one, so whatever ended up
            // at a planned cell is judged.
            if (!isAllowedCoreMaterial(actual)) {
                NaturalBoulders.LOGGER.warn("Invalid final block {} at {}, boulder origin {}; replacing it with stone",
                        BuiltInRegistries.BLOCK.getKey(actual.getBlock()), entry.getKey(), origin);
                entry.setValue(Blocks.STONE.defaultBlockState());
                level.setBlock(entry.getKey(), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        int oreBeforeRepair = 0;
        // Counts ore in the level in map order and turns every ore after the first MAX_ORE_BLOCKS
        // into stone, in both the map and the world, so the two stay in agreement.
        for (Map.Entry<BlockPos, BlockState> entry : finalBoulderBlocks.entrySet()) {
            BlockState actual = level.getBlockState(entry.getKey());
            if (!(actual.is(Blocks.COAL_ORE) || actual.is(Blocks.COPPER_ORE))) continue;
            if (++oreBeforeRepair > MAX_ORE_BLOCKS) {
                entry.setValue(Blocks.STONE.defaultBlockState());
                level.setBlock(entry.getKey(), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    /**
     * Checks a written boulder by reading the level at every given position. It is valid when
     * every state is a known boulder material, ore totals at most MAX_ORE_BLOCKS, andesite is at
     * most 4, and plain stone outnumbers all other non-slab materials: 10 stone against 3
     * andesite, 2 mossy and 1 coal passes. Both lists are returned as immutable copies.
     */
    public static BoulderValidationResult validateBoulder(WorldGenLevel level, Map<BlockPos, BlockState> coreBlocks) {
        int stone = 0, andesite = 0, mossyStone = 0, slabs = 0, coal = 0, copper = 0;
        List<String> invalidIds = new ArrayList<>();
        List<BlockPos> invalidPositions = new ArrayList<>();
        for (BlockPos pos : coreBlocks.keySet()) {
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.STONE)) stone++;
            else if (state.is(Blocks.ANDESITE)) andesite++;
            else if (state.is(ModBlocks.MOSSY_STONE)) mossyStone++;
            else if (isTechnicalSlab(state)) slabs++;
            else if (state.is(Blocks.COAL_ORE)) coal++;
            else if (state.is(Blocks.COPPER_ORE)) copper++;
            else {
                invalidIds.add(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
                invalidPositions.add(pos.immutable());
            }
        }
        boolean valid = invalidIds.isEmpty() && coal + copper <= MAX_ORE_BLOCKS && andesite <= 4
                && stone > andesite + mossyStone + coal + copper;
        return new BoulderValidationResult(valid, coreBlocks.size(), stone, andesite, mossyStone, slabs,
                coal, copper, List.copyOf(invalidIds), List.copyOf(invalidPositions));
    }

    private static void removeCoveredSlabs(WorldGenLevel level, Map<BlockPos, BlockState> finalBoulderBlocks) {
        // Iterates over a copy, because entries are removed from the map during the loop.
        for (Map.Entry<BlockPos, BlockState> entry : new ArrayList<>(finalBoulderBlocks.entrySet())) {
            if (isTechnicalSlab(entry.getValue()) && !level.isEmptyBlock(entry.getKey().above())) {
                finalBoulderBlocks.remove(entry.getKey());
                level.setBlock(entry.getKey(), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    private static boolean isAllowedCoreMaterial(BlockState state) {
        return state.is(Blocks.STONE) || state.is(Blocks.ANDESITE) || state.is(ModBlocks.MOSSY_STONE)
                || state.is(Blocks.COAL_ORE) || state.is(Blocks.COPPER_ORE) || isTechnicalSlab(state);
    }

    private static boolean isTechnicalSlab(BlockState state) {
        return state.is(ModBlocks.NATURAL_STONE_SLAB)
                || state.is(ModBlocks.NATURAL_ANDESITE_SLAB)
                || state.is(ModBlocks.NATURAL_MOSSY_STONE_SLAB);
    }

    /**
     * Blocks a boulder may rest on; used for the start check, ground contact and the block under a
     * slab.
     */
    private static boolean isNaturalGround(BlockState state) {
        return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.PODZOL)
                || state.is(Blocks.MYCELIUM) || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.ROOTED_DIRT)
                || state.is(Blocks.MUD) || state.is(Blocks.SAND) || state.is(Blocks.RED_SAND) || state.is(Blocks.GRAVEL)
                || state.is(Blocks.STONE) || state.is(Blocks.ANDESITE) || state.is(Blocks.MOSS_BLOCK);
    }

    /**
     * Natural ground plus other stones and ores: terrain that a boulder cell may overwrite and
     * that pocket filling may turn into stone.
     */
    private static boolean isNaturalTerrain(BlockState state) {
        return isNaturalGround(state) || state.is(Blocks.DIORITE) || state.is(Blocks.GRANITE)
                || state.is(Blocks.TUFF) || state.is(Blocks.CALCITE) || state.is(Blocks.COAL_ORE)
                || state.is(Blocks.COPPER_ORE) || state.is(Blocks.IRON_ORE);
    }

    /**
     * Air, common loose plants, snow, and any state the game itself reports as replaceable.
     */
    private static boolean isReplaceable(BlockState state) {
        return state.isAir() || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS)
                || state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN) || state.is(Blocks.SNOW)
                || state.canBeReplaced();
    }

    /**
     * Position relative to the boulder origin. Records give value equality, which the HashSet
     * shapes need.
     */
    private record Offset(int x, int y, int z) {
        Offset move(Direction d) {
            return new Offset(x + d.getStepX(), y + d.getStepY(), z + d.getStepZ());
        }
    }

    /**
     * Counts and invalid entries from validateBoulder; the valid flag combines the material, ore,
     * andesite and stone-majority rules.
     */
    public record BoulderValidationResult(boolean valid, int totalCoreBlocks, int stoneCount, int andesiteCount,
                                          int mossyStoneCount, int slabCount, int coalOreCount,
                                          int copperOreCount, List<String> invalidBlockIds,
                                          List<BlockPos> invalidPositions) {}
}
