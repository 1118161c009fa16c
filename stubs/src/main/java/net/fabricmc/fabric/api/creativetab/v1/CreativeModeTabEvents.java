// Stand-in for Fabric API, not its code: lets mods change a creative tab's entries.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> EVENTS = new HashMap<>();

    public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
        return EVENTS.computeIfAbsent(tab, key -> new Event<>());
    }

    @FunctionalInterface
    public interface ModifyOutput {
        void modifyOutput(Entries entries);
    }

    /** A tab's items in display order; an entry with no item is refused. */
    public static final class Entries {
        private final List<Item> items = new ArrayList<>();

        public void accept(ItemLike entry) {
            items.add(itemOf(entry));
        }

        /** Inserts right after the anchor, or at the end when the anchor is not in the tab. */
        public void insertAfter(ItemLike anchor, ItemLike... entries) {
            int index = items.indexOf(itemOf(anchor));
            items.addAll(index < 0 ? items.size() : index + 1,
                    Arrays.stream(entries).map(Entries::itemOf).toList());
        }

        public List<Item> items() {
            return List.copyOf(items);
        }

        private static Item itemOf(ItemLike entry) {
            Item item = entry.asItem();
            if (item == null) {
                throw new IllegalArgumentException(entry + " has no item and cannot be in a creative tab");
            }
            return item;
        }
    }

    private CreativeModeTabEvents() {
    }
}
