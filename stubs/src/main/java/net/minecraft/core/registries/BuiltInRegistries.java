// Stand-in for Minecraft's BuiltInRegistries; vanilla constants the stand-in defines are registered under their field names (host stand-in; see README).
package net.minecraft.core.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);

    static {
        // Ids are the lowercased field names, so a field FLAME gives minecraft:flame; vanilla
        // registers each constant under its own explicit id, which can differ from the field name.
        Function<Field, Identifier> byName = f -> Identifier.withDefaultNamespace(f.getName().toLowerCase(Locale.ROOT));
        bootstrap(BLOCK, Blocks.class, Block.class, byName);
        bootstrap(ITEM, Items.class, Item.class, byName);
        bootstrap(ENTITY_TYPE, EntityType.class, EntityType.class, byName);
        bootstrap(PARTICLE_TYPE, ParticleTypes.class, ParticleType.class, byName);
        bootstrap(MOB_EFFECT, MobEffects.class, MobEffect.class, byName);
        bootstrap(SOUND_EVENT, SoundEvents.class, SoundEvent.class, f -> {
            try {
                return ((SoundEvent) f.get(null)).location();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        ALL.put(key, registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.get(key);
    }

    // Registers the public static constants of a vanilla holder class that are of the registry's type.
    @SuppressWarnings("unchecked")
    private static <T> void bootstrap(Registry<T> registry, Class<?> holder, Class<?> type, Function<Field, Identifier> id) {
        for (Field field : holder.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || !type.isAssignableFrom(field.getType())) continue;
            try {
                T value = (T) field.get(null);
                // A value already registered is skipped, so a constant held by two fields keeps
                // the id of whichever field getFields lists first.
                if (value != null && registry.getKey(value) == null) registry.register(id.apply(field), value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
