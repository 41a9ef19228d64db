/*
 * Builds every block of the mod in a deferred block register under the mod's namespace and keeps
 * each holder in an insertion-ordered map keyed by id, which ModItems walks to make one block item
 * per entry. Each id's supplier picks a constructor: the capstone gets its own class, spawner ids
 * become SpecialSpawnerBlock with an action string, leaves get no occlusion, and the rest are
 * plain blocks of strength 1.5 coloured by mapColor. Blocks are only constructed when the register
 * invokes these suppliers.
 */
package com.fendavia.registry;

import com.fendavia.block.CrystaliteCapstoneBlock;
import com.fendavia.block.SpecialSpawnerBlock;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "aether_bedrock_mobs_reborn");
	/**
	 * Insertion order follows the ids array, so block items and the creative tab list blocks in
	 * that order.
	 */
	public static final Map<String, DeferredHolder<Block, Block>> ALL = new LinkedHashMap<>();

	static {
		String[] ids = {"blockofsalt", "blueglazedmosaic", "cobbleddeepslate", "crystalitebricks", "crystalitecapstone", "crystalitecolumnhead", "crystalitecolumnheadlit", "crystalitekeystone",
				"crystalitespawner", "crystalitestone", "crystalitestonescript", "deepdirt", "deepgrass", "drysaltstone", "elderspawner", "grassydeadrock", "labyrinthfloor_1",
				"labyrinthfloor_2", "labyrinthfloor_3", "labyrinthleaves", "labyrinthwall_1", "labyrinthwall_2", "labyrinthwall_3", "labyrinthwall_4", "labyrinthwall_5", "labyrinthwall_6",
				"labyrinthwall_7", "labyrintspawner", "lamp", "layeredsaltstone", "mosaicblue", "mosaicwhite", "mossydeadrockbrick", "redglazedmosaic", "saltspawner", "saltstonebricks",
				"saltstonepillarside", "saltstonesmallbricks"};
		for (String id : ids) {
			// Checks run in order: capstone, then spawner, then leaves, then plain. The capstone
			// and spawner branches pass only the id-bearing properties, so they get no map colour
			// or strength from here.
			ALL.put(id, BLOCKS.register(id, () -> id.equals("crystalitecapstone") ? new CrystaliteCapstoneBlock(properties(id)) : isSpecialSpawner(id) ? new SpecialSpawnerBlock(getSpawnerAction(id), properties(id)) : id.equals("aureateleaves") || id.equals("labyrinthleaves") ? new Block(properties(id).mapColor(mapColor(id)).strength(1.5F).noOcclusion()) : new Block(properties(id).mapColor(mapColor(id)).strength(1.5F))));
		}
	}

	/**
	 * The resource key set here must match the id the block is registered under, which is why both
	 * use the same namespace and id.
	 */
	private static BlockBehaviour.Properties properties(String id) {
		return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", id)));
	}

	/**
	 * The first matching rule wins, so order matters: "blueglazedmosaic" hits the blue rule,
	 * "crystalitebricks" becomes DIAMOND, "labyrinthwall_3" becomes DEEPSLATE, "saltstonebricks"
	 * becomes light gray, and "mossydeadrockbrick" falls through to STONE.
	 */
	private static MapColor mapColor(String id) {
		if (id.equals("aureateleaves") || id.equals("labyrinthleaves")) {
			return MapColor.PLANT;
		}
		if (id.contains("blue")) {
			return MapColor.COLOR_BLUE;
		}
		if (id.startsWith("crystalite")) {
			return MapColor.DIAMOND;
		}
		if (id.startsWith("labyrinth")) {
			return id.equals("labyrinthleaves") ? MapColor.PLANT : MapColor.DEEPSLATE;
		}
		if (id.contains("salt")) {
			return MapColor.COLOR_LIGHT_GRAY;
		}
		if (id.equals("deepdirt") || id.equals("deepgrass") || id.equals("grassydeadrock")) {
			return id.equals("deepgrass") ? MapColor.GRASS : MapColor.DIRT;
		}
		if (id.equals("redglazedmosaic")) {
			return MapColor.COLOR_RED;
		}
		if (id.startsWith("aureate") || id.equals("goldcity")) {
			return MapColor.GOLD;
		}
		return MapColor.STONE;
	}

	/**
	 * "lamp" is treated as a spawner here, so it becomes a SpecialSpawnerBlock rather than a plain
	 * block.
	 */
	private static boolean isSpecialSpawner(String id) {
		return id.equals("crystalitespawner") || id.equals("elderspawner") || id.equals("labyrintspawner") || id.equals("saltspawner") || id.equals("lamp");
	}

	/**
	 * Only called after isSpecialSpawner returned true, so in that path every id hits a named
	 * case.
	 */
	private static String getSpawnerAction(String id) {
		return switch (id) {
			case "crystalitespawner" -> "crystalite";
			case "elderspawner" -> "elder";
			case "labyrintspawner" -> "labyrinth";
			case "saltspawner" -> "salt";
			case "lamp" -> "lamp";
			default -> "";
		};
	}

	private ModBlocks() {
	}
}
