// Stand-in for Minecraft's DefaultAttributes: the attribute supplier of each entity type (host stand-in; see README).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        put(EntityType.PLAYER, Player.createAttributes().build());
        // Husk, vindicator and pillager get plain monster attributes here, whereas Minecraft gives
        // each its own values, such as 24 health for the vindicator.
        put(EntityType.HUSK, Monster.createMonsterAttributes().build());
        put(EntityType.VINDICATOR, Monster.createMonsterAttributes().build());
        put(EntityType.PILLAGER, Monster.createMonsterAttributes().build());
    }

    private DefaultAttributes() {
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attributes registered for " + type);
        return supplier;
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }
}
