// Stand-in for NeoForge's DeferredHolder (host stand-in; see README).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private final Identifier id;
    /**
     * Set only by bind, unlike NeoForge, which looks it up by key.
     */
    private T value;

    protected DeferredHolder(ResourceKey<R> key, Identifier id) {
        this.key = key;
        this.id = id;
    }

    void bind(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return value;
    }

    public T value() {
        return get();
    }

    public Identifier getId() {
        return id;
    }
}
