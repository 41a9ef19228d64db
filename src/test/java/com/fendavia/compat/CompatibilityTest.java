/*
 * Checks the Aether compatibility rules on one server that is booted once for the whole class. It
 * covers which item stacks count as exempt, how large the armor penalty from exempt worn armor is
 * against a given attacker, and whether the legacy block, item and armor ids resolve to the same
 * registry entries as the aether_dragon ids. Tag membership is set up by binding tags directly on
 * the built-in registries, so each case can pick an entity's or item's tags without data files.
 */
package com.fendavia.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.TestHost;
import com.fendavia.registry.ModItems;
import com.fendavia.registry.SharedContentMigration;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CompatibilityTest {
    private static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = TestHost.boot();
    }

    /**
     * Looks up an item by its full id and wraps it in a stack of one.
     */
    private static ItemStack stack(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)));
    }

    // An entity of a type that no mod here registers, e.g. one of the optional Aether's.
    private static Entity entity(String id) {
        // Builds an entity type with the given id and creates one instance in the overworld.
        // ItemEntity is only the backing class; the cases vary just the id and the tags bound to
        // the type.
        return EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.parse(id))).create(server.overworld(), EntitySpawnReason.COMMAND);
    }

    private static void tag(Entity entity, String tag) {
        // Binds the entity's type to the named entity tag, so tag checks on this entity match.
        BuiltInRegistries.ENTITY_TYPE.bindTag(TagKey.create(Registries.ENTITY_TYPE, Identifier.parse(tag)), entity.getType());
    }

    @Test
    void aetherPenaltiesSpareRebornAndDragonEquipment() {
        assertTrue(AetherEquipmentCompatibility.isExempt(new ItemStack(ModItems.ALL.get("spiritsword").get())));
        assertTrue(AetherEquipmentCompatibility.isExempt(stack("aether_dragon:shaday_helmet")));
        // Only the helmet and chestplate are worn. The attacker's id is in the aether namespace,
        // which alone makes it an Aether source here.
        ServerPlayer player = TestHost.player(server, 0.5, 64.0, 0.5);
        player.setItemSlot(EquipmentSlot.HEAD, stack("aether_dragon:shaday_helmet"));
        player.setItemSlot(EquipmentSlot.CHEST, stack("aether_dragon:shaday_chestplate"));
        // Armor 4 + 7, one fifteenth per point.
        assertEquals(11.0 / 15.0, AetherEquipmentCompatibility.exemptArmorPenalty(player, entity("aether:cockatrice")), 1e-9);
    }

    @Test
    void onlyExemptItemsAndAetherSourcesCount() {
        // An empty stack and a plain vanilla item are both outside the exemption.
        assertFalse(AetherEquipmentCompatibility.isExempt(ItemStack.EMPTY));
        assertFalse(AetherEquipmentCompatibility.isExempt(new ItemStack(Items.BONE)));

        ServerPlayer player = TestHost.player(server, 0.5, 64.0, 0.5);
        player.setItemSlot(EquipmentSlot.HEAD, stack("aether_dragon:shaday_helmet"));
        // Armor the Aether already treats as its own is left out.
        ItemStack leggings = stack("aether_dragon:shaday_leggings");
        // Tagging the leggings as treated_as_aether_item drops them from the sum, so only the
        // helmet's 4 points count: 4/15.
        BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, Identifier.parse("aether:treated_as_aether_item")), leggings.getItem());
        player.setItemSlot(EquipmentSlot.LEGS, leggings);
        // A non-Aether id counts as an Aether source once it carries the treated_as_aether_entity
        // tag.
        Entity tagged = entity("other:wyvern");
        tag(tagged, "aether:treated_as_aether_entity");
        assertEquals(4.0 / 15.0, AetherEquipmentCompatibility.exemptArmorPenalty(player, tagged), 1e-9);
        Entity vanillaToo = entity("other:drake");
        tag(vanillaToo, "aether:treated_as_aether_entity");
        tag(vanillaToo, "aether:treated_as_vanilla_entity");
        // When an entity carries both the Aether and the vanilla tag, the vanilla tag wins and the
        // penalty is 0.
        assertEquals(0.0, AetherEquipmentCompatibility.exemptArmorPenalty(player, vanillaToo));
        // The vanilla tag overrides only the Aether tag, not an Aether description id.
        Entity aether = entity("aether:moa");
        tag(aether, "aether:treated_as_vanilla_entity");
        assertEquals(4.0 / 15.0, AetherEquipmentCompatibility.exemptArmorPenalty(player, aether), 1e-9);
        // A vanilla attacker and a null attacker both give no penalty.
        assertEquals(0.0, AetherEquipmentCompatibility.exemptArmorPenalty(player, entity("minecraft:husk")));
        assertEquals(0.0, AetherEquipmentCompatibility.exemptArmorPenalty(player, null));
    }

    @Test
    void legacyIdsResolveToAetherDragon() {
        // The shared block ids are checked in the block registry and again in the item registry,
        // because each block's item is expected under the same id. The armor ids are checked as
        // items only.
        check(BuiltInRegistries.BLOCK, SharedContentMigration.BLOCK_IDS);
        check(BuiltInRegistries.ITEM, SharedContentMigration.BLOCK_IDS);
        check(BuiltInRegistries.ITEM, SharedContentMigration.ARMOR_IDS);
    }

    private static <T> void check(Registry<T> registry, java.util.List<String> ids) {
        for (String id : ids) {
            // The aether_dragon entry must exist, and the legacy namespace must return that very
            // object (assertSame). Each id is passed as the failure message.
            T target = registry.getValue(Identifier.fromNamespaceAndPath("aether_dragon", id));
            assertNotNull(target, id);
            assertSame(target, registry.getValue(Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", id)), id);
        }
    }
}
