// Stand-in for Minecraft's DamageTypeTags; which vanilla damage types each tag holds, as vanilla's data (host stand-in; see README).
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability");
    public static final TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor");
    public static final TagKey<DamageType> BYPASSES_COOLDOWN = create("bypasses_cooldown");
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = Map.of(
            BYPASSES_INVULNERABILITY, Set.of(DamageTypes.GENERIC_KILL),
            BYPASSES_ARMOR, Set.of(DamageTypes.GENERIC_KILL, DamageTypes.IN_WALL, DamageTypes.ON_FIRE,
                    DamageTypes.FALL, DamageTypes.MAGIC, DamageTypes.INDIRECT_MAGIC),
            BYPASSES_COOLDOWN, Set.of(DamageTypes.GENERIC_KILL));

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    /**
     * Answers from the fixed map, so a tag missing from it holds nothing; Minecraft reads tag
     * contents from loaded data.
     */
    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(type);
    }
}
