/*
 * Boots one server for the whole class and checks what the mod registered under its own namespace:
 * the number of blocks, items, entity types and creative tabs, plus the presence of particles and
 * sounds. It also checks that every mob type has default attributes and that four flying mobs have
 * spawn placements.
 */
package com.fendavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.entity.RebornMobEntity;
import com.fendavia.registry.ModBlocks;
import com.fendavia.registry.ModEntities;
import com.fendavia.registry.ModItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.SpawnEggItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {
    private static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = TestHost.boot();
    }

    private static long count(net.minecraft.core.Registry<?> registry) {
        // Counts only keys in the FendaVia.MOD_ID namespace, so entries from other namespaces are
        // left out of every count below.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(FendaVia.MOD_ID)).count();
    }

    @Test
    void bootFillsEveryRegistry() {
        assertEquals(38, count(BuiltInRegistries.BLOCK));
        // The items are the 38 block items and 13 spawn eggs checked on the next two lines, plus
        // 11 further items.
        assertEquals(38 + 11 + 13, count(BuiltInRegistries.ITEM));
        assertEquals(38, ModItems.ALL.values().stream().filter(item -> item.get() instanceof BlockItem).count());
        assertEquals(13, ModItems.ALL.values().stream().filter(item -> item.get() instanceof SpawnEggItem).count());
        assertEquals(13 + 2 + 5, count(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(2, count(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertTrue(count(BuiltInRegistries.PARTICLE_TYPE) > 0);
        assertTrue(count(BuiltInRegistries.SOUND_EVENT) > 0);
        // The block reached through the mod's own map must be the very same instance the registry
        // returns for that id.
        assertEquals(ModBlocks.ALL.get("saltspawner").get(),
                BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath(FendaVia.MOD_ID, "saltspawner")));
    }

    @Test
    void everyMobHasItsAttributesAndFlyersTheirPlacements() {
        ModEntities.MOBS.forEach((id, type) -> assertTrue(DefaultAttributes.hasSupplier(type.get()), id));
        // Spawns a real king so that the 250 max health is read from a live entity's attributes.
        RebornMobEntity king = TestHost.spawn(server.overworld(), "aether_bedrock_mobs_reborn:saltcrabking", 0, 64, 0);
        assertEquals(250.0, king.getAttributeValue(Attributes.MAX_HEALTH));
        for (String id : new String[] {"shimaenaga", "twinkler", "buterfly", "percipitus"}) {
            assertNotNull(SpawnPlacements.get(ModEntities.MOBS.get(id).get()), id);
        }
    }
}
