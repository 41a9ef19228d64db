// Stand-in for the "aether_dragon" mod's entry class (host stand-in; see README): registers its blocks, items and dragon.
package com.aetherdragon;

import com.aetherdragon.block.SpecialSpawnerBlock;
import com.aetherdragon.entity.RebornMobEntity;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AetherDragonMod {
    public static final String MOD_ID = "aether_dragon";
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MOD_ID);
    // The aureate blocks and the shaday armor that the Reborn mod's old ids now alias to.
    public static final List<String> AUREATE_BLOCKS = List.of("aureatebluebeam", "aureatebluebeambrick", "aureatebluehead",
            "aureatebluepillar", "aureatebricks", "aureatechiseled", "aureatecobblestone", "aureatekeystone", "aureateleaves",
            "aureatepillar", "aureatepillarbeam", "aureatepillarhead", "aureatepillarheadbrick", "aureatescript", "aureatetilebricks",
            "aureatetiles", "aurorastone");
    public static final ArmorMaterial SHADAY = new ArmorMaterial(50, Map.of(ArmorType.HELMET, 4, ArmorType.CHESTPLATE, 7,
            ArmorType.LEGGINGS, 9, ArmorType.BOOTS, 4), 30, SoundEvents.ARMOR_EQUIP_GENERIC, 4.0F, 0.1F, null,
            ResourceKey.create(EquipmentAssets.ROOT_ID, id("shaday")));
    public static final DeferredHolder<Block, SpecialSpawnerBlock> DRAGON_SPAWNER = BLOCKS.register("dragonspawner",
            () -> new SpecialSpawnerBlock(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id("dragonspawner")))));
    public static final DeferredHolder<EntityType<?>, EntityType<RebornMobEntity>> AETHER_DRAGON = ENTITIES.register("aetherdragon",
            () -> EntityType.Builder.of(RebornMobEntity::new, MobCategory.MONSTER).sized(6.0F, 4.0F)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id("aetherdragon"))));

    static {
        for (String name : AUREATE_BLOCKS) {
            var block = BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id(name)))));
            ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        }
        ITEMS.register("dragonspawner", () -> new BlockItem(DRAGON_SPAWNER.get(), new Item.Properties()));
        ITEMS.register("shaday_helmet", () -> new Item(new Item.Properties().humanoidArmor(SHADAY, ArmorType.HELMET)));
        ITEMS.register("shaday_chestplate", () -> new Item(new Item.Properties().humanoidArmor(SHADAY, ArmorType.CHESTPLATE)));
        ITEMS.register("shaday_leggings", () -> new Item(new Item.Properties().humanoidArmor(SHADAY, ArmorType.LEGGINGS)));
    }

    public AetherDragonMod(IEventBus modBus) {
        BLOCKS.register(modBus);
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(EntityAttributeCreationEvent.class,
                event -> event.put(AETHER_DRAGON.get(), RebornMobEntity.createAttributes().build()));
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
