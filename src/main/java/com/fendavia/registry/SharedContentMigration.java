/*
 * Redirects registry ids from the "aether_bedrock_mobs_reborn" namespace to the same paths under
 * "aether_dragon", so worlds that stored the old ids load the matching entries.
 */
package com.fendavia.registry;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.resources.Identifier;

public final class SharedContentMigration {
  public static final List<String> BLOCK_IDS = List.of("aureatebluebeam", "aureatebluebeambrick", "aureatebluehead", "aureatebluepillar",
      "aureatebricks", "aureatechiseled", "aureatecobblestone", "aureatekeystone", "aureateleaves", "aureatepillar", "aureatepillarbeam",
      "aureatepillarhead", "aureatepillarheadbrick", "aureatescript", "aureatetilebricks", "aureatetiles", "aurorastone", "dragonspawner");

  public static final List<String> ARMOR_IDS = List.of("shaday_helmet", "shaday_chestplate", "shaday_leggings");

  private SharedContentMigration() {
  }

  public static void registerAliases() {
    for (String id : BLOCK_IDS) {
      // Block ids are aliased in both the block and item registries, since each block's item
      // shares its id; armor ids are aliased as items only.
      ModBlocks.BLOCKS.addAlias(Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", id), Identifier.fromNamespaceAndPath("aether_dragon", id));
      ModItems.ITEMS.addAlias(Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", id), Identifier.fromNamespaceAndPath("aether_dragon", id));
    }
    for (String id : ARMOR_IDS) {
      ModItems.ITEMS.addAlias(Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", id), Identifier.fromNamespaceAndPath("aether_dragon", id));
    }
    // Counts are derived rather than tracked: with the lists above the log shows blocks=18 and
    // items=18+3=21.
    LogUtils.getLogger().debug("Registered Aether Dragon content aliases: blocks={} items={}", BLOCK_IDS.size(), BLOCK_IDS.size() + ARMOR_IDS.size());
  }
}
