/*
 * Fills a deferred item register and an insertion-ordered id map with block items, standalone
 * items and spawn eggs. Reading ModBlocks.ALL and ModEntities.MOBS first makes Java initialize
 * those classes, so their maps are full before this loop starts. Every item's properties carry a
 * resource key equal to its id, and all construction waits until the register runs the suppliers.
 * ModCreativeTabs later splits this map into tabs.
 */
package com.fendavia.registry;

import com.fendavia.entity.RebornMobEntity;
import com.fendavia.item.CrystaliteSwordItem;
import com.fendavia.item.DungeonDaggerItem;
import com.fendavia.item.PyreSpearItem;
import com.fendavia.item.SaltInstrumentItem;
import com.fendavia.item.SpiritSwordItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "aether_bedrock_mobs_reborn");
	public static final Map<String, DeferredHolder<Item, Item>> ALL = new LinkedHashMap<>();

	static {
		for (Map.Entry<String, DeferredHolder<Block, Block>> entry : ModBlocks.ALL.entrySet()) {
			// The block is resolved only inside the factory, so it must already be registered when
			// the item supplier runs; the item reuses the block's id.
			register(entry.getKey(), properties -> new BlockItem(entry.getValue().get(), properties));
		}
		register("citykey", properties -> new Item(properties.stacksTo(64).rarity(Rarity.RARE)));
		// The cooked meat doubles both values of the raw meat: nutrition 4 to 8 and saturation 0.3
		// to 0.6.
		register("crabmeat", properties -> new Item(properties.stacksTo(64).food(new FoodProperties.Builder().nutrition(4).saturationModifier(0.3F).build())));
		register("crabmeatcooked", properties -> new Item(properties.stacksTo(64).food(new FoodProperties.Builder().nutrition(8).saturationModifier(0.6F).build())));
		register("crystalite", properties -> new Item(properties.stacksTo(64)));
		register("crystalitedust", properties -> new Item(properties.stacksTo(64)));
		register("crystalitesword", CrystaliteSwordItem::new);
		register("dungeondagger", DungeonDaggerItem::new);
		register("finalkey", properties -> new Item(properties.stacksTo(1).rarity(Rarity.EPIC)));
		register("pyrespear", PyreSpearItem::new);
		register("saltinstrument", SaltInstrumentItem::new);
		register("spiritsword", SpiritSwordItem::new);
		for (String id : new String[] {"aether_naga", "buterfly", "crystalitegolem", "crystaliteminion", "eldershulker", "guardianangel", "mutatedcritter", "percipitus", "saltcrab", "saltcrabking", "shimaenaga", "spirit", "twinkler"}) {
			DeferredHolder<EntityType<?>, EntityType<RebornMobEntity>> mobType = ModEntities.MOBS.get(id);
			// Ids with no entry in MOBS get no spawn egg instead of failing.
			if (mobType != null) {
				register(id + "_spawn_egg", properties -> new SpawnEggItem(properties.spawnEgg(mobType.get())));
			}
		}
	}

	/**
	 * Wraps each factory so it receives fresh properties already keyed to the id, keeping the item
	 * key and register name identical.
	 */
	private static void register(String id, Function<Item.Properties, ? extends Item> factory) {
		ALL.put(id, ITEMS.register(id, () -> factory.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", id))))));
	}

	private ModItems() {
	}
}
