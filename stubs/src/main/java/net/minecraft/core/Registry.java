// Stand-in for Minecraft 26.1, not the game's code: ids and values both ways, each id taken once.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    /** The value's id, or null when it is not registered. */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    /** The value under the id, or null. */
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    /** Every id, in registration order. */
    public Set<Identifier> keySet() {
        return byId.keySet();
    }
}
