/*
 * Takes each block registered outside the minecraft namespace and builds its resource paths from
 * its id alone, then opens them. These are the blockstate and the models its variants name, and,
 * for blocks that have an item, the item definition, the lang key and the loot table. The pickaxe
 * tag must then name exactly those blocks, six in all.
 */
package com.bratevik.naturalboulders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Reads the built jar: each file is found under the id the mod registers, so a renamed id or a missing file fails. */
class ResourcesIT {
    @Test
    void everyBlockHasItsBlockstateAndEveryItemItsModelNameAndLootTable() throws Exception {
        Host.Mod mod = Host.load(Path.of(System.getProperty("mod.jar")));
        TreeSet<String> blocks = new TreeSet<>();
        for (Identifier id : BuiltInRegistries.BLOCK.keySet()) {
            if (id.namespace().equals("minecraft")) {
                continue;
            }
            blocks.add(id.toString());
            // Only the "variants" form is read; a blockstate without it gives null here, and the
            // test fails.
            for (Map.Entry<String, JsonElement> variant : mod.json(asset(id, "blockstates")).getAsJsonObject("variants").entrySet()) {
                model(mod, variant.getValue().getAsJsonObject());
            }
            Block block = BuiltInRegistries.BLOCK.getValue(id);
            if (block.asItem() != null) {
                model(mod, mod.json(asset(id, "items")).getAsJsonObject("model"));
                // For example, natural_boulders:mossy_stone needs the key
                // block.natural_boulders.mossy_stone in its namespace's en_us.json.
                assertTrue(mod.json("assets/" + id.namespace() + "/lang/en_us.json").has("block." + id.namespace() + "." + id.path()), id::toString);
                // A block with an item must have a loot table, or orElseThrow fails the test; the
                // table file is opened but its contents are not inspected.
                Identifier loot = block.getLootTable().orElseThrow().location();
                mod.json("data/" + loot.namespace() + "/loot_table/" + loot.path() + ".json");
            }
        }
        TreeSet<String> pickaxe = new TreeSet<>();
        mod.json("data/minecraft/tags/block/mineable/pickaxe.json").getAsJsonArray("values").forEach(value -> pickaxe.add(value.getAsString()));
        // Both sides are sorted sets, so the order of the tag's values and any repeats do not
        // matter.
        assertEquals(blocks, pickaxe);
        assertEquals(6, blocks.size());
    }

    private static String asset(Identifier id, String kind) {
        return "assets/" + id.namespace() + "/" + kind + "/" + id.path() + ".json";
    }

    /** The mod's own models must be in the jar; the game's are the game's. */
    private static void model(Host.Mod mod, JsonObject reference) throws Exception {
        // A reference without a namespace parses as minecraft and is skipped;
        // "natural_boulders:block/mossy_stone" is read from
        // assets/natural_boulders/models/block/mossy_stone.json.
        Identifier model = Identifier.parse(reference.get("model").getAsString());
        if (!model.namespace().equals("minecraft")) {
            mod.json("assets/" + model.namespace() + "/models/" + model.path() + ".json");
        }
    }
}
