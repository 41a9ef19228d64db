/*
 * Checks the mod's item behaviour on a booted server: the pyre spear shooting its projectile, a
 * lightning strike buffing only a crystalite sword's holder, the spirit sword refusing to stay in
 * an off hand, and the two creative tabs splitting ModItems between them. Each test boots a fresh
 * server and overworld in boot, and stack builds one-item stacks from ModItems.ALL by id. Results
 * are read back from the level's recorded sounds, spawned entities and item entities, not from the
 * items themselves.
 */
package com.fendavia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.TestHost;
import com.fendavia.entity.RebornProjectileEntity;
import com.fendavia.registry.ModCreativeTabs;
import com.fendavia.registry.ModItems;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ItemsTest {
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void boot() {
        server = TestHost.boot();
        level = server.overworld();
    }

    /**
     * Looks up the registered item by id; every caller runs after boot, once the registries are
     * filled.
     */
    private static ItemStack stack(String id) {
        return new ItemStack(ModItems.ALL.get(id).get());
    }

    @Test
    void pyreSpearShootsThePyreProjectileOnARightClickInTheAir() {
        ServerPlayer player = TestHost.player(server, 0.5, 64.0, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack("pyrespear"));
        InteractionResult result = player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);

        // The use must report SUCCESS, and exactly one projectile of the shulkercrysta id must
        // exist afterwards.
        assertEquals(InteractionResult.SUCCESS, result);
        List<Entity> shot = TestHost.entities(level, "aether_bedrock_mobs_reborn:shulkercrysta");
        assertEquals(1, shot.size());
        RebornProjectileEntity projectile = (RebornProjectileEntity) shot.get(0);
        assertEquals(player, projectile.getOwner());
        // Power 1 flies straight along the look (yaw 0 is +Z) at 2 blocks a tick, from just below the eyes.
        assertEquals(new Vec3(0.0, 0.0, 2.0), projectile.getDeltaMovement());
        // Spawned 0.1 below eye height; the tolerance only absorbs floating-point error.
        assertEquals(player.getEyeY() - 0.1, projectile.getY(), 1e-9);
        // This plain shot gives back a shulker shell, unlike the shalkbbbb projectile, whose
        // pickup item is the pyre spear.
        assertEquals(Items.SHULKER_SHELL, projectile.getPickupItem().getItem());
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.FIRECHARGE_USE));
    }

    @Test
    void lightningOnACrystaliteSwordBuffsItsHolderOnly() {
        ServerPlayer holder = TestHost.player(server, 0.5, 64.0, 0.5);
        ServerPlayer other = TestHost.player(server, 1.5, 64.0, 0.5);
        holder.setItemInHand(InteractionHand.MAIN_HAND, stack("crystalitesword"));
        // The other player holds a different mod weapon, so the buff is tied to the crystalite
        // sword, not to holding any item.
        other.setItemInHand(InteractionHand.MAIN_HAND, stack("dungeondagger"));
        // The bolt lands at x 1.0, exactly 0.5 from both players, so distance cannot explain the
        // difference; only the sword in the holder's main hand does.
        Entity bolt = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        bolt.snapTo(1.0, 64.0, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(bolt);
        // A single tick is enough for the bolt to strike, apply the effects and be removed.
        TestHost.tick(server, 1);

        assertTrue(bolt.isRemoved());
        // Amplifiers count from zero: 4 is Regeneration V and 1 is Slowness II.
        assertEquals(4, holder.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertEquals(1, holder.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertFalse(other.hasEffect(MobEffects.REGENERATION) || other.hasEffect(MobEffects.SLOWNESS));
    }

    @Test
    void spiritSwordLeavesTheOffHandForTheInventoryOrTheGround() {
        ServerPlayer player = TestHost.player(server, 0.5, 64.0, 0.5);
        // Putting the spirit sword in the off-hand slot leaves that slot empty and puts the sword
        // in the main inventory instead.
        player.setItemSlot(EquipmentSlot.OFFHAND, stack("spiritsword"));
        assertTrue(player.getOffhandItem().isEmpty());
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(ModItems.ALL.get("spiritsword").get())));

        // A full inventory refuses it, so it is dropped; a mob drops it too. Other off-hand items stay.
        ServerPlayer full = TestHost.player(server, 5.5, 64.0, 0.5);
        // Every main inventory slot gets a full stack of bones, so there is no room left for the
        // sword.
        for (int i = 0; i < Inventory.SIZE; i++) {
            full.getInventory().items.set(i, new ItemStack(Items.BONE, 64));
        }
        full.setItemSlot(EquipmentSlot.OFFHAND, stack("spiritsword"));
        LivingEntity crab = TestHost.spawn(level, "aether_bedrock_mobs_reborn:saltcrab", 10.5, 64.0, 0.5);
        // The crab holds a sword in each hand; only the off-hand copy is expected to leave.
        crab.setItemSlot(EquipmentSlot.OFFHAND, stack("spiritsword"));
        crab.setItemSlot(EquipmentSlot.MAINHAND, stack("spiritsword"));
        // A crystalite sword put in the off hand must stay, so the rule applies to the spirit
        // sword alone.
        player.setItemSlot(EquipmentSlot.OFFHAND, stack("crystalitesword"));

        assertTrue(full.getOffhandItem().isEmpty() && crab.getOffhandItem().isEmpty());
        assertFalse(crab.getMainHandItem().isEmpty() || player.getOffhandItem().isEmpty());
        // Two dropped swords are expected: one from the full player at x 5.5 and one from the crab
        // at x 10.5, both within 20 blocks of the full player. The first player's sword went into
        // its inventory, so it is not an item entity.
        assertEquals(2, level.getEntitiesOfClass(ItemEntity.class, full.getBoundingBox().inflate(20.0),
                item -> item.getItem().is(ModItems.ALL.get("spiritsword").get())).size());
    }

    @Test
    void creativeTabsListTheNonBlockItemsAndTheBlockItems() {
        List<Item> items = ModCreativeTabs.ITEM_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        List<Item> blocks = ModCreativeTabs.BLOCK_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        // 24 + 38 = 62, which, given the two comparisons below, must cover every entry in
        // ModItems.ALL.
        assertEquals(24, items.size());
        assertEquals(38, blocks.size());
        // Each in ModItems order, so every item shows in exactly one tab.
        List<Item> all = ModItems.ALL.values().stream().map(holder -> (Item) holder.get()).toList();
        // Compared as lists, so both membership and order must match ModItems.ALL, with block
        // items removed here and kept alone below.
        assertEquals(all.stream().filter(item -> !(item instanceof BlockItem)).toList(), items);
        assertEquals(all.stream().filter(item -> item instanceof BlockItem).toList(), blocks);
    }
}
