// Stand-in for Minecraft's Registry: ids to objects, with aliases and host-bound tags (host stand-in; see README).
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<Identifier, Identifier> aliases = new HashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Only a duplicate id fails here; the game's registries also reject registration once frozen,
     * and this stub never freezes.
     */
    public T register(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public void addAlias(Identifier from, Identifier to) {
        aliases.put(from, to);
    }

    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    /** The entry with this id; an alias resolves when the id itself has no entry. */
    public T getValue(Identifier id) {
        T value = byId.get(id);
        Set<Identifier> seen = new HashSet<>();
        while (value == null && id != null && aliases.containsKey(id) && seen.add(id)) {
            id = aliases.get(id);
            value = byId.get(id);
        }
        return value;
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    public boolean containsKey(Identifier id) {
        return getValue(id) != null;
    }

    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public void bindTag(TagKey<T> tag, T value) {
        // Tags hold only what these calls bind; the game loads tag contents from data packs.
        tags.computeIfAbsent(tag, t -> Collections.newSetFromMap(new IdentityHashMap<>())).add(value);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }
}
